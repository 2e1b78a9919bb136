/*
 * Forwards an event name and value from the shared event-sink interface into the Cocos JavaScript
 * runtime. sendEvent first checks extraFlag on the ActivityTracker singleton, then builds a script
 * by joining decoded fragments around the event and value. The script is queued on the game thread
 * only when the tracked activity is a CocosActivity.
 */
package app.bridge2;

import static app.crypto.XorCipher.xorDecodeToString;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.log.ActivityTracker;
import app.log.AbstractEventSink;

public class CocosBridge extends AbstractEventSink {

    private final String prefix = xorDecodeToString(new byte[]{}, "");

    @Override
    protected boolean sendEvent(String event, String value) {
        if (!ActivityTracker.getInstance().extraFlag) {
            Log.e(xorDecodeToString(new byte[]{}, ""),
                    xorDecodeToString(new byte[]{}, ""));
            // With extraFlag off, an error is logged and nothing is built or queued.
            return false;
        }
        String script = xorDecodeToString(new byte[]{}, "") + event + xorDecodeToString(new byte[]{}, "") + value + xorDecodeToString(new byte[]{}, "");
        if (ActivityTracker.getInstance().activity instanceof CocosActivity) {
            // evalString is posted to the game thread rather than called here, so the script runs
            // later and not on the calling thread.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
            // True means the script was queued, not that it has already run.
            return true;
        } else {
            return false;
        }
    }
}
