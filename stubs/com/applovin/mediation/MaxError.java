// Stand-in for AppLovin MAX's MaxError (an outside SDK): why an ad failed to load or show.
package com.applovin.mediation;

/**
 * Only this text exists here, while the library's MaxError also carries an error code.
 */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getAdLoadFailureInfo() {
        return message;
    }
}
