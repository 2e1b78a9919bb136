/*
 * Walks the direct children of a ViewGroup, either in child index order or grouped by ascending Z.
 * It passes itself to the visitor so the visitor can recurse, and measures a view's on-screen
 * rectangle for getGeometry.
 */
package ads.viewability;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import viewutil.RectJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class TreeViewTraverser implements ViewTraverser {
    /**
     * Reused buffer for getLocationOnScreen; each getGeometry call overwrites it.
     */
    private final int[] location = new int[2];

    private void traverseChildren(ViewGroup root, JSONObject parentInfo, Visitor visitor, boolean viewabilityEnabled) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = root.getChildAt(i);
            visitor.visit(childView, this, parentInfo, viewabilityEnabled);
        }
    }

    /**
     * Groups children by their Z value and visits the groups from lowest to highest Z, keeping
     * child index order inside a group. Example: children at Z 2, 0, 2 are visited as child 1,
     * then children 0 and 2.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void traverseSortedByZ(ViewGroup root, JSONObject parentInfo, Visitor visitor, boolean viewabilityEnabled) {
        HashMap<Float, ArrayList<View>> zViewsMap = new HashMap<Float, ArrayList<View>>();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = root.getChildAt(i);
            float z = childView.getZ();
            ArrayList<View> zViews = zViewsMap.get(z);
            if (zViews == null) {
                zViews = new ArrayList<View>();
                zViewsMap.put(z, zViews);
            }
            zViews.add(childView);
        }
        ArrayList<Float> sortedZ = new ArrayList<Float>(zViewsMap.keySet());
        Collections.sort(sortedZ);
        for (Float z : sortedZ) {
            ArrayList<View> zViews = zViewsMap.get(z);
            for (View childView : zViews) {
                visitor.visit(childView, this, parentInfo, viewabilityEnabled);
            }
        }
    }

    @Override
    public JSONObject getGeometry(View view) {
        // A null view gives an all-zero rectangle.
        if (view == null) {
            return RectJson.create(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return RectJson.create(x, y, width, height);
    }

    @Override
    public void traverse(View root, JSONObject parentInfo, Visitor visitor, boolean sortByZ, boolean viewabilityEnabled) {
        // A view that is not a ViewGroup has no children, so nothing is visited.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        // getZ exists from API 21; on older platforms, sortByZ falls back to index order.
        if (sortByZ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            traverseSortedByZ((ViewGroup) root, parentInfo,visitor, viewabilityEnabled);
        } else {
            traverseChildren((ViewGroup) root, parentInfo, visitor, viewabilityEnabled);
        }
    }
}
