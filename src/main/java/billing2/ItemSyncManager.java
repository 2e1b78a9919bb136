/*
 * Builds an ItemRequest for each call and sends it through EventReporter to a fixed items/ path.
 * Each reply with a non-empty body goes to one TrackerProxy method, picked by the call. Gson
 * leaves out null fields by default, so each request's JSON holds only the fields its method set,
 * and queryPurchases sends an empty object. The result of sendEventDefault is ignored, so a failed
 * reply or an unset baseUrl gives callers no signal.
 */
package billing2;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import app.log.TrackerProxy;
import app.messaging.EventReporter;
import callback.ResultCallback;
import event.EventData;

/**
 * Item and order sync with the game's server: each call sends its request and hands the reply to the game.
 */
public class ItemSyncManager {

    private static final ItemSyncManager INSTANCE = new ItemSyncManager();

    public static ItemSyncManager getInstance() {
        return INSTANCE;
    }

    /** A request: an event id, item ids, values or one value, as the call has them. */
    static class ItemRequest {
        /**
         * Boxed types stay null when unset and are left out of the JSON; for example
         * reportValue(7, "x") sends {"id":7,"value":"x"}.
         */
        Integer id;
        List<Integer> ids;
        Map<String, String> values;
        String value;
    }

    public void requestItemsByIds(List<Integer> ids) {
        ItemRequest request = new ItemRequest();
        request.ids = ids;
        EventReporter.getInstance().sendEventDefault("items/config", request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                // Runs on the main thread; body is null when post failed or the status was not
                // 200, and then nothing is forwarded.
                if (!TextUtils.isEmpty(data.body)) {
                    TrackerProxy.getInstance().sendPayload(data.body);
                }
            }
        });
    }

    public void reportEvent(int eventId, Map<String, String> values) {
        ItemRequest request = new ItemRequest();
        request.id = eventId;
        request.values = values;
        EventReporter.getInstance().sendEventDefault("items/create", request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    TrackerProxy.getInstance().sendNote(data.body);
                }
            }
        });
    }

    public void reportValue(int eventId, String value) {
        ItemRequest request = new ItemRequest();
        request.id = eventId;
        request.value = value;
        EventReporter.getInstance().sendEventDefault("items/stuff", request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    TrackerProxy.getInstance().sendTag(data.body);
                }
            }
        });
    }

    public void queryPurchases() {
        EventReporter.getInstance().sendEventDefault("items/purchases", new ItemRequest(), new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    TrackerProxy.getInstance().sendValue(data.body);
                }
            }
        });
    }

    public void requestOrderHistory(String value) {
        ItemRequest request = new ItemRequest();
        request.value = value;
        EventReporter.getInstance().sendEventDefault("items/history", request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    TrackerProxy.getInstance().sendState(data.body);
                }
            }
        });
    }

    public void updateOrderState(String value) {
        ItemRequest request = new ItemRequest();
        request.value = value;
        EventReporter.getInstance().sendEventDefault("items/state", request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    // History and state replies both go to sendState, so the receiver cannot tell
                    // which request answered.
                    TrackerProxy.getInstance().sendState(data.body);
                }
            }
        });
    }
}
