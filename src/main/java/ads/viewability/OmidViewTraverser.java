/*
 * Walks only the root views of views tied to registered OMID ad sessions. Each root goes to the
 * visitor together with the wrapped traverser, which then handles everything below it.
 */
package ads.viewability;

import android.view.View;

import androidx.annotation.NonNull;

import adtracking.OmidSessionRegistry;
import viewutil.RectJson;
import viewutil.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class OmidViewTraverser implements ViewTraverser {
    private final ViewTraverser traverser;
    public OmidViewTraverser(ViewTraverser viewTraverser) {
        traverser = viewTraverser;
    }

    /**
     * Collects distinct root views of visible session views, deduplicated by identity, and keeps
     * the list sorted by ascending Z through an insertion step. Equal Z keeps session order
     * because the shift uses a strict greater-than. Example: with roots at Z 0 and 2, a new root
     * at Z 1 moves i from 2 to 1, giving 0, 1, 2. The list is empty when the registry is null or
     * has no sessions.
     */
    @NonNull
    ArrayList<View> getRootViews() {
        ArrayList<View> rootViews = new ArrayList<View>();
        OmidSessionRegistry omidSessionRegistry = OmidSessionRegistry.getInstance();
        if (omidSessionRegistry != null) {
            Collection<com.iab.omid.library.pubnativenet.adsession.a_2> sessions = omidSessionRegistry.getAdSessions();
            IdentityHashMap<View, View> currentRoots = new IdentityHashMap<View, View>(sessions.size() * 2 + 3);
            for (com.iab.omid.library.pubnativenet.adsession.a_2 session : sessions) {
                View view = session.c();
                if (view != null && ViewUtils.isVisible(view)) {
                    View rootView = view.getRootView();
                    if (rootView != null && !currentRoots.containsKey(rootView)) {
                        currentRoots.put(rootView, rootView);
                        float elevation = ViewUtils.getViewZ(rootView);
                        int i = rootViews.size();
                        while (i > 0 && ViewUtils.getViewZ(rootViews.get(i - 1)) > elevation) {
                            i--;
                        }
                        rootViews.add(i, rootView);
                    }
                }
            }
        }
        return rootViews;
    }

    /**
     * Always returns an all-zero rectangle.
     */
    @Override
    public JSONObject getGeometry(View view) {
        return RectJson.create(0, 0, 0, 0);
    }

    /**
     * root and sortByZ are ignored; the roots come from the session registry in Z order.
     */
    @Override
    public void traverse(View root, JSONObject parentInfo, Visitor visitor, boolean sortByZ, boolean viewabilityEnabled) {
        for (View rootView : getRootViews()) {
            visitor.visit(rootView, traverser, parentInfo, viewabilityEnabled);
        }
    }
}
