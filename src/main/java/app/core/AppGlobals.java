/*
 * Keeps process-wide static state: an Application reference, a string-to-string parameter map and
 * a string set. Callers read and replace this state through static accessors. None of it is
 * synchronized, so threads that set and read it concurrently get no visibility guarantees.
 */
package app.core;

import android.app.Application;

import app.crypto.XorCipher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppGlobals {

    /**
     * Removes every occurrence of the decoded string from s and returns the result; s itself is
     * left unchanged because Java strings are immutable.
     */
    public static String stripMarker(String s) {
        return s.replace(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    private static Application application;
    private static Map<String, String> params = new HashMap<>();

    private static Set<String> paramSet = new HashSet<>();

    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * A null argument is ignored, so params keeps its previous map, which starts as an empty
     * HashMap, and getParams never returns null.
     */
    public static void setParams(Map<String, String> p) {
        if (p != null) {
            params = p;
        }
    }

    /**
     * Returns the live map, not a copy, so a change made by one caller is seen by every later
     * caller.
     */
    public static Map<String, String> getParams() {
        return params;
    }

    /**
     * The set is created once and never replaced, so callers share and mutate this one instance.
     */
    public static Set<String> getParamSet() {
        return paramSet;
    }
}
