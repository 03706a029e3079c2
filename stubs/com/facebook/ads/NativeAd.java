/*
 * Stand-in for Facebook's Audience Network SDK (an ad service, not rebuilt here): for a non-empty
 * placement id loadAd delivers, on the main thread, a plain test ad whose texts name that id; for an
 * empty or null id it reports an error. A tap on the registered view is reported as a click.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
	private final String placementId;
	private AdListener adListener;
	private boolean loaded;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Makes no network request, unlike Audience Network, which fetches the ad from Facebook's
	 * servers.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (placementId == null || placementId.length() == 0) {
					if (adListener != null) {
						adListener.onError(NativeAd.this, new AdError("No placement id"));
					}
					return;
				}
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded(NativeAd.this);
				}
			}
		});
	}

	public String getAdTitle() {
		return loaded ? "Test ad " + placementId : null;
	}

	public String getAdBody() {
		return loaded ? "A test ad for placement " + placementId : null;
	}

	public String getAdCallToAction() {
		return loaded ? "Open" : null;
	}

	public void registerViewForInteraction(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListener != null) {
					adListener.onAdClicked(NativeAd.this);
				}
			}
		});
	}
}
