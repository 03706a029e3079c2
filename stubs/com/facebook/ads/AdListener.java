/* Stand-in for Facebook's Audience Network SDK (an ad service, not rebuilt here): an ad's events. */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
