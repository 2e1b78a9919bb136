/*
 * Queues named events with JSON parameters and posts them to a server in batches, driven by app
 * lifecycle callbacks. onReport appends to pendingEvents, and flush posts message 1 to a private
 * HandlerThread, whose handler runs flushEvents. flushEvents first makes sure initialize has
 * fetched the server's max event id, then drains the queue into sendEvents. sendEvents assigns
 * rising message ids and posts one JSON body; on failure the batch goes back to the head of the
 * queue, while handleResponse re-queues events the server marks with status -1. A one-minute timer
 * on ContextHolder's handler also calls flush repeatedly.
 */
package app.events4;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.crypto.XorCipher;
import app.json.JsonItem;
import app.net.ErrorReporter;
import app.net.HttpTransport;
import app.utils.DeviceChecks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter implements ReportLifecycle {
    private static String TAG  = "";
    static {
        // Replaces the empty default once, when the class loads.
        TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    /**
     * Guarded by its own monitor: callers of onReport append to it while the handler thread drains
     * it. Failed or resent events are reinserted at index 0, so they go out before newer ones.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<ReportEvent>();

    /**
     * Owns the looper on which every flushEvents call runs, so network sends run one at a time and
     * off the calling thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Set by onFocusChanged; while false, flushEvents returns without draining, and events keep
     * accumulating.
     */
    private boolean enabled = true;
    private final Map<String,List<ReportEvent>> eventsByKey = new HashMap<String,List<ReportEvent>>();

    /**
     * Counts onReport calls since the last count-triggered flush and is reset to 0 at 10 or on an
     * immediate report.
     */
    private int eventCount = 0;
    /**
     * Keeps the drain, send and requeue sequence from overlapping.
     */
    private final Object flushLock = new Object();
    /**
     * Becomes true only after initialize gets a reply whose code is 0.
     */
    private boolean initialized = false;

    /**
     * Each run re-arms the timer through scheduleFlush, giving a flush roughly every minute.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush();
        }
    };

    private boolean debuggable = false;

    /**
     * Field initializers such as mContext run before this body, so isDebuggable already has a
     * context. initHandler must precede initialize, because a successful initialize calls flush,
     * which posts to the handler.
     */
    EventReporter() {
        super();

        this.debuggable = DeviceInfo.isDebuggable(mContext);

        initHandler();
        scheduleFlush();

        final long lastSendTime = UserInfo.getLastSendTime();
        final String sessionKey = UserInfo.getSessionKey();
        // Runs initialize's HTTP GET on the constructing thread, but only when the stored
        // last-send time is non-negative and a session key exists.
        if (lastSendTime >= 0L && !TextUtils.isEmpty(sessionKey)) {
            initialize();
        }
    }

    public void scheduleMessage(int what) {
        // Removing queued messages with the same code first coalesces repeated requests into a
        // single pending message.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    @Override
    public void onDestroy() {
        // Resets the counter, then queues a final flush.
        retryCount = 0;
        flush();
    }

    @Override
    public void onCreate() {
        flush();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void onStart() {
        scheduleFlush();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Losing focus pauses sending; regaining it sends at once whatever queued up in the
        // meantime.
        this.enabled = hasFocus;
        if (this.enabled) {
            flush();
        }
    }

    /**
     * Reads a base URL from app settings via AppUtils.getString and rebuilds it from its scheme,
     * host, path and query, appending the given path and query. The port and fragment of the base
     * are dropped, since only getScheme, getHost, getPath and getQuery are used. Any exception
     * yields an empty string.
     */
    private String buildUrl(String path, String query) {
        String result = "";
        try {
            String url = AppUtils.getString(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
            if( com.appsflyer.AppLog.isVerbose() ) Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + url);
            Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            final String host = uri.getHost();
            String urlPath = uri.getPath();
            String queryInfo = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                // When the base already has a query other than the decoded comparison value, the
                // new query is joined to it with a separator; otherwise it replaces the base
                // query.
                if (!TextUtils.isEmpty(queryInfo) && !TextUtils.equals(queryInfo, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    queryInfo += XorCipher.xorDecodeToString(new byte[]{}, "") + query;
                } else {
                    queryInfo = query;
                }
            }

            if( com.appsflyer.AppLog.isVerbose() ) Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + scheme + XorCipher.xorDecodeToString(new byte[]{}, "")+ host + XorCipher.xorDecodeToString(new byte[]{}, "") + urlPath + XorCipher.xorDecodeToString(new byte[]{}, "") + queryInfo );
            // Strips one trailing slash, so a base path "/api/" becomes "/api" before the given
            // path is appended.
            if (!TextUtils.isEmpty(urlPath) && urlPath.length() > 0 && urlPath.charAt(urlPath.length()-1) == '/'){
                urlPath = urlPath.substring(0, urlPath.length()-1);
            }
            result = scheme + XorCipher.xorDecodeToString(new byte[]{}, "") + host + urlPath + path + (TextUtils.isEmpty(queryInfo) ? "" : XorCipher.xorDecodeToString(new byte[]{}, "") + queryInfo);
            if( com.appsflyer.AppLog.isVerbose() ) Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + path + XorCipher.xorDecodeToString(new byte[]{}, "")+ result);

        } catch (Exception e) {
        }
        return result;
    }

    private String buildTrackingUrl(String param) {
        // Differs from buildReportUrl only in the decoded path string passed to buildUrl.
        return buildUrl(XorCipher.xorDecodeToString(new byte[]{}, ""), param);
    }

    private String buildReportUrl(String param) {
        return buildUrl(XorCipher.xorDecodeToString(new byte[]{}, ""), param);
    }

    @Override
    public void onReport(String eventName, JsonItem params, boolean immediate) {
        final ReportEvent event = new ReportEvent(eventName, params);
        eventCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }

        com.appsflyer.AppLog.v( TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + eventName);

        if (eventCount >= 10 || immediate) {
            eventCount = 0;
            flush();
        }
    }

    private void initHandler() {
        // The thread is started before its looper is read, because the Handler must be bound to a
        // running looper.
        this.handlerThread = new HandlerThread(XorCipher.xorDecodeToString(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // message 1 flushes the pending events
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };
    }

    public void flush() {
        scheduleMessage(1);
    }

    private void flushEvents() {
        // Without a network connection, a session key and a positive last-send time, the queue is
        // left intact for a later pass. A last-send time of 0 lets the constructor call initialize
        // but still blocks sending here.
        if (!DeviceChecks.isNetworkAvailable(mContext)
                || TextUtils.isEmpty(UserInfo.getSessionKey())
                || UserInfo.getLastSendTime() <= 0L) {
            com.appsflyer.AppLog.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }

        if (!initialized) {
            // This pass only initializes; on success, initialize calls flush itself, which posts
            // another message 1 that sends the queue.
            initialize();
            return;
        }

        synchronized (flushLock) {
            if (!enabled) {
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                return;
            }

            List<ReportEvent> events = null;
            // Moves every event to a local list and empties the queue under its lock, so onReport
            // can keep adding during the network call.
            synchronized (pendingEvents){
                if (pendingEvents.size() == 0) return;
                events = new LinkedList<ReportEvent>();
                final Iterator<ReportEvent> iter = pendingEvents.iterator();
                while (iter.hasNext()) {
                    final ReportEvent event = iter.next();
                    events.add(event);
                    iter.remove();
                }
            }

            if (events != null && !events.isEmpty()) {
                // Both lists hold the same event objects, so resetting msgId and status through
                // the clone also resets the sent events. They return to the head in their original
                // order and get fresh ids on the next send.
                final List<ReportEvent> clone = new LinkedList<ReportEvent>(events);
                if (!sendEvents(events)) {
                    final Iterator<ReportEvent> iter = clone.iterator();
                    while (iter.hasNext()) {
                        ReportEvent event = iter.next();
                        event.setMsgId(0);
                        event.setStatus(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, clone);
                    }
                    events.clear();
                }
            }
        } // synchronized
    }

    long pendingCount = 0;
    int retryCount = 0;

    /**
     * Increments each event's status as an attempt count and assigns ids starting at maxEventId +
     * 1. Worked case: with maxEventId 40 and three new events, they get ids 41, 42 and 43,
     * maxEventId becomes 43, and 43 is the id placed in the body. It returns true only when the
     * reply parses and its code field is 0.
     */
    private boolean sendEvents(List<ReportEvent> events) {
        final long lastSendTime = UserInfo.getLastSendTime();
        String appVer = DeviceInfo.getVersionName(ContextHolder.getContext());
        int versionCode = DeviceInfo.getVersionCode(ContextHolder.getContext());
        int unixTime = AppUtils.currentUnixTime();
        final JSONArray eventsArray = new JSONArray();
        final JSONObject json = new JSONObject();
        try {
            long nextId = getMaxEventId();
            long id = nextId;
            final Iterator<ReportEvent> iter = events.iterator();
            while (iter.hasNext()) {
                final ReportEvent event = iter.next();
                event.setStatus(event.getStatus()+1);
                if (event.getMsgId() == 0) {
                    nextId++;
                    updateMaxEventId(nextId);
                    event.setMsgId(nextId);
                }
                // After the loop, id holds the msgId of the last event in the batch.
                id = event.getMsgId();
                JSONObject eventJson = new JSONObject();
                eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), event.getMsgId());
                eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), event.getVersion());
                eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), event.getEventName());
                eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), event.getEventParams().toJSONObject());

                eventsArray.put(eventJson);
            }

            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), lastSendTime);
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), UserInfo.getSessionKey());
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), id);
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), unixTime);
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), appVer);
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), versionCode);
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), eventsArray.toString());
            // This request sequence is incremented and then raised to the current time in
            // milliseconds if it has fallen behind. Example: 1000 becomes 5000 at clock 5000, and
            // a second call in the same millisecond gives 5001.
            this.id++;
            final long now = System.currentTimeMillis();
            if (this.id < now) this.id = now;

            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), this.id);

            Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + id + XorCipher.xorDecodeToString(new byte[]{}, "") + this.id);
            final String body = json.toString();

            if( com.appsflyer.AppLog.isVerbose() ) com.appsflyer.AppLog.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + body);

            String reportUrl = buildReportUrl("");
            String result = HttpTransport.post(reportUrl, body);

            if( com.appsflyer.AppLog.isVerbose() ) com.appsflyer.AppLog.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + result);

            // A null reply is reported through ErrorReporter, and false makes flushEvents requeue
            // the batch.
            if (result == null) {
                try {
                    ErrorReporter.reportError(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[]{}, "") + reportUrl);
                } catch (Exception e) {e.printStackTrace();}
                return false;
            }

            try {
                final JSONObject doc = new JSONObject(result);
                // A non-zero code, or a reply that fails to parse, returns false. Exceptions
                // inside handleResponse are caught there, so they don't affect the result.
                if (doc.getLong(XorCipher.xorDecodeToString(new byte[]{}, "")) != 0) {
                    return false;
                }
                final JSONObject data = doc.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                handleResponse(data, events);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For each result entry with status -1, events with the same msgId and a status of exactly 1
     * are reset and queued for resending. An event with status 2, for example, is not resent. The
     * reported max id is then applied through updateMaxEventId, which only ever raises the value.
     */
    private void handleResponse(JSONObject replyData, List<ReportEvent> sendEvents){
        try {
            // optLong gives 0 when the key is absent, which updateMaxEventId ignores unless no id
            // has been recorded yet.
            long maxId = replyData.optLong(XorCipher.xorDecodeToString(new byte[]{}, ""));
            String url = replyData.optString(XorCipher.xorDecodeToString(new byte[]{}, ""));
            JSONArray data = replyData.optJSONArray(XorCipher.xorDecodeToString(new byte[]{}, ""));
            List<ReportEvent> resendEvents = new LinkedList<ReportEvent>();
            if (data != null && data.length() > 0 && sendEvents != null && sendEvents.size() > 0){

                for (int i=0; i<data.length(); i++){
                    JSONObject resultObject = data.getJSONObject(i);
                    long msgId = resultObject.getLong(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    int status = resultObject.getInt(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    // the server asks for these events to be sent again
                    if (status == -1){
                        Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + msgId);
                        for (ReportEvent event: sendEvents){
                            if (event.getMsgId() == msgId){
                                Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + msgId + XorCipher.xorDecodeToString(new byte[]{}, "") + event.getStatus());
                            }
                            if (event.getMsgId() == msgId && event.getStatus() == 1){
                                event.setMsgId(0);
                                event.setStatus(0);
                                resendEvents.add(event);
                            }
                        }
                    }
                }
            }

            updateMaxEventId(maxId);

            if (!resendEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    // Head insertion puts resends ahead of events queued during the send.
                    pendingEvents.addAll(0, resendEvents);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes events whose id is non-zero and no greater than maxId. With maxId 43, ids 41 and 43
     * are removed, while 0 and 44 are kept.
     */
    private void removeExpired(List<ReportEvent> events, int maxId){
        final Iterator<ReportEvent> iter = events.iterator();
        while (iter.hasNext()) {
            ReportEvent event = iter.next();
            if (event.getMsgId() != 0 && maxId >= event.getMsgId()){
                Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + event.getMsgId());
                iter.remove();
            }
        }
    }

    /**
     * Applies removeExpired to each list and drops map entries whose lists end up empty; a null
     * map is ignored.
     */
    private void removeExpiredEntries(Map<Long,List<ReportEvent>> entries, int maxId){
        if (entries == null) return;
        Iterator<Map.Entry<Long,List<ReportEvent>>> eventsIterator
                = entries.entrySet().iterator();
        while (eventsIterator.hasNext()) {
            List<ReportEvent> events = eventsIterator.next().getValue();
            removeExpired(events, maxId);
            if (events.isEmpty()) {
                eventsIterator.remove();
            }
        }
    }

    private void scheduleFlush() {
    try {
        // Removing the callback before posting keeps at most one timer pending. Exceptions from
        // ContextHolder.getHandler are swallowed, so in that case no timer is armed.
        ContextHolder.getHandler().removeCallbacks(flushRunnable);
    } catch (Exception e) {}
    // every min
    try {
        ContextHolder.getHandler().postDelayed(flushRunnable, 60 * 1000);
    } catch (Exception e) {}
    }

    private void cancelScheduledFlush() {
    try {
        ContextHolder.getHandler().removeCallbacks(flushRunnable);
    } catch (Exception e) {}
    }

    /**
     * Sends a GET request carrying the last-send time, the session key and the current time in
     * milliseconds. On code 0 it records the server's max event id, sets initialized and flushes.
     * Any other code, a null reply or an exception leaves initialized false, so the next
     * flushEvents tries again.
     */
    private void initialize() {
        if (initialized) return;

        try {
            final String param = XorCipher.xorDecodeToString(new byte[]{}, "") + UserInfo.getLastSendTime()
                    + XorCipher.xorDecodeToString(new byte[]{}, "") + UserInfo.getSessionKey()
                    +  XorCipher.xorDecodeToString(new byte[]{}, "") + System.currentTimeMillis();
            // Appending currentTimeMillis makes each request URL distinct.
            String url = buildTrackingUrl(param);
            String result = HttpTransport.get(url);
            if (result != null) {
                JSONObject doc = new JSONObject(result);
                long code = doc.getLong(XorCipher.xorDecodeToString(new byte[]{}, ""));
                if (code == 0){
                    JSONObject data = doc.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    long maxEventId = data.getLong(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    updateMaxEventId(maxEventId);

                    this.initialized = true;
                    this.flush();

                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + maxEventId);
                }
                else{
                    try {
                        ErrorReporter.reportError(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[]{}, "") + code);
                    } catch (Exception e) {e.printStackTrace();}
                }
            } else {
                try {
                    ErrorReporter.reportError(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[]{}, "") + url);
                } catch (Exception e) {e.printStackTrace();}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the counter. With a stored value of 43, passing 40 or 43 leaves 43 unchanged.
     */
    private void updateMaxEventId(long id){
        if (maxEventId < id) {
            this.maxEventId = id;
        } else {
            Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    /**
     * Starts at the construction time in milliseconds; sendEvents advances it per request.
     */
    private long id = System.currentTimeMillis();
    private long maxEventId = 0;

    private long getMaxEventId(){
        return maxEventId;
    }

    /**
     * Captured from ContextHolder when the object is built, before the constructor body uses it.
     */
    private final Context mContext = ContextHolder.getContext();
}
