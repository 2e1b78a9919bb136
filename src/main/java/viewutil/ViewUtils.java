/*
 * Two stateless helpers that read a view's visibility and its Z value straight from the Android
 * View API.
 */
package viewutil;

import android.view.View;

/**
 * What the viewability traversal reads of a view.
 */
public class ViewUtils {

    /** Whether the view and its parents are visible and it is not fully transparent. */
    public static boolean isVisible(View view) {
        // An alpha of exactly 0 reads as hidden; any positive alpha, however small, counts as
        // visible.
        return view.isShown() && view.getAlpha() > 0f;
    }

    /** The view's height above its parent: elevation plus translation. */
    public static float getViewZ(View view) {
        return view.getZ();
    }
}
