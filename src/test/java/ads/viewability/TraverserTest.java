/*
 * Exercises the two traversers that TraverserProvider hands out. For the tree traverser it checks
 * child order, Z sorting, an empty leaf and null geometry. For the OMID traverser it checks the
 * choice of roots from registered ad sessions.
 */
package ads.viewability;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adtracking.OmidSessionRegistry;

@RunWith(RobolectricTestRunner.class)
public class TraverserTest {

    /**
     * Records each view the traverser hands to the visitor, passing an empty parent JSON with
     * viewability on, so a test sees exactly which views were visited and in what order.
     */
    private static List<View> visitAll(ViewTraverser traverser, View root, boolean sortByZ) {
        final List<View> seen = new ArrayList<>();
        traverser.traverse(root, new JSONObject(), new ViewTraverser.Visitor() {
            @Override
            public void visit(View view, ViewTraverser next, JSONObject parentInfo, boolean viewabilityEnabled) {
                seen.add(view);
            }
        }, sortByZ, true);
        return seen;
    }

    @Test
    public void treeTraverserVisitsChildrenInOrderOrByZ() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View high = new View(activity);
        high.setZ(5f);
        View low = new View(activity);
        // high is added first, so child order is high then low, while Z order (5 against 0) is low
        // then high.
        root.addView(high);
        root.addView(low);
        TraverserProvider provider = new TraverserProvider();

        // The root itself is not in the list: only its children are visited.
        assertEquals(List.of(high, low), visitAll(provider.getTreeTraverser(), root, false));
        // With sorting on, the lower Z comes first, so the order is ascending by Z.
        assertEquals(List.of(low, high), visitAll(provider.getTreeTraverser(), root, true));
        // A view with no children yields no visits at all.
        assertEquals(0, visitAll(provider.getTreeTraverser(), low, false).size());
        // Null input still yields geometry whose width reads 0.
        assertEquals(0, provider.getTreeTraverser().getGeometry(null).getInt("width"));
    }

    @Test
    public void omidTraverserVisitsRootsOfVisibleSessionViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        View shown = new View(activity);
        View hidden = new View(activity);
        hidden.setVisibility(View.INVISIBLE);
        content.addView(shown);
        content.addView(hidden);
        // Three sessions are registered: a visible view, an INVISIBLE one in the same window, and
        // one never attached to any window.
        OmidSessionRegistry.getInstance().getAdSessions().add(new a_2(shown));
        OmidSessionRegistry.getInstance().getAdSessions().add(new a_2(hidden));
        OmidSessionRegistry.getInstance().getAdSessions().add(new a_2(new View(activity)));
        try {
            List<View> roots = visitAll(new TraverserProvider().getOmidTraverser(), content, false);
            // Exactly one entry results, the visible view's root, so neither the hidden view nor
            // the detached one adds a root.
            assertEquals(List.of(shown.getRootView()), roots);
        } finally {
            // The registry is a singleton, so its sessions are cleared even when an assertion
            // fails, keeping them out of other tests.
            OmidSessionRegistry.getInstance().getAdSessions().clear();
        }
    }
}
