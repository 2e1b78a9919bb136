// Stand-in for Firebase Analytics (FirebaseAnalytics): logs each event and keeps it in memory for a run to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<String> eventNames = new ArrayList<String>();
    private static final List<Bundle> eventParams = new ArrayList<Bundle>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name is kept here, while the library drops events whose names break its rules, such as
     * names longer than 40 characters.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (FirebaseAnalytics.class) {
            eventNames.add(name);
            eventParams.add(params == null ? new Bundle() : new Bundle(params));
        }
        Log.v("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    /** The names of the events logged so far in this run, in order. */
    public static synchronized List<String> getLoggedEventNames() {
        return Collections.unmodifiableList(new ArrayList<String>(eventNames));
    }

    /** The parameters of the events logged so far in this run, in order. */
    public static synchronized List<Bundle> getLoggedEventParams() {
        return Collections.unmodifiableList(new ArrayList<Bundle>(eventParams));
    }
}
