// Stand-in for AdFly's AdflyAd (an outside SDK): an ad and its unit id.
package com.adfly.sdk.core;

public interface AdflyAd {
    String getUnitId();
}
