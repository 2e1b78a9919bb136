// Stand-in for AppLovin MAX's MaxAd (an outside SDK): a loaded ad and its revenue.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();
}
