/* Stand-in for the maker's SDK: a sign-in adapter's config (sign-in is not rebuilt here). */
package com.brilano.social;

public class ZenSocialSDKAdapterConfig {
	public String adapter_class_name;
}
