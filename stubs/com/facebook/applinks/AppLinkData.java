/*
 * Stand-in for Facebook's deferred app-link service (not rebuilt here): it holds at most one
 * deferred link, recorded as a link clicked before the install would be, and hands it to the first
 * fetch only; every other fetch answers null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
	private static Uri deferredTargetUri;
	private Uri targetUri;

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	public static void recordDeferredLink(Uri targetUri) {
		deferredTargetUri = targetUri;
	}

	public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
		AppLinkData appLinkData = null;
		if (deferredTargetUri != null) {
			appLinkData = new AppLinkData();
			appLinkData.targetUri = deferredTargetUri;
			deferredTargetUri = null;
		}
		// Answers synchronously here, while Facebook's SDK queries its server and answers later on
		// a background thread.
		completionHandler.onDeferredAppLinkDataFetched(appLinkData);
	}

	public Uri getTargetUri() {
		return targetUri;
	}
}
