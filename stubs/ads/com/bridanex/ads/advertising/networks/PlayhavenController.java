/*
 * STAND-IN for the ad network's controller: only the placement that the next full-screen ad shows.
 */
package com.bridanex.ads.advertising.networks;

public class PlayhavenController {
   public static String PlacementName;
}
