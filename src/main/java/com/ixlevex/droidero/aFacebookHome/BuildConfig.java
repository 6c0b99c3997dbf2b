package com.ixlevex.droidero.aFacebookHome;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
