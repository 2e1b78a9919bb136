package com.appsflyer;

/**
 * The app's build switches.
 */
public class i_2 {

    /** The alternate billing and config path. */
    public static boolean jU() {
        return false;
    }

    /** The icon and interactive ad SDKs. */
    public static boolean jV() {
        return true;
    }

    /** Network optimisation. */
    public static boolean jW() {
        return true;
    }

    /** Ad revenue events. */
    public static boolean jX() {
        return true;
    }

    /** The prefix of the ad revenue events. */
    public static String jY() {
        return "ad_revenue";
    }
}
