/*
 * Callbacks for an ad SDK's init result and its icon, interactive and offer wall events. Every
 * method except the two init ones takes the placement id, and every failure also takes the SDK's
 * Error object.
 */
package app.ads3;

public interface AdEventListener {
    void onInitSuccess();

    void onInitFailed(com.spin.ok.gp.utils.Error error);

    void onIconReady(String placementId);

    void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onIconClick(String placementId);

    void onInteractiveOpen(String placementId);

    void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onInteractiveClose(String placementId);

    void onOfferWallOpen(String placementId);

    void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onOfferWallClose(String placementId);
}
