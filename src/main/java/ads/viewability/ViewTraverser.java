/*
 * Traversers pass each visited view to a Visitor, together with the traverser that should walk
 * that view's children.
 */
package ads.viewability;

import android.view.View;

import org.json.JSONObject;

public interface ViewTraverser {
    JSONObject getGeometry(View view);
    void traverse(View root, JSONObject parentInfo, Visitor visitor, boolean sortByZ, boolean viewabilityEnabled);

    interface Visitor {
        void visit(View view, ViewTraverser traverser, JSONObject parentInfo, boolean viewabilityEnabled);
    }
}
