// Stand-in for an ad served through AppLovin MAX (an outside SDK): the loaded ad its listeners receive.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;

class StandInAd implements MaxAd {
    /** What the stand-in network pays for one impression. */
    static final double REVENUE_PER_IMPRESSION = 0.002;

    private final String adUnitId;
    private String placement = "";

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The name is always this fixed value here, while the library reports the mediated network
     * that served the ad.
     */
    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        return REVENUE_PER_IMPRESSION;
    }
}
