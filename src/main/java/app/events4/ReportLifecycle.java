/*
 * Lifecycle-named callbacks for a reporter, plus onReport to queue an event and flush to send
 * queued events.
 */
package app.events4;

import app.json.JsonItem;

public interface ReportLifecycle {
	void onCreate();
	void onStart();
	void onResume();
	void onFocusChanged(boolean hasFocus);
	void onPause();
	void onDestroy();
	void onReport(String eventName,JsonItem data, boolean immediate);
	void flush();
}
