/*
 * A test helper shared by the event-log tests and others. freshStart uses reflection to reset the
 * static state of EventTracker, SessionTracker, PrefsHelper and AppUtils. It clears the app's
 * package-named preferences and removes the active network, so each test starts with no stored
 * state and no connectivity. delegate and pendingJson read EventTracker's private reporter and its
 * queued events directly, so tests can inspect them without the public API.
 */
package app.events4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Puts the event log's process-wide state back to a fresh start and reads what its reporter holds. */
public class EventLogTestSupport {

    /** A fresh start with no preferences and the network off, so the reporter keeps what it is handed. */
    public static Application freshStart() throws Exception {
        // A null delegate means the next EventTracker.init builds a new reporter rather than
        // keeping one from an earlier test.
        setStatic(EventTracker.class, "delegate", null);
        setStatic(app.session.SessionTracker.class, "started", false);
        setStatic(app.core.PrefsHelper.class, "preferences", null);
        setStatic(app.utils.AppUtils.class, "sharedPrefs", null);
        Application app = RuntimeEnvironment.getApplication();
        // The app's start leaves a Long under the one hidden preference key "": start each test from none.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        // With no active network, the reporter keeps the events it is handed in pendingEvents,
        // where pendingJson can read them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Points AppContext at this Application, as the app's start does.
        com.appsflyer.AppContext.setApplication(app);
        return app;
    }

    public static Object delegate() throws Exception {
        Field field = EventTracker.class.getDeclaredField("delegate");
        field.setAccessible(true);
        // The field is static, hence get(null). The result is null until an init has installed a
        // reporter.
        return field.get(null);
    }

    /** The JSON of each event waiting in the reporter, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> pendingJson() throws Exception {
        // Reads pendingEvents from whatever reporter is installed. If no reporter is installed, or
        // it has no such field, this throws instead of returning an empty list.
        Object reporter = delegate();
        Field field = reporter.getClass().getDeclaredField("pendingEvents");
        field.setAccessible(true);
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<ReportEvent> events = (List<ReportEvent>) field.get(reporter);
        // The list's monitor is held while copying, so code that synchronizes on the same list
        // cannot change it during the copy.
        synchronized (events) {
            for (ReportEvent event : events) {
                out.add(event.getEventParams().toJSONObject());
            }
        }
        return out;
    }

    /**
     * Only for static fields: the target passed to set is null.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
