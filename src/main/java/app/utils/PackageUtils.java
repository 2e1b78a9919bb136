/*
 * getDefaultLink returns the bare package name, the same value as getPackageName, not a full link.
 */
package app.utils;

import android.content.Context;

/**
 * The app's package name, also the default target of its store link.
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDefaultLink(Context context) {
        return getPackageName(context);
    }
}
