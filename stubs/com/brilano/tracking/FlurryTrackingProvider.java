/* Stand-in for the maker's SDK: the Flurry tracking service (not rebuilt here); it keeps its key. */
package com.brilano.tracking;

import android.content.Context;

public class FlurryTrackingProvider implements ITrackingProvider {
	public final String apiKey;

	public FlurryTrackingProvider(Context context, String apiKey) {
		this.apiKey = apiKey;
	}
}
