/*
 * Fixed answers for this build: the alternate path is off, while icon ads, network optimisation
 * and ad revenue events are on, with the prefix ad_revenue.
 */
package com.appsflyer;

/**
 * The app's build switches.
 */
public class BuildSwitches {

    /** The alternate billing and config path. */
    public static boolean isAlternatePath() {
        return false;
    }

    /** The icon and interactive ad SDKs. */
    public static boolean hasIconAds() {
        return true;
    }

    /** Network optimisation. */
    public static boolean isNetOptEnabled() {
        return true;
    }

    /** Ad revenue events. */
    public static boolean isAdRevenueEnabled() {
        return true;
    }

    /** The prefix of the ad revenue events. */
    public static String adRevenueEventPrefix() {
        return "ad_revenue";
    }
}
