// Stand-in for AppLovin MAX's MaxAdRevenueListener (an outside SDK): an ad's paid revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
