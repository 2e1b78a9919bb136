/*
 * Reads facts about the running app and device through Android APIs: the zip comment of the
 * installed package file, the OS release, the default locale's language, the version name and
 * code, the package name and the debuggable flag. Every helper is static, and getVersionName and
 * getVersionCode both obtain their data through getPackageInfo.
 */
package app.events4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.crypto.XorCipher;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

class DeviceInfo {


    /**
     * Opens the file at getPackageCodePath as a zip archive and returns its comment. Below KITKAT,
     * or when opening the archive throws IOException, the decoded default string is returned
     * instead. ZipFile.getComment returns null when the archive has no comment.
     */
    public static String readApkComment(final Context mContext) {
        File sourceFile = new File(mContext.getPackageCodePath());
        String comment = XorCipher.xorDecodeToString(new byte[]{}, "");
        try {
            // Extract comment from Zip file
            ZipFile zipFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                zipFile = new ZipFile(sourceFile);
                comment = zipFile.getComment();
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return comment;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context mContext){
        // Throws NullPointerException when getPackageInfo returns null after a failed lookup.
        return getPackageInfo(mContext).versionName;
    }

    public static int getVersionCode(Context mContext){
        int versionCode = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode is a long, and routing it through String and parseInt throws
                // NumberFormatException above Integer.MAX_VALUE; for example, 2147483648 makes the
                // method return 0.
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(mContext).getLongVersionCode()));
            } else {
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(mContext).versionCode));
            }
        } catch (Exception e) {}
        return versionCode;
    }

    public static String getPackageName(Context mContext) {
        return mContext.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context mContext){
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags value 0 requests no optional fields; a NameNotFoundException is logged and
            // null is returned.
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit within the application's flag mask.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
