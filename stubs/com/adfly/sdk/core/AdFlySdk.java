// Stand-in for AdFly's AdFlySdk (an outside SDK): starts with an app key and tells its listener on the main thread.
package com.adfly.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdFlySdk {
    public static void initialize(Application application, SdkConfiguration configuration,
                                  final SdkInitializationListener listener) {
        if (TextUtils.isEmpty(configuration.appKey)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }
}
