/*
 * Forwards each call to app.config.ConfigManager's singleton, so the switch, user id and sample
 * rate all come from there. The only state kept here is the public config field, which other code
 * assigns.
 */
package config;

import app.net.response.VoucherResponse;

/**
 * The alternate path's name for {@link app.config.ConfigManager} (the service switch and user id), with the
 * vouchers of the alternate config reply.
 */
public class NetOptManager {

    private static final NetOptManager INSTANCE = new NetOptManager();

    public VoucherResponse.CouponGroup config;

    public static NetOptManager getInstance() {
        return INSTANCE;
    }

    public void syncNetOptStatus() {
        app.config.ConfigManager.getInstance().syncEnabledState();
    }

    public boolean isEnabled() {
        return app.config.ConfigManager.getInstance().isEnabled();
    }

    public String getCustomerUserId() {
        return app.config.ConfigManager.getInstance().getUserId();
    }

    /**
     * The percentage is the sample rate, passed through without scaling.
     */
    public float getPercentage() {
        return app.config.ConfigManager.getInstance().getSampleRate();
    }
}
