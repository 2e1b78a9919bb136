/*
 * Keeps one process-wide list of OMID ad sessions, created eagerly when the class loads and
 * reached through getInstance.
 */
package adtracking;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The OMID ad sessions running now; the collection is live, a session is added when it starts and removed when it ends.
 */
public class OmidSessionRegistry {
    private static final OmidSessionRegistry instance = new OmidSessionRegistry();
    private final ArrayList<a_2> adSessions = new ArrayList<a_2>();

    public static OmidSessionRegistry getInstance() {
        return instance;
    }

    /**
     * Returns the backing list itself, so adds and removes by one caller are seen by every other.
     */
    public Collection<a_2> getAdSessions() {
        return adSessions;
    }
}
