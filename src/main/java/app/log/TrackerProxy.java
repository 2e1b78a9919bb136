/*
 * Singleton EventSink that forwards every call to a replaceable delegate and remembers what the
 * delegate rejected. The ten boolean senders for lists and strings store their argument in a
 * PendingState slot when the delegate returns false; flushPending later resends each stored value
 * through the same methods and clears the slot once it is accepted. ActivityTracker.initialize
 * installs the real delegate and sets the active flag that flushPending requires, so flushing
 * before that only logs a message.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import app.crypto.XorCipher;
import app.events3.TrackerFacade;
import app.events4.EventTracker;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;

import java.util.List;

//M: 事件发送代理
public class TrackerProxy implements EventSink {
    /**
     * Eagerly created; flushPending calls getInstance() on itself, which resolves to this same
     * object.
     */
    private static TrackerProxy instance = new TrackerProxy();
    private final String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    /**
     * One slot per kind of data, holding only the most recent rejected value: two failed
     * sendPayload calls with "a" then "b" leave "b".
     */
    private final PendingState pending;
    private EventSink delegate;

    private TrackerProxy() {
        this.pending = new PendingState();
        // Starts as a LogListener so calls made before setDelegate have a receiver.
        this.delegate = new LogListener();
    }

    public static TrackerProxy getInstance() {
        return instance;
    }

    /**
     * Replaces the receiver for all later calls; values already stored in pending are kept and go
     * to the new delegate on the next flushPending.
     */
    public void setDelegate(EventSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void sendLaunch() {
        delegate.sendLaunch();
    }

    @Override
    public void logMessage(String message) {
        delegate.logMessage(message);
    }

    @Override
    public boolean sendFlag(boolean flag) {
        // Flag and user id are recorded whatever the delegate returns; flushPending sends the
        // current readiness result and service token rather than reading these fields.
        pending.pendingFlag = flag;
        return delegate.sendFlag(flag);
    }

    @Override
    public boolean sendUserId(String userId) {
        pending.pendingUserId = userId;
        return delegate.sendUserId(userId);
    }

    @Override
    public void onRewardedVideoAdFailed(String value) {
        delegate.onRewardedVideoAdFailed(value);
    }

    @Override
    public void onRewardedVideoAdClosed(String value) {
        delegate.onRewardedVideoAdClosed(value);
    }

    @Override
    public void onRewardedVideoAdClicked(String value) {
        delegate.onRewardedVideoAdClicked(value);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String value) {
        delegate.onRewardedVideoAdDisplayed(value);
    }

    @Override
    public void onInterstitialAdClicked(String value) {
        delegate.onInterstitialAdClicked(value);
    }

    @Override
    public void onInterstitialAdFailed(String value) {
        delegate.onInterstitialAdFailed(value);
    }

    @Override
    public void onInterstitialAdClosed(String value) {
        delegate.onInterstitialAdClosed(value);
    }

    @Override
    public void onBannerAdClicked(String value) {
        delegate.onBannerAdClicked(value);
    }

    @Override
    public void onBannerAdFailed(String value) {
        delegate.onBannerAdFailed(value);
    }

    @Override
    public void onBannerAdClosed(String value) {
        delegate.onBannerAdClosed(value);
    }

    @Override
    public boolean sendProductList(List<ProductInfo> productList) {
        // Only a false return stores the list; success does not clear an older stored list.
        // Example: one list fails, then a second list succeeds, and the first list stays pending
        // and is resent by flushPending.
        if (!delegate.sendProductList(productList)) {
            pending.pendingProductList = productList;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendRecordList(List<PurchaseRecord> recordList) {
        if (!delegate.sendRecordList(recordList)) {
            pending.pendingRecordList = recordList;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendSecondaryProductList(List<ProductInfo> secondaryProductList) {
        if (!delegate.sendSecondaryProductList(secondaryProductList)) {
            pending.pendingSecondaryProductList = secondaryProductList;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendProductTimerList(List<ProductTimer> timerList) {
        if (!delegate.sendProductTimerList(timerList)) {
            pending.pendingProductTimerList = timerList;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendPayload(String payload) {
        if (!delegate.sendPayload(payload)) {
            pending.pendingPayload = payload;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendState(String state) {
        if (!delegate.sendState(state)) {
            pending.pendingState = state;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendNote(String note) {
        if (!delegate.sendNote(note)) {
            pending.pendingNote = note;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendTag(String tag) {
        if (!delegate.sendTag(tag)) {
            pending.pendingTag = tag;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendValue(String value) {
        if (!delegate.sendValue(value)) {
            pending.pendingValue = value;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendExtra(String extra) {
        if (!delegate.sendExtra(extra)) {
            pending.pendingExtra = extra;
            return false;
        }
        return true;
    }

    /**
     * Re-announces the session, then retries stored values once each in a fixed order: product
     * list, record list, secondary product list, timer list, payload, state, note, tag, value,
     * extra. It does not loop, so a value the delegate rejects again stays stored until the next
     * call.
     */
    public void flushPending() {
        if (ActivityTracker.getInstance().active) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            TrackerFacade.getInstance().refreshConfig();
            getInstance().sendLaunch();
            // The readiness result is used twice: it chooses the string for the logged event, sent
            // with its flag argument true, and it is the flag passed to sendFlag.
            boolean result = TrackerFacade.getInstance().isServiceReady();
            EventTracker.logEventStringWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                    result ? XorCipher.xorDecodeToString(new byte[]{}, "") : XorCipher.xorDecodeToString(new byte[]{}, ""),
                    true);

            sendFlag(result);
            // TextUtils.isEmpty treats both null and "" as empty, so no user id is sent until the
            // service has a token; the token is read twice, once for the check and once for the
            // send.
            if (!TextUtils.isEmpty(TrackerFacade.getInstance().getServiceToken())) {
                sendUserId(TrackerFacade.getInstance().getServiceToken());
            }

            if (pending.pendingProductList != null) {
                // Replay goes through this class's own sender, so a repeated rejection stores the
                // same list again and the slot stays non-null; only acceptance sets it to null.
                if (sendProductList(pending.pendingProductList)) {
                    pending.pendingProductList = null;
                }
            }
            if (pending.pendingRecordList != null) {
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                if (sendRecordList(pending.pendingRecordList)) {
                    pending.pendingRecordList = null;
                }
            }
            if (pending.pendingSecondaryProductList != null) {
                if (sendSecondaryProductList(pending.pendingSecondaryProductList)) {
                    pending.pendingSecondaryProductList = null;
                }
            }
            if (pending.pendingProductTimerList != null) {
                if (sendProductTimerList(pending.pendingProductTimerList)) {
                    pending.pendingProductTimerList = null;
                }
            }
            if (pending.pendingPayload != null) {
                if (sendPayload(pending.pendingPayload)) {
                    pending.pendingPayload = null;
                }
            }
            if (pending.pendingState != null) {
                if (sendState(pending.pendingState)) {
                    pending.pendingState = null;
                }
            }
            if (pending.pendingNote != null) {
                if (sendNote(pending.pendingNote)) {
                    pending.pendingNote = null;
                }
            }
            if (pending.pendingTag != null) {
                if (sendTag(pending.pendingTag)) {
                    pending.pendingTag = null;
                }
            }
            if (pending.pendingValue != null) {
                if (sendValue(pending.pendingValue)) {
                    pending.pendingValue = null;
                }
            }
            if (pending.pendingExtra != null) {
                if (sendExtra(pending.pendingExtra)) {
                    pending.pendingExtra = null;
                }
            }
        } else {
            // Reached when initialize has not set active; nothing stored is sent and no pending
            // slot changes.
            getInstance().logMessage(XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    // Values the delegate did not accept, replayed by flushPending
    public static class PendingState {
        boolean pendingFlag;
        String pendingUserId;
        /**
         * A null slot means nothing to resend; flushPending tests each one for null before
         * retrying.
         */
        List<ProductInfo> pendingProductList = null;
        List<PurchaseRecord> pendingRecordList = null;
        List<ProductInfo> pendingSecondaryProductList = null;
        List<ProductTimer> pendingProductTimerList = null;
        String pendingPayload = null;
        String pendingState = null;
        String pendingNote = null;
        String pendingTag = null;
        String pendingValue = null;
        String pendingExtra = null;
    }
}
