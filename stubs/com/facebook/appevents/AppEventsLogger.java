/* Stand-in for Facebook's app-event analytics (a service, not rebuilt here): it logs each event. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	/**
	 * Only writes to logcat, while Facebook's SDK queues the event and uploads it.
	 */
	public void logEvent(String eventName) {
		Log.i("AppEventsLogger", eventName);
	}
}
