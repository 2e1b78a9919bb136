/*
 * Buffers reported events in memory and sends them in batches from a dedicated HandlerThread.
 * onReport, onCreate, onPause and flush all post message 1, which runs flushPending on the worker
 * thread. flushPending drains the list under its lock, and sendBatch posts the batch JSON. Each
 * batch needs a base message id, read from storage or fetched from the server when the stored one
 * is 0, and event ids continue from it. An event goes back to the front of the list if its batch
 * could not be built, got no reply, failed to parse, or got error -1.
 */
package app.events4;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.XorCipher;
import app.json.JsonItem;
import app.utils.DeviceChecks;

class ReportQueue implements ReportLifecycle {
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}
            ,"");
    private       Context          mContext;
    private       Handler          handler;
    private       HandlerThread    handlerThread;
    /**
     * Shared between caller threads and the worker, so every access is inside
     * synchronized(pendingEvents). A LinkedList makes the retry insertions at index 0 cheap.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();

    /**
     * Reads whatever ContextHolder holds at this moment, so ContextHolder.init must run first or
     * mContext stays null.
     */
    ReportQueue() {
        mContext = ContextHolder.getContext();
        init();
    }

    public void init() {
        handlerThread = new HandlerThread(XorCipher.xorDecodeToString(new byte[]{}
                ,""));
        handlerThread.start();
        // The handler runs on handlerThread's looper, which keeps flushPending and its network
        // calls off the caller's thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 is the only code handled; any other code is ignored.
                    case 1:
                        flushPending();
                        break;
                }
            }
        };
    }

    /**
     * Drops pending messages and stops the looper. Later scheduleMessage calls reach no running
     * looper, so events queued after this stay in memory unsent.
     */
    void close() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != handlerThread) {
            handlerThread.quit();
        }

    }

    @Override
    public void onCreate() {
        flush();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void onDestroy() {
        close();
    }

    /**
     * The immediate flag is ignored: every event is queued and a flush is scheduled the same way.
     */
    @Override
    public void onReport(String eventName, JsonItem data, boolean immediate) {
        enqueueEvent(eventName, data);
    }

    @Override
    public void flush() {
        scheduleMessage(1);
    }

    void enqueueEvent(String eventName, JsonItem params) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(eventName, params));
        }
        AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                ,""));
        // Scheduled after the lock is released, so the worker can take the lock as soon as it
        // runs.
        scheduleMessage(1);
    }

    void scheduleMessage(int what) {
        // Removing first collapses bursts. For example, ten enqueues before the worker runs leave
        // one pending message, and one flushPending drains all ten events.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    /**
     * 将缓存中的事件全部取出并发送
     */
    private void flushPending() {
        // Without network or a uid the events stay in the list, and nothing retries until the next
        // scheduleMessage call.
        if (!DeviceChecks.isNetworkAvailable(mContext) || TextUtils.isEmpty(UserInfo.getUid())) {
            AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                    ,""));
            return;
        }

        List<ReportEvent> currentEvents;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // Copying and then clearing under the lock lets new events arrive while the batch is
            // sent, without holding the lock during network I/O.
            currentEvents = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }

        sendBatch(currentEvents);
    }

    /**
     * 将多个事件一次性发送到服务器，失败时放回到任务队列
     */
    private void sendBatch(List<ReportEvent> events) {
        JSONObject sendData = buildBatchJson(events);
        if (sendData == null) {
            AppLog.e(TAG,XorCipher.xorDecodeToString(new byte[]{}
                    ,""));
            //构造发送数据是需要msgId，但是msgId可能还没有获取，所以还要缓存数据
            synchronized (pendingEvents) {
                // Putting the batch back at index 0 keeps older events ahead of any enqueued in
                // the meantime.
                pendingEvents.addAll(0, events);
            }

            return;
        }

        String strSendData = sendData.toString();
        AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                ,"")+strSendData);
        //如果请求失败，就放回到任务队列
        String response = AppUtils.postData(buildUrl(XorCipher.xorDecodeToString(new byte[]{}
                ,"")), strSendData);
        // A null response is handled as a failed request in the else branch.
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response);
                // getInt throws JSONException when the key is missing, and the catch below
                // requeues the batch.
                int error = result.getInt(XorCipher.xorDecodeToString(new byte[]{}
                        ,""));
                AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                        ,"")+ response);

                if (error != 0) {
                    Log.e(TAG,XorCipher.xorDecodeToString(new byte[]{}
                            ,"")+response);
                }
                // Only -1 requeues. Any other code, including 0, leaves the batch out of the list.
                switch (error) {

                    // Resetting both the stored id and every event id to 0 makes the next
                    // buildBatchJson fetch a fresh base id and renumber the whole batch.
                    case -1: //重置本地msgId
                        saveLastMsgId(0);
                        //将列表中的事件msgID改为0再放回到任务队列
                        for (ReportEvent event : events) {
                            event.setMsgId(0);
                        }
                        synchronized (pendingEvents) {
                            pendingEvents.addAll(0, events);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, events);
                }
            }

        } else {


            AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                    ,"")+strSendData);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, events);
            }
        }

    }

    private JSONObject buildBatchJson(List<ReportEvent> events) {
        String uid = UserInfo.getUid();
        int version = AppUtils.currentUnixTime();

        JSONArray eventsArray = new JSONArray();
        JSONObject batchData = new JSONObject();
        try {
            //如果本地没有msgId 先去服务器拿userMsgId 其他情况直接使用本地msgId
            long msgId = getLastMsgId();
            // A stored id of 0 means none is known, so a base id is requested from the server for
            // this uid.
            if (msgId == 0) {
                JSONObject msgIdRequest = new JSONObject();
                msgIdRequest.put(XorCipher.xorDecodeToString(new byte[]{}
                        ,""), uid);
                AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                        ,""));
                String msgIdReply = AppUtils.postData(buildUrl(XorCipher.xorDecodeToString(new byte[]{}
                        ,"")), msgIdRequest.toString());
                if (msgIdReply == null) {
                    AppLog.e(TAG,XorCipher.xorDecodeToString(new byte[]{}
                            ,""));
                    return null;
                }

                JSONObject msgIdResult = new JSONObject(msgIdReply);
                int code = msgIdResult.optInt(XorCipher.xorDecodeToString(new byte[]{}
                        ,""));
                // optInt returns 0 when the key is absent, so a reply without that field counts as
                // success.
                if (code != 0) {
                    AppLog.e(TAG,XorCipher.xorDecodeToString(new byte[]{}
                            ,"")+code);
                    return null;
                }
                msgId = msgIdResult.optLong(XorCipher.xorDecodeToString(new byte[]{}
                        ,""));
            }

            // The header carries the first id this batch may use. For example, a stored id of 41
            // with three new events puts 42 here, and the events get 42, 43 and 44.
            batchData.put(XorCipher.xorDecodeToString(new byte[]{}
                    ,""), msgId + 1);
            AppLog.v(TAG,XorCipher.xorDecodeToString(new byte[]{}
                    ,"")+(msgId + 1)
            +XorCipher.xorDecodeToString(new byte[]{}
                    ,"")+events.size());
            for (ReportEvent eventReport : events) {
                // Events returning from an earlier attempt keep their ids, so only new events
                // advance msgId.
                if (eventReport.getMsgId() == 0) {
                    msgId += 1;
                    eventReport.setMsgId(msgId);
                }
                JSONObject event = new JSONObject();
                event.put(XorCipher.xorDecodeToString(new byte[]{}
                        ,""), eventReport.getMsgId());
                event.put(XorCipher.xorDecodeToString(new byte[]{}
                        ,""), eventReport.getVersion());
                event.put(XorCipher.xorDecodeToString(new byte[]{}
                        ,""), eventReport.getEventName());
                event.put(XorCipher.xorDecodeToString(new byte[]{}
                        ,""), eventReport.getEventParams().toJSONObject());

                eventsArray.put(event);
            }
            // Saved before the request is sent, so a batch that later fails still advances the
            // stored counter, while its events keep their ids for the retry.
            saveLastMsgId(msgId);

            batchData.put(XorCipher.xorDecodeToString(new byte[]{}
                    ,""), version);
            batchData.put(XorCipher.xorDecodeToString(new byte[]{}
                    ,""), uid);
            batchData.put(XorCipher.xorDecodeToString(new byte[]{}
                    ,""), eventsArray);
        } catch (JSONException e) {
            // Returning null makes sendBatch put the events back.
            e.printStackTrace();
            return null;
        }

        return batchData;
    }

    private long getLastMsgId() {
        // Defaults to 0 when nothing is stored, which triggers the base-id request.
        return AppUtils.getLong(mContext,XorCipher.xorDecodeToString(new byte[]{}
                ,""),0);
    }

    private void saveLastMsgId(long userMsgId) {
        AppUtils.putLong(mContext,XorCipher.xorDecodeToString(new byte[]{}
                ,""),userMsgId);
    }

    /**
     * Prefixes the path with a base string read from storage, or with an empty string when none is
     * stored.
     */
    private String buildUrl(String path) {
        return AppUtils.getString(mContext,XorCipher.xorDecodeToString(new byte[]{}
                ,""),"")+path;
    }

}
