/*
 * Keeps static report settings. It holds request path strings and a default value built by
 * XorCipher when the class loads, a version constant, and a mutable cached string that isSentinel
 * compares against the sentinel field.
 */
package app.events4;

import android.text.TextUtils;

import app.crypto.XorCipher;

public class ReportConfig {
    public static final String  reportEventsPath= XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    public static final String    msgIdPath = XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    public static final String    userMsgIdPath = XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    public static final String    userReportPath = XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    /**
     * Unlike the other decoded strings this one is not final, so assigning it a new value changes
     * what isSentinel matches.
     */
    public static      String    sentinel = XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    public static final String    defaultValue = XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    /**
     * Starts empty and changes only through setCachedValue.
     */
    private static      String    cachedValue = "";
    public static final int defaultVersion = 1;

    public static boolean isSentinel() {
        return TextUtils.equals(cachedValue,sentinel);
    }

    public static void setCachedValue(String cache){
        cachedValue = cache;
    }

    public static String getCachedValue(){
        return cachedValue;
    }
}
