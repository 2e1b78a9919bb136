/*
 * Callbacks for a session's lifecycle: its start and end, each activity's resume and pause, the
 * pause of the last activity, periodic heartbeats and per-activity reports with their start times
 * and durations.
 */
package app.session;

import android.app.Activity;

/** Receives SessionTracker's session and activity events. */
public interface SessionListener {
    void onSessionStart();

    void onLastActivityPaused();

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onSessionEnd(String sessionId, long sessionStartTime, long duration);

    void onHeartbeat(String sessionId, long sessionStartTime, long lastActivityTime, long duration);

    void onActivityReport(String sessionId, long sessionStartTime, String activityName, long activityStart,
            long duration);
}
