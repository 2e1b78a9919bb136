/*
 * Tracks application sessions by watching activity lifecycle callbacks and reporting session
 * starts, session ends, per-activity durations and idle heartbeats to a SessionListener. start
 * registers a broadcast receiver and the lifecycle callbacks, opens the first session and arms a
 * handler timer. After that, resumes restart or renew sessions, pauses report activity time and a
 * heartbeat, and the stop that brings the started count to zero ends the session. Timestamps come
 * from elapsedNow, which maps the monotonic clock onto the wall time captured at start. While a
 * session is active, the timer and each heartbeat reschedule one another, and the static flag
 * refuses a second start from any instance.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.analytics.SessionStats;
import app.crypto.XorCipher;
import app.events4.AppUtils;
import app.events4.ContextHolder;
import app.events4.EventTracker;

/**
 * Application session tracking utility.
 */

public class SessionTracker {
    private final String TAG = XorCipher.xorDecodeToString(new byte[] { }, "");
    /**
     * Set from the application's debuggable flag in start; when false, log() prints nothing.
     */
    private boolean DEBUG = false;
    
    /**
     * Static, so it is shared by every instance; it is set only after start finishes registering
     * everything.
     */
    private static boolean started = false;
    
    /**
     * Cleared by endSession and by the receiver's second action; a later resume sees false and
     * calls startSession again.
     */
    private boolean sessionActive = true;
    /**
     * Decides whether beginSession mints a new sessionId; each resume sets it false, then true
     * again if the app was away longer than 30 seconds, and checkTimeout also sets it true.
     */
    private boolean newSession = true;
    private boolean foreground = false;
        
    private boolean visible = false;
    
    /**
     * Reset by every beginSession, so session durations are measured from the latest begin, not
     * from when the id was minted.
     */
    private long sessionStart = 0;

    /**
     * elapsedBase and wallBase are captured together, so elapsedNow can add monotonic progress to
     * a fixed wall time.
     */
    private long elapsedBase = SystemClock.elapsedRealtime();
    private long wallBase = System.currentTimeMillis();

    private ActionReceiver receiver;

    private List<Activity> activityStack = null;
    private Activity currentActivity;

    /**
     * Counts activities started but not yet stopped; when it falls to zero on a stop, the session
     * ends.
     */
    private int startedCount = 0;

    private String sessionId = XorCipher.xorDecodeToString(new byte[] { }, "");
    /**
     * Kept across beginSession calls that do not mint a new id, so a restarted session reports its
     * original start time.
     */
    private long sessionStartTime = 0;

    private final Random random = new Random();

    /**
     * Time of the last heartbeat or session begin; checkTimeout and reportHeartbeat measure idle
     * time from it.
     */
    private long lastActivityTime = 0;
    /**
     * Used both as the timer delay and, plus 10 seconds of slop, as the inactivity limit in
     * checkTimeout.
     */
    private long timeoutSeconds = 30;

    private SessionListener listener;

    // map of activities and the time of their latest resume
    private final Map<String, Long> resumedTimes = new LinkedHashMap<String, Long>();

    /**
     * Start tracking application sessions.
     *
     * @param context any context of the application.
     * @param listener receiver of session events.
     */

    public void start(Context context, SessionListener listener) {
        // A repeated call logs an error and leaves the first registration in place.
        if (started) {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[] { }, ""));
            return;
        }

        // Get elapsed real time to initialize the base
        resetBaseTimes();

        // Register receiver for session broadcasts.
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction( XorCipher.xorDecodeToString(new byte[] { }, "") );
        intentFilter.addAction( XorCipher.xorDecodeToString(new byte[] { }, "") );
        intentFilter.addAction( XorCipher.xorDecodeToString(new byte[] { }, "") );

        // Registered on the application context so the receiver is not bound to the lifetime of
        // the caller's context.
        context.getApplicationContext().registerReceiver(receiver, intentFilter);

        // Set up lifecycle handling
        Application applicationContext = (Application)context.getApplicationContext();

        DEBUG = isDebuggable(context);

        // Set up activityStack fresh
        if (activityStack != null) {
            activityStack.clear();
        }
        activityStack = new LinkedList<Activity>();

        // Assigned before startSession so the first onSessionStart reaches this listener.
        this.listener = listener;

        startSession();

        // register application callbacks
        registerLifecycle(applicationContext);

        // kick off session monitoring
        ContextHolder.getHandler().postDelayed(timeoutRunnable, timeoutSeconds * 1000L);

        // Set last, so an exception in any earlier step leaves it false.
        started = true;
    }

    private void registerLifecycle(Application applicationContext) {
         applicationContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                log(XorCipher.xorDecodeToString(new byte[] { }, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                log(XorCipher.xorDecodeToString(new byte[] { }, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    if(listener != null ) listener.onActivityResumed(activity);
    
                    Log.v (XorCipher.xorDecodeToString(new byte[] { }, ""), XorCipher.xorDecodeToString(new byte[] { }, ""));
                    // Reads the wall time that onActivityPaused stores with putLong, defaulting to
                    // 0. On a first run the difference is therefore the whole current time and
                    // passes the 30 second test. For example, a pause at 100,000 and a resume at
                    // 145,000 give 45,000, which sends the event and marks a new session.
                    long lastPauseTime = AppUtils.getLong(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[] {  }, ""),0);
                    long difference = System.currentTimeMillis() - lastPauseTime;
                    Log.v (XorCipher.xorDecodeToString(new byte[] { }, ""), XorCipher.xorDecodeToString(new byte[] { }, "") + difference);
                    // Set before the sessionActive check below, so a restart through startSession
                    // on this resume uses the decision made here.
                    newSession = false;
                    if(difference > 30 * 1000){
                        EventTracker.sendEventMap(XorCipher.xorDecodeToString(new byte[] { }, ""), null, true, false);
                        AppUtils.putLong(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[] { }, "") , System.currentTimeMillis());
                        try{
                            SessionStats.onEvent(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[] {}, ""));
                            Log.v(XorCipher.xorDecodeToString(new byte[] { }, ""), XorCipher.xorDecodeToString(new byte[] { }, ""));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        newSession = true;
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                String cname = activity.getComponentName().getClassName();
                log(XorCipher.xorDecodeToString(new byte[] { }, "") + cname);

                // Records when this activity resumed; endActivity removes the entry to compute how
                // long it stayed on screen.
                resumedTimes.put(cname, elapsedNow());

                // Restart the session if it has been ended
                if (sessionActive == false) {
                    startSession();
                }

                // Runs after any restart, so a session begun just above has lastActivityTime equal
                // to now and is not begun twice.
                checkTimeout();

                // Clamps the counter so stops that outnumber starts cannot leave it negative for
                // the next zero check.
                if (startedCount < 0) {
                    startedCount = 0;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if(listener != null )listener.onActivityPaused(activity);
    
                    Log.v (XorCipher.xorDecodeToString(new byte[] { }, ""), XorCipher.xorDecodeToString(new byte[] { }, ""));
                    // Errors here are swallowed so that endActivity and its heartbeat still run on
                    // every pause.
                    AppUtils.putLong(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[] { }, "") , System.currentTimeMillis());
                } catch(Exception e){
                }
                String cname = activity.getComponentName().getClassName();
                log(XorCipher.xorDecodeToString(new byte[] { }, "") + cname);
                endActivity(cname);

                if (listener != null) {
                    // Called after each pause whenever a listener is set, not only when no
                    // activity is left.
                    listener.onLastActivityPaused();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                log(XorCipher.xorDecodeToString(new byte[] { }, "") + activity.getComponentName().getClassName());
                startedCount--;
                if (startedCount == 0) {
                    // Ends the session once no started activity remains; endSession ignores calls
                    // when the session is already inactive.
                    endSession(XorCipher.xorDecodeToString(new byte[] { }, ""));
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(XorCipher.xorDecodeToString(new byte[] { }, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                    Bundle outState) {
            }
        });
   }

    private boolean isDebuggable(Context context)
    {
        // Tests the FLAG_DEBUGGABLE bit in the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void log(String msg) {
        if (DEBUG == false)  return;

        Log.v(TAG, msg);
    }

    private Activity topActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            // The last element counts as the top; the method returns null while the stack is
            // missing or empty.
            return activityStack.get(activityStack.size()-1);
        }
        return null;
    }

    private boolean removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            return this.activityStack.remove(activity);
        }
        return false;
    }

    private void resetBaseTimes() {
        elapsedBase = SystemClock.elapsedRealtime();
        wallBase = System.currentTimeMillis();
    }

    /**
     * Adds monotonic progress to the wall time captured at the base. For example, wallBase
     * 1,000,000, elapsedBase 500 and a current elapsed time of 2,500 give 1,002,000.
     */
    private long elapsedNow() {
        long elapsedNow = SystemClock.elapsedRealtime();

        long actualTimeDiff = elapsedNow - elapsedBase;
        return wallBase + actualTimeDiff;
    }

    private void startSession() {
        log(XorCipher.xorDecodeToString(new byte[] { }, "") + sessionStart);
        
        if (listener != null) { 
            listener.onSessionStart();
        }

        beginSession();
    }

    private void beginSession() {
        // Reseeds the generator from both clocks before each id is drawn.
        sessionStart = elapsedNow();

        // Seed Random Class for session IDs.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        // Only set these if it is a new Session
        if (newSession) {
            // String concatenation rather than addition, so sessionStart 123456 and a draw of 42
            // give "12345642".
            sessionId = ""+sessionStart + random.nextInt(1000);
            sessionStartTime = sessionStart;
        }

        lastActivityTime = sessionStart;
        sessionActive = true;

        // Replaces any pending timer, so the idle countdown restarts with the session.
        scheduleTimeout();
    }

    private void checkTimeout() {
        // Get current time
        long checkTime = elapsedNow();

        // With timeoutSeconds at 30, an idle gap over 40,000 ms begins a new session, while 35,000
        // ms keeps the current one.
        long diff = checkTime - lastActivityTime;
        // add 10 seconds of slop
        if (diff > (timeoutSeconds+10)*1000) {
            newSession = true;
            // new session has begun!
            beginSession();
        }
    }

    private void endSession(String reason) {
        // This guard keeps a second stop from sending a second onSessionEnd.
        if (sessionActive == false) { 
            return;
        }
        
        long sessionEnd = elapsedNow();
        if (listener != null) {
            // Measured from sessionStart, while sessionStartTime is what gets reported, so after a
            // restart the duration can be shorter than the reported start suggests.
            long duration = sessionEnd - sessionStart;
            log(XorCipher.xorDecodeToString(new byte[] { }, "") + reason + XorCipher.xorDecodeToString(new byte[] { }, "") + duration);

            listener.onSessionEnd(sessionId, sessionStartTime, duration);
        }

        sessionActive = false;
    }

    private void endActivity(String cname) {
        try{
            if (!TextUtils.isEmpty(cname)) {
                // Any exception in this block is swallowed, so the heartbeat below runs on every
                // pause. For example, a resume at 10,000 and a pause at 25,000 report 15,000.
                long activityStart = resumedTimes.remove(cname);
    
                long activityEnd = elapsedNow();
    
                long duration = activityEnd - activityStart;
    
                // Only report if current callback is valid
                if (listener != null) {
                    reportActivity(sessionId, sessionStartTime, cname, activityStart, duration);
                }
            }
        } catch(Exception e){        }
        // Report and reset idle timeout
        reportHeartbeat();
    }

    private void reportActivity(String sessionId, long sessionStartTime, String activityName, long activityStart, long duration) {
        // Activity time is dropped while no session is active.
        if (sessionActive == false) { 
            return;
        }
        
        listener.onActivityReport(sessionId, sessionStartTime, activityName, activityStart, duration);
    }

    private void reportHeartbeat() {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[] { }, ""));
            
        try{
            // Get current time
            long heartbeatTime = elapsedNow();
    
            if (listener != null) {
                // Idle time since the last heartbeat or begin; lastActivityTime advances only when
                // a listener is set.
                long duration = heartbeatTime - lastActivityTime;
                listener.onHeartbeat(sessionId, sessionStartTime, lastActivityTime, duration);
    
                lastActivityTime = heartbeatTime;
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[] { }, "") + duration);
            }
        }catch(Exception e){
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[] { }, ""));
            e.printStackTrace();
        }

        // Rescheduling here keeps the timer firing every timeoutSeconds while heartbeats continue.
        scheduleTimeout();
    }


    private class ActionReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the most recent broadcast.
         */
        private String action = null;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            if (XorCipher.xorDecodeToString(new byte[] { }, "").equals(action)) { 
                Log.v (XorCipher.xorDecodeToString(new byte[] { }, ""), XorCipher.xorDecodeToString(new byte[] { }, ""));
                
            } else if (XorCipher.xorDecodeToString(new byte[] { }, "").equals(action)) { 
                Log.v (XorCipher.xorDecodeToString(new byte[] { }, ""), XorCipher.xorDecodeToString(new byte[] { }, ""));
                
                // Reports idle time and then marks the session inactive without calling
                // endSession, so no onSessionEnd is sent. The next resume starts a session again.
                if (sessionActive) {
                    // Report the idle time before the session is turned off
                    reportHeartbeat();
                }

                // Turn everything off
                sessionActive = false;
                    
            } else if (XorCipher.xorDecodeToString(new byte[] { }, "").equals(action)) { 
            
            }
        }
    }

    private void releaseResources() { 
    }

    private void detach(Application applicationContext) {
    }

    private void scheduleTimeout() {
        try{
            // Removing before posting leaves one pending timer from this path; handler failures
            // are ignored.
            ContextHolder.getHandler().removeCallbacks(timeoutRunnable);
        }catch(Exception e){        }
        try{
            ContextHolder.getHandler().postDelayed(timeoutRunnable, timeoutSeconds * 1000L);
        }catch(Exception e){        }

    }

    private final Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Once a session is inactive the runnable stops rescheduling itself, because only
            // reportHeartbeat reposts it.
            if (sessionActive == false) {
                return;
            }

            reportHeartbeat();
            
        }

    };
}
