/*
 * Sends a "config" event with the device info and handles the reply in a callback, so refresh
 * returns before any of the work below runs. An accepted reply's group is stored in NetOptManager,
 * then the store and the order sync are notified through the EventBus.
 */
package alternate;

import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import app.events.EventBus;
import app.events.EventType;
import app.messaging.EventReporter;
import app.net.response.ConfigResponse;
import app.store.StoreEvent;
import app.utils.AppUtils;
import app.utils.DeviceChecks;
import callback.ResultCallback;
import config.NetOptManager;
import event.EventData;
import standard.StandardConfigRefresher;

/**
 * Fetches the remote config for the alternate path: the same config as the standard path (its `config.*` names
 * are the same classes) plus the vouchers for {@link NetOptManager}; then the store's products and the orders
 * are refreshed.
 */
public class AlternateConfigRefresher {

    private static final AlternateConfigRefresher INSTANCE = new AlternateConfigRefresher();

    public static AlternateConfigRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventReporter.getInstance().sendEventDefault("config", AppUtils.jsonToMap(DeviceChecks.getDeviceInfo(AppContext.getApplication())),
                new ResultCallback() {
                    @Override
                    public void onResult(EventData data) {
                        // A reply the standard refresher refuses stops here, so NetOptManager and
                        // the listeners never see it.
                        if (!StandardConfigRefresher.getInstance().applyConfig(data.body)) {
                            return;
                        }
                        ConfigResponse vouchers = JsonMapper.gson().fromJson(data.body, ConfigResponse.class);
                        if (vouchers.data != null && vouchers.data.group != null) {
                            // The first group becomes the config as is; later ones are merged into
                            // that object with null as the second argument.
                            if (NetOptManager.getInstance().config == null) {
                                NetOptManager.getInstance().config = vouchers.data.group;
                            } else {
                                NetOptManager.getInstance().config.merge(vouchers.data.group, null);
                            }
                        }
                        // Published only after the group is stored, so listeners read the updated
                        // config.
                        EventBus.getInstance().publish(EventType.STORE_EVENT, StoreEvent.Type.CONFIG_UPDATED);
                        EventBus.getInstance().publish(EventType.SYNC_ORDERS, null);
                    }
                });
    }
}
