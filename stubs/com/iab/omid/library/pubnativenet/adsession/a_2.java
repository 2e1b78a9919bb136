// Stand-in for the OMID SDK's ad session (an outside SDK; obfuscated name kept): the ad view a session measures.
package com.iab.omid.library.pubnativenet.adsession;

import android.view.View;

public class a_2 {
    private final View adView;

    public a_2(View adView) {
        this.adView = adView;
    }

    /** The measured ad view. */
    public View c() {
        return adView;
    }
}
