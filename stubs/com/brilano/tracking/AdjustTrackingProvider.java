/* Stand-in for the maker's SDK: the Adjust tracking service (not rebuilt here); it keeps its event tokens. */
package com.brilano.tracking;

import android.content.Context;

import java.util.Map;

public class AdjustTrackingProvider implements ITrackingProvider {
	public final Map<String, String> eventTokens;

	public AdjustTrackingProvider(Context context, Map<String, String> eventTokens) {
		this.eventTokens = eventTokens;
	}
}
