/*
 * Stand-in for Facebook's deferred app-link service (not rebuilt here): there is no such service on
 * this machine, so every fetch answers null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
	private Uri targetUri;

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
		completionHandler.onDeferredAppLinkDataFetched(null);
	}

	public Uri getTargetUri() {
		return targetUri;
	}
}
