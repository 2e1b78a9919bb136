/*
 * Keeps in-app purchase state in step with a server voucher list and a reporting tracker. After
 * attachToActivity registers it as the billing reporter and subscribes it to message, store and
 * sync events, onEvent routes those three types. Config updates rebuild the product lists handed
 * to BillingManager. Sync events compare server vouchers against a file-backed set of consumed
 * order codes, and server messages settle queued work or prune it. Purchases flow from
 * onPurchaseUpdated into queuePurchase, which saves them through StoreManager and holds them in
 * pendingRequests until a result message removes them; onPause writes that map to a file and
 * onResume reads it back.
 */
package app.billing.sync;

import app.billing.BillingManager;
import app.billing.BillingReporter;
import app.crypto.XorCipher;
import app.events.EventBus;
import app.events.EventListener;
import app.events.EventType;
import app.events4.EventTracker;
import app.log.TrackerProxy;
import app.net.ServerMessage;
import app.net.response.ConfigResponse;
import app.net.response.ConfigResponse.ConfigEnvelope;
import app.net.response.ConfigResponse.ItemList;
import app.net.response.ConfigResponse.NamedItem;
import app.net.response.VoucherResponse.Voucher;
import app.payload.AppInfo;
import app.payload.CountResult;
import app.payload.OrderInfo;
import app.reflect.TypeToken;
import app.store.StoreEvent;
import app.store.StoreManager;
import app.utils.AppUtils;
import app.utils.DebugConfig;
import billing2.ElapsedTimer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.AppLog;
import com.appsflyer.ProductTimer;
import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import config.ConfigManager;
import config.NetOptManager;
import config.SdkInfoStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSyncManager implements EventListener, BillingReporter {

    private static PurchaseSyncManager instance;

    // 待处理的购买请求
    private Map<String, AppInfo> pendingRequests = new HashMap<>();

    // 商品配置
    public ConfigResponse.ItemList productConfig;

    // 尚未过期的订单
    private final List<Voucher> expiringOrders = new LinkedList<>();

    private static String TAG = "";

    /**
     * Creates the shared instance on the first call, so every caller then works with the same
     * pendingRequests, productConfig and expiringOrders.
     */
    public static PurchaseSyncManager getInstance() {
        if (instance == null) {
            instance = new PurchaseSyncManager();
        }
        return instance;
    }

    public void init() {}

    /**
     * Records a purchase string only once. It is skipped when it is already in the consumed-ID
     * file, and it is added to that file only after StoreManager.save reports success, so a failed
     * save leaves it eligible on the next call.
     */
    public void consumeBillingIapPurchase(String billingPurchase) {
        HashSet<String> consumedIds = loadConsumedOrderIds();
        if (consumedIds.contains(billingPurchase)) {
            return;
        }

        // 通过store保存
        boolean saveSuccess = false;
        CountResult wrapper = new CountResult();
        wrapper.data.label = billingPurchase;
        saveSuccess = StoreManager.getInstance().save(wrapper);
        if (saveSuccess) {
            consumedIds.add(billingPurchase);
            saveConsumedOrderIds(consumedIds);
        }
    }

    // 读取已消费的Purchase ID
    private HashSet<String> loadConsumedOrderIds() {
        // A missing or unreadable file, a parse error or a null parse result all yield an empty
        // set, so callers never receive null.
        try {
            String jsonData = AppUtils.readFile(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), true);
            HashSet<String> ids = JsonMapper.gson().fromJson(jsonData, new TypeToken<Set<String>>() {}.getType());
            if (ids == null) {
                return new HashSet<>();
            }
            return ids;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    // 保存已消费的Purchase ID
    private boolean saveConsumedOrderIds(HashSet<String> orderIds) {
        // Returns true only when writeFile completed without throwing; any exception is swallowed
        // and yields false.
        boolean saveSuccess = false;
        try {
            AppUtils.writeFile(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(orderIds), true);
            saveSuccess = true;
        } catch (Exception e) {
            // 保存失败
        }
        return saveSuccess;
    }

    @Override
    public void onStatus(int status) {
    }

    /**
     * Merges the saved pending requests back into memory, and entries from the file replace
     * in-memory entries with the same order ID.
     */
    public void onResume(Activity activity) {
        loadPendingRequests();
    }

    /**
     * savePendingRequests clears the in-memory map after writing, so onResume must reload it
     * before retryPendingRequests can see those requests again.
     */
    public void onPause(Activity activity) {
        // 暂停时保存待处理请求
        savePendingRequests();
    }

    /**
     * Must run before events arrive: the three subscriptions are exactly the types onEvent
     * handles, and registration lets BillingManager call back into the reporter methods.
     */
    public void attachToActivity(Activity activity) {
        // 设置Billing Manager
        BillingManager.register(activity, this);

        // 订阅事件
        EventBus.getInstance().subscribe(this, EventType.MESSAGE);
        EventBus.getInstance().subscribe(this, EventType.STORE_EVENT);
        EventBus.getInstance().subscribe(this, EventType.SYNC_ORDERS);
    }

    /**
     * Reports the primary and secondary item lists separately, each through its own tracker call,
     * and does nothing until refreshProductConfig has stored a config.
     */
    @Override
    public void reportProductLists() {
        // 检查配置是否有效
        if (productConfig == null) {
            return;
        }

        if (productConfig != null && productConfig.primaryItems != null) {
            List<ProductInfo> products = new LinkedList<>();
            for (NamedItem product : productConfig.primaryItems) {
                // 还没有价格信息的商品不上报
                String priceText = BillingManager.getPrice(product.label);
                // Items whose price text is null or empty are left out of this report.
                if (TextUtils.isEmpty(priceText)) {
                    continue;
                }

                // 构建商品信息
                ProductInfo info = new ProductInfo();
                info.id = product.label;
                info.Kx = priceText;
                info.Ky = BillingManager.getCurrency(product.label);
                info.type = XorCipher.xorDecodeToString(new byte[]{}, "");
                products.add(info);
            }
            // The list is still sent, possibly empty, whenever primaryItems exists, even if no
            // item has a price yet; the secondary list below behaves the same way.
            TrackerProxy.getInstance().sendProductList(products);
        }

        if (productConfig != null && productConfig.secondaryItems != null) {
            List<ProductInfo> products = new LinkedList<>();
            for (NamedItem product : productConfig.secondaryItems) {
                // 还没有价格信息的商品不上报
                String priceText = BillingManager.getPrice(product.label);
                if (TextUtils.isEmpty(priceText)) {
                    continue;
                }

                // 构建商品信息
                ProductInfo info = new ProductInfo();
                info.id = product.label;
                info.Kx = priceText;
                info.Ky = BillingManager.getCurrency(product.label);
                info.type = XorCipher.xorDecodeToString(new byte[]{}, "");
                products.add(info);
            }
            TrackerProxy.getInstance().sendSecondaryProductList(products);
        }
    }

    /**
     * Casts data according to eventType, so publishers must send a ServerMessage with MESSAGE and
     * a StoreEvent.Type with STORE_EVENT, or a ClassCastException is thrown here. SYNC_ORDERS
     * ignores its payload.
     */
    @Override
    public void onEvent(EventType eventType, Object data) {
        switch (eventType) {
            case MESSAGE:
                ServerMessage message = (ServerMessage) data;
                dispatchMessage(message);
                break;

            case STORE_EVENT:
                StoreEvent.Type storeEventType = (StoreEvent.Type) data;
                handleBillingEvent(storeEventType);
                break;

            case SYNC_ORDERS:
                syncOrdersWithServer();
                break;

            default:
                break;
        }
    }

    /**
     * Only CONFIG_UPDATED has an effect, and every other store event is ignored.
     */
    private void handleBillingEvent(StoreEvent.Type eventType) {
        switch (eventType) {
            case CONFIG_UPDATED:
                refreshProductConfig();
                break;

            default:
                break;
        }
    }

    // 刷新商品配置
    private void refreshProductConfig() {
        // 从配置管理器获取最新配置
        ConfigEnvelope response = ConfigManager.getInstance().getConfig();
        // productConfig is replaced only when the response carries an item list. Otherwise the
        // previous config stays, and only the billing refresh and the retry below run.
        ItemList allProductLists = null;
        if (response != null && response.body != null && response.body.itemList != null) {
            allProductLists = response.body.itemList;
            productConfig = allProductLists;
        }

        if (allProductLists != null) {
            // 获取产品ID列表
            String[] primaryIds = null;
            // Each array keeps the order of its item list, so secondary items labelled a and b
            // give {a, b}. A missing list leaves its array null when it is passed to
            // updateProductLists.
            String[] secondaryIds = null;

            // 分类商品
            if (allProductLists.secondaryItems != null) {
                secondaryIds = new String[allProductLists.secondaryItems.size()];
                for (int i = 0; i < allProductLists.secondaryItems.size(); i++) {
                    secondaryIds[i] = allProductLists.secondaryItems.get(i).label;
                }
            }
            if (allProductLists.primaryItems != null) {
                primaryIds = new String[allProductLists.primaryItems.size()];
                for (int i = 0; i < allProductLists.primaryItems.size(); i++) {
                    primaryIds[i] = allProductLists.primaryItems.get(i).label;
                }
            }

            // 设置开发者密钥
            BillingManager.setDevKey(SdkInfoStore.getInstance().getAppInfo().devKey);
            // 设置可用产品
            BillingManager.updateProductLists(primaryIds, secondaryIds);
        }
        // Runs on every config update, even without a new item list, and retryPendingRequests then
        // re-queues all held purchases.
        BillingManager.refresh();
        // 重试待处理请求
        retryPendingRequests();
    }

    // 提交购买
    private void submitOrderRecord(JSONObject data) {
        // Builds an order record from the verify JSON, where each of the four fields falls back to
        // an empty string when its key is absent. The second counter is bumped only when the store
        // save succeeds.
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        // 事件计数
        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""), 1, true);

        // 构造订单信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.data.orderId = data.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
        orderInfo.data.packageName = data.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
        orderInfo.data.title = data.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
        orderInfo.data.description = data.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");

        boolean saveSuccess = StoreManager.getInstance().save(orderInfo);
        if (saveSuccess) {
            EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""), 1, true);
        }
    }

    // 加入Purchase队列
    private void queuePurchase(String devKey, String signature) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        // 事件计数
        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""), 1, true);

        // 额外数据
        AppInfo data = new AppInfo();
        data.data.appKey = devKey;
        data.data.appVersion = signature;
        data.data.packageName = AppContext.getApplication().getPackageName();

        // 缓存请求，收到上报结果后移除
        try {
            // The first argument is the purchase JSON passed from onPurchaseUpdated. An order ID
            // read from it becomes the pendingRequests key, so a later result message can drop
            // this request.
            JSONObject vo = new JSONObject(data.data.appKey);
            String reportOrderId = vo.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
            // A purchase without an order ID is still saved below but is never held for retry.
            if (!TextUtils.isEmpty(reportOrderId)) {
                pendingRequests.put(reportOrderId, data);
            }
        } catch (JSONException e) {
            // If the data is not valid JSON, the request is not cached for retry, but it is still
            // saved below.
            e.printStackTrace();
        }

        boolean saveSuccess = StoreManager.getInstance().save(data);
        if (saveSuccess) {
            EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""), 1, true);
        }
    }

    // 加入未过期订单队列
    private void queueVoucher(Voucher info) {
        // expiryTime is in seconds and elapsed time is in milliseconds, hence the factor 1000.
        // With expiryTime 120 the cut-off is 120000: elapsed 90000 queues the voucher, 120000
        // still queues it, and 150000 only logs.
        if (info.expiryTime * 1000L >= ElapsedTimer.getInstance().getElapsed()) {
            // Removing before adding keeps at most one entry equal to info in the list and moves
            // that entry to the tail.
            expiringOrders.remove(info);
            expiringOrders.add(info);
            AppLog.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + info.id);
        }
        else {
            AppLog.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + info.id);
        }
    }

    /**
     * Decides from the verify JSON whether to submit an order record. It submits when there is no
     * voucher list, when no voucher's id matches the extracted value, or when the matching voucher
     * has expired; a still-valid voucher is queued in expiringOrders instead, and nothing is
     * submitted.
     */
    @Override
    public void handleVerifyResult(final String jsonData) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            JSONObject reqData = new JSONObject(jsonData);
            // getString throws when the key is missing, and the catch then skips all handling
            // below.
            String product_id = reqData.getString(XorCipher.xorDecodeToString(new byte[]{70, 75, 94, 1, 76, 6, 66, 112, 85}, ""));

            // 检查是否有订单为空
            List<Voucher> orders = null;
            if (NetOptManager.getInstance().config != null && NetOptManager.getInstance().config.vouchers != null) {
                orders = NetOptManager.getInstance().config.vouchers;
            }
            if (orders == null || orders.size() == 0) {
                //上报数据
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                submitOrderRecord(reqData);
            } else {
                // 检查order_id是否过期
                Voucher order = findOrderById(product_id);
                if (order == null) {
                    //没有该token的订单 上报数据
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    submitOrderRecord(reqData);
                }
                else {
                    // This comparison is the complement of the one in queueVoucher, so a voucher
                    // counts as valid through the exact millisecond of expiryTime * 1000.
                    if (order != null && order.expiryTime * 1000L < ElapsedTimer.getInstance().getElapsed()) {
                        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                        submitOrderRecord(reqData);
                    }
                    else {
                        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                        queueVoucher(order);
                    }
                }
            }
            AppLog.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + (orders == null || orders.size() == 0));

        } catch (Exception e) {
            // Parse errors and any exception from the submit or queue steps are swallowed after
            // the stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Each billing update goes through queuePurchase, with the purchase data landing in
     * AppInfo.data.appKey and the signature in appVersion.
     */
    @Override
    public void onPurchaseUpdated(String purchaseData, String signature) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        queuePurchase(purchaseData, signature);
    }

    /**
     * Returns the first voucher whose id matches, or null when the list is missing, empty or has
     * no match. TextUtils.equals treats two nulls as equal, so a null token matches a voucher with
     * a null id.
     */
    Voucher findOrderById(String purchase_token) {
        // 检查是否有订单
        List<Voucher> orders = null;
        if (NetOptManager.getInstance().config != null && NetOptManager.getInstance().config.vouchers != null) {
            orders = NetOptManager.getInstance().config.vouchers;
        }

        if (orders == null || orders.size() == 0) {
            return null;
        }

        // 查找指定订单
        for (Voucher order : orders) {
            if (TextUtils.equals(order.id, purchase_token)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Splits the server vouchers in one pass. Vouchers that BillingManager knows become timer
     * entries with a millisecond expiry and are queued in expiringOrders; the rest are reported as
     * purchase records unless their code is already in the consumed set.
     */
    private void syncOrdersWithServer() {
        //可用订单
        List<Voucher> orders = null;

        if (NetOptManager.getInstance().config != null && NetOptManager.getInstance().config.vouchers != null) {
            orders = NetOptManager.getInstance().config.vouchers;
        }
        // Only a missing list returns early. An empty list still runs, clears every consumed ID
        // and sends two empty lists.
        if (orders == null) {
            return;
        }

        if (DebugConfig.isDebugEnabled()) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + JsonMapper.gson().toJson(orders));
        }

        // 要上报的ID列表
        List<ProductTimer> timerProductIds = new LinkedList<>();
        List<PurchaseRecord> records = new LinkedList<>();
        HashSet<String> consumedIds = loadConsumedOrderIds();
        Set<String> activeOrderIds = new HashSet<>();

        for (Voucher order : orders) {
            // 检查是否是定时产品
            if (BillingManager.isVoucherKnown(order.id)) {
                ProductTimer timerProductId = new ProductTimer();
                timerProductId.id = order.id;
                timerProductId.Lr = order.expiryTime * 1000L;
                timerProductIds.add(timerProductId);
                queueVoucher(order);
            } else {
                // The code is marked active before the consumed check, so already-reported orders
                // stay in the consumed set through the pruning below.
                activeOrderIds.add(order.code);
                // 检查是否已经记录了订单
                if (consumedIds.contains(order.code)) {
                    continue;
                }

                // 加入上报队列
                PurchaseRecord record = new PurchaseRecord();
                record.id = order.id;
                record.orderId = order.code;
                records.add(record);
            }
        }

        // 清理已经不存在的订单ID
        Iterator<String> idIterator = consumedIds.iterator();
        // Limits the consumed set to codes still present among unknown vouchers; for example,
        // consumed {A, B} with active {B, C} leaves {B}.
        while (idIterator.hasNext()) {
            String id = idIterator.next();
            if (!activeOrderIds.contains(id)) {
                // 这个订单已经过期或被移除，从集合中删除
                idIterator.remove();
            }
        }

        // 保存更新后的ID集合
        saveConsumedOrderIds(consumedIds);

        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        // 发送订单信息
        TrackerProxy.getInstance().sendRecordList(records);

        // 发送定时产品信息
        TrackerProxy.getInstance().sendProductTimerList(timerProductIds);
    }

    /**
     * message.type must be non-null because equals is called on it. The first matching constant
     * wins, and unmatched types are ignored.
     */
    private void dispatchMessage(ServerMessage message) {
        String type = message.type;
        if (type.equals(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            handleAckMessage(message);
        } else if (type.equals(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            handleStatusMessage(message);
        } else if (type.equals(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            handleResultMessage(message);
        } else if (type.equals(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            pruneExpiredOrders(message.json);
        }
    }

    /**
     * Parse errors are swallowed, and no state changes in either case.
     */
    private void handleAckMessage(ServerMessage message) {
        try {
            JSONObject data = new JSONObject(message.json);
            if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads an integer status from a nested object and bumps a counter only when it is 0.
     * Otherwise, or when an error string is present instead, it only logs. All exceptions,
     * including a wrong value type under the nested key, are swallowed.
     */
    private void handleStatusMessage(ServerMessage message) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            JSONObject data = new JSONObject(message.json);
            if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                JSONObject statusObj = data.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                if (statusObj.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    int status = statusObj.getInt(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + status);
                    if (status == 0) {
                        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                String error = data.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + error);
            }
        } catch (Exception e) {
        }
    }

    private void handleResultMessage(ServerMessage message) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            JSONObject data = new JSONObject(message.json);
            if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                JSONObject resultObj = data.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                if (resultObj.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    int status = resultObj.getInt(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    // Both 200 and -1 drop the matching pending request, but only 200 bumps the
                    // counter. Any other status leaves the request pending, so the next config
                    // update retries it.
                    if (status == 200) {
                        // 事件计数
                        EventTracker.logEventIntWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""), 1, true);
                        // 从待处理请求中移除
                        String reportOrderId = resultObj.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
                        // Without a non-empty order ID nothing can be removed, so the request
                        // stays pending.
                        if (!TextUtils.isEmpty(reportOrderId)) {
                            // 移除待处理请求
                            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + status);
                            pendingRequests.remove(reportOrderId);
                        }
                    } else if (status == -1){
                        // 从待处理请求中移除
                        String reportOrderId = resultObj.optString(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(reportOrderId)) {
                            // 移除待处理请求
                            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + status);
                            pendingRequests.remove(reportOrderId);
                        }
                    } else {
                        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + status);
                    }
                }
            } else if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                String error = data.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + error);
            }
        } catch (Exception e) {
        }
    }

    // 重试待处理请求
    private void retryPendingRequests() {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return;
        }

        // Iterates over a copy because queuePurchase writes back into pendingRequests, and
        // modifying the live map while iterating it would throw ConcurrentModificationException.
        Map<String, AppInfo> requests = new HashMap<>(pendingRequests);
        Iterator<Map.Entry<String, AppInfo>> iterator = requests.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, AppInfo> entry = iterator.next();
            String requestId = entry.getKey();
            // Each entry is removed before it is re-queued, and queuePurchase puts it back under
            // the order ID it parses again. Pending {X, Y} therefore ends as {X, Y} with new
            // AppInfo objects, while an entry whose data no longer yields an ID drops out of the
            // map.
            pendingRequests.remove(requestId);

            AppInfo request = entry.getValue();

            // 重试请求
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            queuePurchase(request.data.appKey, request.data.appVersion);
            iterator.remove();
        }
    }

    // 加载待处理请求
    private void loadPendingRequests() {
        // Merges rather than replaces, so requests queued since the last pause are kept. An empty
        // or missing file, or a parse failure, leaves the map unchanged.
        try {
            // 使用AppUtils.readFile读取数据
            String jsonData = AppUtils.readFile(AppContext.getApplication(),
                XorCipher.xorDecodeToString(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(jsonData)) {
                // 解析JSON
                HashMap<String, AppInfo> requests = JsonMapper.gson().fromJson(jsonData,
                    new TypeToken<HashMap<String, AppInfo>>() {}.getType());
                if (requests != null && !requests.isEmpty()) {
                    pendingRequests.putAll(requests);
                }
            }
        } catch (Exception e) {
        }
    }

    // 保存待处理请求
    private void savePendingRequests() {
        // The map is cleared only after writeFile returns without throwing, so a failed write
        // keeps the requests in memory.
        try {
            if (pendingRequests != null) {
                // 将Map转换为JSON字符串
                String jsonData = JsonMapper.gson().toJson(pendingRequests);
                if (!TextUtils.isEmpty(jsonData)) {
                    // 使用AppUtils.writeFile保存数据
                    AppUtils.writeFile(AppContext.getApplication(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""), jsonData, true);
                    pendingRequests.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    // 清理过期订单
    private void pruneExpiredOrders(String jsonData){
        // 消息含有该字段时直接返回
        try {
            // When the message JSON has the checked key, pruning is skipped; malformed JSON falls
            // through and prunes anyway.
            JSONObject data = new JSONObject(jsonData);
            if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }

        boolean needRefresh = false;
        Iterator<Voucher> iterator = expiringOrders.iterator();
        while (iterator.hasNext()) {
            Voucher order = iterator.next();
            // Removal goes through the iterator so the walk over expiringOrders continues without
            // a ConcurrentModificationException.
            if (order.expiryTime * 1000L < ElapsedTimer.getInstance().getElapsed()) {
                iterator.remove();
                needRefresh = true;
            }
        }

        // 如果有订单过期，刷新Billing
        if (needRefresh) {
            // BillingManager.refresh runs at most once per call, however many vouchers expired.
            BillingManager.refresh();
        }
    }

    /**
     * Delegates to BillingManager and keeps no state of its own.
     */
    public boolean isBillingInitSuccess() {
        return BillingManager.isBillingInitSuccess();
    }

    static {
        // TAG is assigned once when the class initialises, before any instance exists, so every
        // log call uses the same tag.
        TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    }

}
