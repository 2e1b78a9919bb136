/*
 * Anchors the server time to elapsedRealtime at the moment of sync and adds the monotonic time
 * passed since, so changes to the device's wall clock do not move later readings. Both methods are
 * synchronized because sync runs on network threads.
 */
package billing2;

import android.os.SystemClock;

/**
 * The game's server's clock: the server time of the last reply, run on by the device's monotonic clock.
 * The device's clock until the server has answered.
 */
public class ElapsedTimer {

    private static final ElapsedTimer INSTANCE = new ElapsedTimer();

    private long serverTime;
    /**
     * -1 means never synced.
     */
    private long syncedAt = -1;

    public static ElapsedTimer getInstance() {
        return INSTANCE;
    }

    public synchronized void sync(long serverTimeMillis) {
        serverTime = serverTimeMillis;
        syncedAt = SystemClock.elapsedRealtime();
    }

    /** The server's time now, in ms. */
    public synchronized long getElapsed() {
        if (syncedAt < 0) {
            return System.currentTimeMillis();
        }
        // For example sync(1,000,000) at elapsedRealtime 5,000, read at 8,000, gives 1,003,000.
        return serverTime + SystemClock.elapsedRealtime() - syncedAt;
    }
}
