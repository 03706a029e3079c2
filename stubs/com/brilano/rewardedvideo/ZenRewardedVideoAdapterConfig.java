/* Stand-in for the maker's SDK: the rewarded-video ad config (ads are not rebuilt here). */
package com.brilano.rewardedvideo;

public class ZenRewardedVideoAdapterConfig {
	public String appKey;
}
