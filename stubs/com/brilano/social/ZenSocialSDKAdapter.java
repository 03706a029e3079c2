/* Stand-in for the maker's SDK: a sign-in adapter (sign-in is not rebuilt here). */
package com.brilano.social;

import android.app.Activity;

public interface ZenSocialSDKAdapter {
	void init(ZenSocialSDKAdapterConfig config, Activity activity);
}
