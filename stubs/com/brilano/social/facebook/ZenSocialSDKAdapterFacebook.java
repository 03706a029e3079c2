/* Stand-in for the maker's SDK: the Facebook sign-in adapter, created by name (sign-in is not rebuilt here); it keeps its config. */
package com.brilano.social.facebook;

import android.app.Activity;

import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;

public class ZenSocialSDKAdapterFacebook implements ZenSocialSDKAdapter {
	public ZenSocialSDKAdapterConfig config;

	@Override
	public void init(ZenSocialSDKAdapterConfig config, Activity activity) {
		this.config = config;
	}
}
