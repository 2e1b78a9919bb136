// Stand-in for AdFly's SdkInitializationListener (an outside SDK): told when the SDK is ready.
package com.adfly.sdk.core;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
