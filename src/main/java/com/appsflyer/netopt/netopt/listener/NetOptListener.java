/*
 * A single callback that receives the new on/off state each time it changes.
 */
package com.appsflyer.netopt.netopt.listener;

/**
 * Told when network optimisation is switched on or off.
 */
public interface NetOptListener {
    void onNetOptChanged(boolean enabled);
}
