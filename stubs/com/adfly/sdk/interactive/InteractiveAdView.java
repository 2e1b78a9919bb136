// Stand-in for AdFly's InteractiveAdView (an outside SDK): an icon view that shows the interactive ad of a type.
package com.adfly.sdk.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class InteractiveAdView extends FrameLayout {
    private String shownAdType;

    public InteractiveAdView(Context context) {
        super(context);
    }

    public void showAd(int width, int height, boolean closeable, String adType) {
        removeAllViews();
        addView(new ImageView(getContext()), new ViewGroup.LayoutParams(width, height));
        shownAdType = adType;
    }

    /** The ad type this view shows now, or null before the first show. */
    public String getShownAdType() {
        return shownAdType;
    }
}
