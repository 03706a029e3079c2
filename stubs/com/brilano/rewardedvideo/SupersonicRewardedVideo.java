/* Stand-in for the maker's SDK: the Supersonic rewarded-video network (not rebuilt here); it keeps its config. */
package com.brilano.rewardedvideo;

import android.app.Activity;

public class SupersonicRewardedVideo implements ZenRewardedVideoAdapter {
	public ZenRewardedVideoAdapterConfig config;

	@Override
	public void init(ZenRewardedVideoAdapterConfig config, Activity activity) {
		this.config = config;
	}
}
