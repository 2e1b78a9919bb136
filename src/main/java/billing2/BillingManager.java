/*
 * Connects the in-app billing helper to a server event channel. Once a connection comes up it
 * fetches a product configuration and registers those products with BillingHelper. Before
 * launching a billing flow it asks the server to approve it, and it forwards completed store
 * purchases to the server for verification and reporting. Purchases whose report is not yet
 * confirmed are kept in pendingPurchases, keyed by purchase token, written to a file on pause,
 * read back on resume, and re-sent after each fresh configuration. Server-pushed sync responses
 * either carry a purchase status or supply timed entries, and consumed order ids are persisted
 * separately so one id is not consumed or reported twice.
 */
package billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.log.TrackerProxy;
import billing.BillingHelper;
import billing.BillingReporter;
import app.config.SessionStore;
import app.connection.ConfigManager;
import app.crypto.XorCipher;
import app.events2.EventBus;
import app.events2.EventListener;
import app.events2.EventType;
import app.messaging.EventReporter;
import app.data.Batch;
import app.data.Catalog;
import app.data.Feed;
import app.data.Manifest;
import app.data.Timer;
import app.reflect.TypeToken;
import app.events4.EventTracker;
import app.utils.AppUtils;
import app.utils.DebugConfig;

import callback.ResultCallback;

import com.appsflyer.AppLog;
import com.appsflyer.ProductTimer;
import com.appsflyer.Analytics;
import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import request.BillingFlowRequest;
import request.ProductListRequest;
import request.PurchaseRequest;
import request.StoreRequest;
import request.SyncRequest;

import product.ProductConfig;
import product.PurchaseStatus;

import event.EventData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Receives bus events through EventListener and billing callbacks through BillingReporter. attach
 * must run before either kind reaches this object.
 */
public class BillingManager
    implements EventListener
    , BillingReporter {

    private static final String TAG = XorCipher.xorDecodeToString(
        new byte[]{},
        "");

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static BillingManager instance;

    private final boolean enabled;

    /**
     * Last configuration accepted by applyProductConfig. While it is null, findProductId returns
     * -1 and syncProducts does nothing.
     */
    private Feed.Section productConfig;

    /**
     * Purchases whose server report has not been confirmed, keyed by the purchase token read from
     * the purchase JSON. An entry leaves the map on a successful report reply, on a status-3 sync
     * response, when retryPending re-sends it, or when savePendingPurchases clears the map.
     */
    private final Map<String, StoreRequest.StoreEntry> pendingPurchases;

    /**
     * Timed entries whose minVersion was at or above the elapsed value when they were queued.
     * enqueueEntry adds to it under the list's own monitor, and purgeExpired prunes it.
     */
    private final List<ProductConfig.Item> pendingRetries;

    /**
     * Every entry from entry-list syncs, keyed by productId, so a later entry with the same
     * productId replaces the earlier one. verifyPurchase consults it to decide whether a purchase
     * is diverted into the timed queue.
     */
    private final Map<String, ProductConfig.Item> entriesById;

    /**
     * Starts with empty collections and no configuration. Because the constructor is public,
     * instances separate from the shared one can also be created.
     */
    public BillingManager() {
        enabled = false;
        pendingPurchases = new HashMap<>();
        pendingRetries = new LinkedList<>();
        entriesById = new HashMap<>();
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Registers this object with BillingHelper for its purchase and store callbacks, then
     * subscribes to PURCHASE, SYNC_RESPONSE and CONNECTION_STATE on the bus.
     */
    public void attach(Activity activity) {
        BillingHelper.register(activity, this);
        EventBus.getInstance().subscribe(this, EventType.PURCHASE);
        EventBus.getInstance().subscribe(this, EventType.SYNC_RESPONSE);
        EventBus.getInstance().subscribe(this, EventType.CONNECTION_STATE);
    }

    public boolean isBillingInitSuccess() {
        return BillingHelper.isBillingInitSuccess();
    }

    /**
     * Merges the purchases saved at the last pause into the in-memory map. A saved entry replaces
     * any in-memory entry with the same token, because putAll overwrites.
     */
    public void onResume(Activity activity) {
        loadPendingPurchases();
    }

    /**
     * Writes the pending purchases to a file and then clears the map, so between a pause and the
     * next resume they exist only on disk.
     */
    public void onPause(Activity activity) {
        savePendingPurchases();
    }

    /**
     * Asks the server to approve a billing flow and launches the store flow only if the reply has
     * error code 0 and non-null data. Both the request path and the list that findProductId
     * searches depend on whether BillingHelper reports the product as a subscription.
     */
    public void launchBillingFlow(final String productId) {
        boolean isSubscription = BillingHelper.isSubscription(productId);
        String path = XorCipher.xorDecodeToString(
            new byte[]{},
            "");
        if (isSubscription) {
            path = XorCipher.xorDecodeToString(
                new byte[]{},
                "");
        }

        // Maps the store product id to the server's numeric id. With no configuration loaded, or
        // no matching badge, this is -1 and no request is sent.
        long id = findProductId(productId, isSubscription);
        if (id < 0) {
            Log.e(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            return;
        }
        BillingFlowRequest request = new BillingFlowRequest();
        request.id = id;
        EventReporter.getInstance().sendEventDefault(path, request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                // An empty body ends the callback silently: no flow is launched and nothing is
                // logged.
                if (!TextUtils.isEmpty(data.body)) {
                    String json = data.body;
                    Timer response = JsonMapper.gson().fromJson(json, Timer.class);
                    if (response.errorCode != 0) {
                        Log.e(XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""), response.message);
                        return;
                    }
                    if (response.data == null) {
                        return;
                    }
                    // productId is captured as final, so the flow launched is for the same product
                    // the server approved.
                    BillingHelper.launchBillingFlow(productId);
                }
            }
        });
    }

    /**
     * Calls consumePurchase with local set, so an id already in the consumed set is skipped rather
     * than sent again.
     */
    public void consumeBillingIapPurchase(String productId) {
        consumePurchase(productId, true);
    }

    /**
     * Routes bus events: a connection change may trigger a product query, PURGE_EXPIRED prunes
     * expired timed entries, and sync responses are dispatched by name. Any other type passes
     * through the switch with no effect.
     */
    @Override
    public void onEvent(EventType type, Object arg) {
        switch (type) {
            case CONNECTION_STATE:
                ConfigManager.ConnectionState state = (ConfigManager.ConnectionState) arg;
                handleSyncEvent(state);
                break;

            case PURGE_EXPIRED:
                purgeExpired();
                break;

            case SYNC_RESPONSE:
                EventData syncData = (EventData) arg;
                try {
                    String name = syncData.name;
                    // A two-step string switch. The hashCode narrows the candidates and equals
                    // confirms the match, giving caseIndex 0 for a purchase status and 1 for an
                    // entry list; any other name leaves -1 and the message is ignored.
                    byte caseIndex = -1;
                    switch (name.hashCode()) {
                        case -1747266172:
                            if (name.equals(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""))) {
                                caseIndex = 0;
                            }
                            break;
                        case 931331958:
                            if (name.equals(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""))) {
                                caseIndex = 1;
                            }
                            break;
                    }
                    switch (caseIndex) {
                        case 0:
                            handlePurchaseStatus(syncData.body);
                            break;
                        case 1:
                            handleEntryList(syncData.body);
                            break;
                    }
                } catch (Exception e) {
                    // A parse failure in either handler is caught here and reported through
                    // Analytics with the exception message appended. One malformed sync message
                    // therefore does not stop later events from being handled.
                    e.printStackTrace();
                    Analytics.reportError(XorCipher.xorDecodeToString(
                        new byte[]{},
                        "") + e.getMessage());
                }
                break;
        }
    }

    /**
     * Sends the price and currency of each configured product to the tracker, featured items and
     * popular items as two separate lists. Items without a badge, or whose price is null or empty,
     * are left out, and the method returns early if no configuration has arrived.
     */
    @Override
    public void syncProducts() {
        if (productConfig == null) {
            return;
        }
        if (productConfig.featured != null) {
            List<com.appsflyer.ProductInfo> itemList = new LinkedList<>();
            for (Feed.Badged item : productConfig.featured) {
                String price = null;
                if (item.badge != null) {
                    price = BillingHelper.getPrice(item.badge.productId);
                }
                // A null or empty price skips the item, so a product BillingHelper cannot price is
                // never sent.
                if (TextUtils.isEmpty(price)) {
                    continue;
                }
                com.appsflyer.ProductInfo product = new com.appsflyer.ProductInfo();
                product.id = item.badge.productId;
                product.Kx = price;
                product.Ky = BillingHelper.getCurrency(item.badge.productId);
                product.type = XorCipher.xorDecodeToString(
                    new byte[]{},
                    "");
                itemList.add(product);
            }
            // The list is sent even when every item was skipped, in which case it is empty.
            TrackerProxy.getInstance().sendProductList(itemList);
        }
        if (productConfig.popular != null) {
            List<com.appsflyer.ProductInfo> entryList = new LinkedList<>();
            for (Feed.Badged badged : productConfig.popular) {
                String price = null;
                if (badged.badge != null) {
                    price = BillingHelper.getPrice(badged.badge.productId);
                }
                if (TextUtils.isEmpty(price)) {
                    continue;
                }
                com.appsflyer.ProductInfo entry = new com.appsflyer.ProductInfo();
                entry.id = badged.badge.productId;
                entry.Kx = price;
                entry.Ky = BillingHelper.getCurrency(badged.badge.productId);
                entry.type = XorCipher.xorDecodeToString(
                    new byte[]{},
                    "");
                entryList.add(entry);
            }
            TrackerProxy.getInstance().sendSecondaryProductList(entryList);
        }
    }

    @Override
    public void onStatus(int code) {
    }

    /**
     * Any exception from verification is caught and printed, so it never propagates back into the
     * BillingHelper callback.
     */
    @Override
    public void onPurchaseEvent(String jsonString) {
        Log.v(TAG, XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        try {
            verifyPurchase(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second string is stored as the entry's signature by reportPurchase.
     */
    @Override
    public void onStoreEvent(String json, String cookie) {
        Log.v(TAG, XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        reportPurchase(json, cookie);
    }

    /**
     * Linear search that returns the id of the first badge whose productId matches, or -1 if none
     * does. For example, if popular holds badges for a and then b, looking up b as a subscription
     * returns the second item's id; looking it up as a non-subscription searches featured instead
     * and may return -1.
     */
    private long findProductId(String productId, boolean isSubscription) {
        if (productConfig == null) {
            return -1;
        }
        List<Feed.Badged> badges = productConfig.featured;
        if (isSubscription) {
            badges = productConfig.popular;
        }
        long id = -1;
        if (badges != null && badges.size() > 0) {
            for (int i = 0; i < badges.size(); i++) {
                Feed.Badged item = badges.get(i);
                if (item.badge != null && TextUtils.equals(item.badge.productId, productId)) {
                    id = item.id;
                    break;
                }
            }
        }

        return id;
    }

    /**
     * The local flag controls only the duplicate check; with local false, an id that was already
     * consumed is sent again. The id is recorded and saved before the request goes out, so a
     * server error reply still leaves it marked as consumed.
     */
    private void consumePurchase(final String productId, boolean local) {
        HashSet<String> consumedIds = loadConsumedIds();
        if (local) {
            if (consumedIds.contains(productId)) {
                return;
            }
        }
        long id = -1;
        try {
            // productId must be a decimal number. "abc" fails to parse and leaves id at -1, and
            // "-5" parses to -5; both are logged and rejected before the stored set is touched.
            id = Long.parseLong(productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id < 0) {
            Log.e(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            return;
        }
        consumedIds.add(productId);
        saveConsumedIds(consumedIds);
        PurchaseRequest request = new PurchaseRequest();
        request.id = id;
        EventReporter.getInstance().sendEventDefault(XorCipher.xorDecodeToString(
            new byte[]{},
            ""), request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    String json = data.body;
                    Batch response = JsonMapper.gson().fromJson(json, Batch.class);
                    if (response.errorCode != 0) {
                        Log.e(XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""), response.message);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Reads the consumed-id set from a file. A read or parse failure, or a null result, yields a
     * new empty set, so callers can always add to the returned set.
     */
    private HashSet<String> loadConsumedIds() {
        try {
            String storeFileName = XorCipher.xorDecodeToString(
                new byte[]{},
                "");
            String json = AppUtils.readFile(AppContext.getApplication(), storeFileName, true);
            Set<String> set = JsonMapper.gson().fromJson(json, new TypeToken<Set<String>>() {
            }.getType());
            if (set == null) {
                return new HashSet<>();
            }
            // The cast assumes the deserialized set is a HashSet; if it is not, the
            // ClassCastException is caught below and an empty set is returned.
            return (HashSet<String>) set;
        } catch (Exception e) {
            // ignore
        }
        return new HashSet<>();
    }

    /**
     * Write failures are swallowed and not reported to the caller.
     */
    private void saveConsumedIds(HashSet<String> ids) {
        try {
            String storePath = XorCipher.xorDecodeToString(
                new byte[]{},
                "");
            AppUtils.writeFile(AppContext.getApplication(), storePath,
                JsonMapper.gson().toJson(ids), true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only CONNECTED triggers a query, and it does so on every such state, so each reconnect
     * fetches the configuration again.
     */
    private void handleSyncEvent(ConfigManager.ConnectionState state) {
        if (state == ConfigManager.ConnectionState.CONNECTED) {
            queryProducts();
        }
    }

    /**
     * Requests the configuration for a fixed two-element id list. A non-empty reply goes to
     * applyProductConfig, and an empty one is ignored.
     */
    private void queryProducts() {
        ProductListRequest request = new ProductListRequest();
        List<String> idList = new LinkedList<>();
        idList.add(XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        idList.add(XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        request.productIds = idList;
        EventReporter.getInstance()
            .sendEventDefault(XorCipher.xorDecodeToString(
                new byte[]{},
                ""), request, new ResultCallback() {
                @Override
                public void onResult(EventData data) {
                    if (!TextUtils.isEmpty(data.body)) {
                        applyProductConfig(data.body);
                    }
                }
            });
    }

    /**
     * Stores the configuration, collects the product ids of both lists into arrays and registers
     * them with BillingHelper together with the session expiry, then refreshes BillingHelper and
     * re-sends pending purchases. A non-zero error code or null data returns before any of this,
     * keeping the previous configuration.
     */
    private void applyProductConfig(String json) {
        Feed response = JsonMapper.gson().fromJson(json, Feed.class);
        if (response.errorCode != 0) {
            Log.e(TAG, response.message);
            return;
        }
        if (response.data == null) {
            return;
        }
        productConfig = response.data;
        List<Feed.Badged> featured = response.data.featured;
        List<Feed.Badged> popular = response.data.popular;
        String[] featuredArray = null;
        if (featured != null && featured.size() > 0) {
            // The array has one slot per item, and an item without a badge leaves its slot null.
            // Three items where the second has no badge give {id0, null, id2}.
            featuredArray = new String[featured.size()];
            for (int i = 0; i < featured.size(); i++) {
                if (featured.get(i).badge != null) {
                    featuredArray[i] = featured.get(i).badge.productId;
                }
            }
        }
        String[] popularArray = null;
        if (popular != null && popular.size() > 0) {
            popularArray = new String[popular.size()];
            for (int i = 0; i < popular.size(); i++) {
                if (popular.get(i).badge != null) {
                    popularArray[i] = popular.get(i).badge.productId;
                }
            }
        }
        // Registration needs at least one non-empty list, but refresh and retry run even when both
        // lists are empty or absent.
        if (featuredArray != null || popularArray != null) {
            BillingHelper.setSessionExpiry("" + SessionStore.getInstance().getExpiry());
            BillingHelper.registerProducts(featuredArray, popularArray);
        }
        BillingHelper.refresh();
        // This runs after each accepted configuration, which follows each CONNECTED state, so
        // unreported purchases get another attempt after every reconnect.
        retryPending();
    }

    /**
     * Reads productId from the purchase JSON. If entriesById holds an active entry for it, the
     * entry is queued and nothing is sent to the server; otherwise, and also when parsing fails, a
     * tracker event is logged and the raw JSON is sent in a SyncRequest.
     */
    private void verifyPurchase(String jsonString) {
        Log.v(TAG, XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        DebugConfig.logVerbose(TAG, XorCipher.xorDecodeToString(
            new byte[]{},
            "")
                               + jsonString);
        try {
            String productId = new JSONObject(jsonString).getString(XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            if (entriesById != null && !entriesById.isEmpty()) {
                ProductConfig.Item item = entriesById.get(productId);
                if (item != null
                    && item.minVersion >= ElapsedTimer.getInstance().getElapsed()) {
                    Log.v(TAG, XorCipher.xorDecodeToString(
                        new byte[]{},
                        ""));
                    enqueueEntry(item);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(
            new byte[]{},
            ""), 1, true);
        SyncRequest request = new SyncRequest();
        request.payload = new SyncRequest.Payload();
        request.payload.json = jsonString;
        // When sendEventDefault returns true, a further tracker event is logged here,
        // independently of the callback's own success event.
        if (EventReporter.getInstance().sendEventDefault(XorCipher.xorDecodeToString(
            new byte[]{}, ""), request, new ResultCallback() {
            @Override
            public void onResult(EventData data) {
                if (!TextUtils.isEmpty(data.body)) {
                    String json = data.body;
                    Catalog response = JsonMapper.gson().fromJson(json, Catalog.class);
                    if (response.errorCode != 0) {
                        Log.e(XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""), response.message);
                    } else {
                        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""), 1, true);
                    }
                }
            }
        })) {
            EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(
                new byte[]{},
                ""), 1, true);
        }
    }

    /**
     * Builds a StoreEntry from the purchase JSON, the signature and this app's package name,
     * records it under its purchase token and sends it. A success reply removes the token; an
     * error reply or no reply leaves it pending for retryPending or the next save.
     */
    private void reportPurchase(String json, String cookie) {
        Log.v(TAG, XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(
            new byte[]{},
            ""), 1, true);
        try {
            String purchaseToken = null;
            StoreRequest.StoreEntry entry = new StoreRequest.StoreEntry();
            entry.json = json;
            entry.signature = cookie;
            entry.packageName = AppContext.getApplication().getPackageName();
            try {
                JSONObject object = new JSONObject(json);
                // The default of "" means a JSON without a token is still sent but is never
                // recorded as pending, so it gets no retry.
                purchaseToken = object.optString(XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""), "");
                object.optString(XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""), "");
                if (!TextUtils.isEmpty(purchaseToken)) {
                    pendingPurchases.put(purchaseToken, entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            StoreRequest request = new StoreRequest();
            request.entry = entry;
            // Copied into a final local so the callback removes exactly the token that was
            // recorded.
            final String finalPurchaseToken = purchaseToken;
            if (EventReporter.getInstance().sendEventDefault(XorCipher.xorDecodeToString(
                new byte[]{}, ""), request, new ResultCallback() {
                @Override
                public void onResult(EventData data) {
                    if (!TextUtils.isEmpty(data.body)) {
                        String json = data.body;
                        Manifest response = JsonMapper.gson().fromJson(json, Manifest.class);
                        if (response.errorCode != 0) {
                            Log.e(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""), response.message);
                        } else {
                            EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""), 1, true);
                            // 删除当前状态
                            if (!TextUtils.isEmpty(finalPurchaseToken)) {
                                pendingPurchases.remove(finalPurchaseToken);
                            }
                        }
                    }
                }
            })) {
                EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a pushed purchase status. Status 1 reports the order to the tracker unless its id is
     * in the consumed set, status 3 removes the pending purchase whose token is in the item's
     * embedded purchase JSON, and any other status is only logged.
     */
    private void handlePurchaseStatus(String body) {
        PurchaseStatus response = JsonMapper.gson().fromJson(body, PurchaseStatus.class);
        if (response.status == 1) {
            Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            List<com.appsflyer.PurchaseRecord> records = new LinkedList<>();
            HashSet<String> consumed = loadConsumedIds();
            // The numeric id is compared in string form, matching what consumePurchase stores: id
            // 42 becomes "42", so an order already consumed as "42" is reported as an error and
            // not sent.
            if (consumed.contains("" + response.id)) {
                Log.v(TAG, XorCipher.xorDecodeToString(
                    new byte[]{},
                    "") + response.id);
                Analytics.reportError(XorCipher.xorDecodeToString(
                    new byte[]{},
                    "") + response.id);
                return;
            }
            com.appsflyer.PurchaseRecord record = new com.appsflyer.PurchaseRecord();
            record.id = response.item.productId;
            record.orderId = "" + response.id;
            records.add(record);
            Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            TrackerProxy.getInstance().sendRecordList(records);
        } else if (response.status == 3) {
            Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            try {

                // A missing item, a missing entry or malformed JSON throws and is caught below,
                // leaving pendingPurchases unchanged.
                JSONObject object = new JSONObject(response.item.entry.json);
                String token = object.optString(XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""));
                if (pendingPurchases != null) {
                    pendingPurchases.remove(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                "") + response.status);
        }
    }

    /**
     * For each received entry, builds a ProductTimer with its id and Lr, stores the entry in
     * entriesById and offers it to enqueueEntry, then sends the whole list to the tracker. An
     * entry that arrives again while still active is queued a second time, because the queue is a
     * plain list.
     */
    private void handleEntryList(String body) {
        ProductConfig items = JsonMapper.gson().fromJson(body, ProductConfig.class);
        if (items == null || items.items == null) {
            return;
        }
        List<ProductTimer> itemList = new LinkedList<>();
        for (ProductConfig.Item item : items.items) {
            ProductTimer info = new ProductTimer();
            info.id = item.productId;
            info.Lr = item.minVersion;
            itemList.add(info);
            entriesById.put(item.productId, item);
            enqueueEntry(item);
        }
        Log.v(TAG, XorCipher.xorDecodeToString(
            new byte[]{},
            ""));
        TrackerProxy.getInstance().sendProductTimerList(itemList);
    }

    /**
     * Adds the item only while its minVersion is at or above elapsed; an expired item is only
     * logged. The check and the add happen under the list's monitor.
     */
    private void enqueueEntry(ProductConfig.Item item) {
        if (item == null) {
            return;
        }
        synchronized (pendingRetries) {
            if (item.minVersion >= ElapsedTimer.getInstance().getElapsed()) {
                pendingRetries.add(item);
                AppLog.d(TAG, XorCipher.xorDecodeToString(
                    new byte[]{},
                    "") + item.productId);
            } else {
                AppLog.d(TAG, XorCipher.xorDecodeToString(
                    new byte[]{},
                    "") + item.productId);
            }
        }
    }

    /**
     * Removes every entry whose minVersion has fallen below elapsed, and refreshes BillingHelper
     * only if at least one entry was removed.
     */
    private void purgeExpired() {
        try {
            // An empty queue returns before any refresh.
            if (pendingRetries.size() <= 0) {
                return;
            }
            boolean flag = false;
            Iterator<ProductConfig.Item> iterator = pendingRetries.iterator();
            while (iterator.hasNext()) {
                ProductConfig.Item item = iterator.next();
                if (item.minVersion < ElapsedTimer.getInstance().getElapsed()) {
                    flag = true;
                    iterator.remove();
                }
            }
            if (flag) {
                BillingHelper.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates over a copy because reportPurchase puts the token back into pendingPurchases while
     * the loop runs. Each entry is removed and then re-added by reportPurchase when its JSON has a
     * token, so it stays pending until a success reply arrives.
     */
    private void retryPending() {
        if (pendingPurchases == null || pendingPurchases.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, StoreRequest.StoreEntry>> iterator =
            new HashMap<>(pendingPurchases).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, StoreRequest.StoreEntry> entry = iterator.next();
            pendingPurchases.remove(entry.getKey());
            StoreRequest.StoreEntry storeEntry = entry.getValue();
            Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""));
            reportPurchase(storeEntry.json, storeEntry.signature);
            // This removes from the copy's entry set only, not from pendingPurchases.
            iterator.remove();
        }
    }

    /**
     * A missing or empty file returns early, and a parse failure is ignored, so in both cases the
     * in-memory map is left as it was.
     */
    private void loadPendingPurchases() {
        try {
            String fileName = XorCipher.xorDecodeToString(
                new byte[]{},
                "");
            String content = AppUtils.readFile(AppContext.getApplication(), fileName, true);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            HashMap<String, StoreRequest.StoreEntry> entries =
                JsonMapper.gson().fromJson(content,
                    new TypeToken<HashMap<String, StoreRequest.StoreEntry>>() {
                    }.getType());
            if (entries != null && !entries.isEmpty()) {
                pendingPurchases.putAll(entries);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void savePendingPurchases() {
        try {
            if (pendingPurchases == null) {
                return;
            }
            // An empty map still serializes to "{}", which is not empty, so it is written and
            // replaces the previous file contents.
            String data = JsonMapper.gson().toJson(pendingPurchases);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            String storePath = XorCipher.xorDecodeToString(
                new byte[]{},
                "");
            AppUtils.writeFile(AppContext.getApplication(), storePath, data, true);
            // The map is cleared only after writeFile returns without throwing, so a failed write
            // keeps the entries in memory.
            pendingPurchases.clear();
        } catch (Exception e) {
            // ignore
        }
    }
}
