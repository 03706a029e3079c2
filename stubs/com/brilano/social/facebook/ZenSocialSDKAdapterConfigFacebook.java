/* Stand-in for the maker's SDK: the Facebook sign-in config, created by name from JSON (sign-in is not rebuilt here). */
package com.brilano.social.facebook;

import com.brilano.social.ZenSocialSDKAdapterConfig;

public class ZenSocialSDKAdapterConfigFacebook extends ZenSocialSDKAdapterConfig {
	public String device_id;

	public ZenSocialSDKAdapterConfigFacebook() {
		adapter_class_name = ZenSocialSDKAdapterFacebook.class.getName();
	}
}
