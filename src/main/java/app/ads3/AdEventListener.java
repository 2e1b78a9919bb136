package app.ads3;

public interface AdEventListener {
    void onInitSuccess();

    void onInitFailed(com.spin.ok.gp.utils.Error error);

    void onIconReady(String str);

    void onIconLoadFailed(String str, com.spin.ok.gp.utils.Error error);

    void onIconShowFailed(String str, com.spin.ok.gp.utils.Error error);

    void onIconClick(String str);

    void onInteractiveOpen(String str);

    void onInteractiveOpenFailed(String str, com.spin.ok.gp.utils.Error error);

    void onInteractiveClose(String str);

    void onOfferWallOpen(String str);

    void onOfferWallOpenFailed(String str, com.spin.ok.gp.utils.Error error);

    void onOfferWallClose(String str);
}
