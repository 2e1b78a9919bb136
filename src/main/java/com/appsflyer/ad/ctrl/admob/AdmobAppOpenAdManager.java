/*
 * Keeps a single app-wide AdmobAppOpenAd, built by init from a config map and replaced when init
 * runs again with a usable id.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

import app.crypto.XorCipher;

public class AdmobAppOpenAdManager {

    private static AdmobAppOpenAdManager instance;

    private AdmobAppOpenAd adInstance = null;

    private AdmobAppOpenAdManager() {
    }

    /**
     * Lazy creation without locking.
     */
    public static AdmobAppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new AdmobAppOpenAdManager();
        }

        return instance;
    }

    /**
     * A null config, or a missing, empty or rejected id, leaves any existing ad object untouched.
     * Otherwise the previous object is recycled first so its lifecycle registrations do not keep
     * running next to the new one.
     */
    public void init(Application application, Map<String, String> config) {
        if (config == null) {
            return;
        }

        String adMobId = config.get(XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (TextUtils.isEmpty(adMobId) || TextUtils.equals(adMobId, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            return;
        }

        if (adInstance != null) {
            adInstance.recycle();
        }
        adInstance = new AdmobAppOpenAd(application, adMobId);
    }

    private final String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");

}
