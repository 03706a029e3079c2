/* Stand-in for the maker's SDK: a rewarded-video ad network (ads are not rebuilt here). */
package com.brilano.rewardedvideo;

import android.app.Activity;

public interface ZenRewardedVideoAdapter {
	void init(ZenRewardedVideoAdapterConfig config, Activity activity);
}
