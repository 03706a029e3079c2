/* Stand-in for the maker's SDK: holds the rewarded-video network in use (ads are not rebuilt here). */
package com.brilano.rewardedvideo;

public class ZenRewardedVideoManager {
	private static final ZenRewardedVideoManager sInstance = new ZenRewardedVideoManager();
	private ZenRewardedVideoAdapter adapter;

	public static ZenRewardedVideoManager getInstance() {
		return sInstance;
	}

	public void setAdapter(ZenRewardedVideoAdapter adapter) {
		this.adapter = adapter;
	}

	public ZenRewardedVideoAdapter getAdapter() {
		return adapter;
	}
}
