/*
 * Exposes a custom permission name as a string constant for other code to reference.
 */
package com.ixlevex.droidero.aFacebookHome;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixlevex.droidero.aWhatsApp.permission.C2D_MESSAGE";
    }
}
