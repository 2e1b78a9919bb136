// Stand-in for the Cocos Creator engine's helper: runs work on the game thread.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * The game thread is the main looper here.
 */
public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
