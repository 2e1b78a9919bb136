/*
 * Builds one tree traverser and one OMID traverser wrapping it, so both getters return shared
 * instances that rely on the same tree traverser.
 */
package ads.viewability;

public class TraverserProvider {

    private final TreeViewTraverser treeTraverser = new TreeViewTraverser();
    private final OmidViewTraverser omidTraverser = new OmidViewTraverser(treeTraverser);

    public ViewTraverser getOmidTraverser() {
        return omidTraverser;
    }

    public ViewTraverser getTreeTraverser() {
        return treeTraverser;
    }
}
