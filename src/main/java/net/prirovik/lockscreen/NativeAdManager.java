/*
 * Holds one preloaded Facebook NativeAd and its inflated view in static fields shared by the whole
 * process. preloadAd starts a load with the current placement id. Only the onAdLoaded callback
 * fills both fields, after binding the texts, registering the view for clicks and stamping the
 * preload time. getPreloadFacebookAd starts a load when nothing is kept. forceReloadAd clears both
 * fields first, so callers see null until the next load completes.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Keeps one Facebook native ad loaded ahead, with its view, for the charging screen.
 */
public class NativeAdManager {
	private static final String TAG = "lockscreen";
	/**
	 * Read at each preloadAd call, so setting it only affects later loads.
	 */
	public static String Facebook_native_placement_id = null;
	private static NativeAd preloadFacebookAd = null;
	private static View preloadFacebookAdView = null;

	public static void setFacebookNativePlacementId(String placementId) {
		Facebook_native_placement_id = placementId;
	}

	public static void preloadAd(Context context) {
		// The application context is what the listener and the inflated view keep, so they do not
		// hold on to the activity that asked for the ad.
		final Context appContext = context.getApplicationContext();
		final NativeAd nativeAd = new NativeAd(appContext, Facebook_native_placement_id);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// On error, any ad kept from an earlier load stays in place.
				Log.d(TAG, "facebook ad preload error:" + error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				View adView = LayoutInflater.from(appContext).inflate(R.layout.facebook_ad_unit_1, null);
				inflateFacebookAd(appContext, nativeAd, adView);
				// Ad and view are replaced together, and forceReloadAd clears them together, so
				// the kept view always belongs to the kept ad.
				preloadFacebookAd = nativeAd;
				preloadFacebookAdView = adView;
				PreferencesUtil.getInstance(appContext).setLastPreloadAdTime(System.currentTimeMillis());
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
		nativeAd.loadAd();
	}

	/**
	 * The kept ad; when there is none, null, and a preload starts.
	 */
	public static NativeAd getPreloadFacebookAd(Context context) {
		if (preloadFacebookAd == null) {
			preloadAd(context);
		}
		return preloadFacebookAd;
	}

	public static View getPreloadFacebookAdView() {
		return preloadFacebookAdView;
	}

	public static void inflateFacebookAd(Context context, NativeAd nativeAd, View adView) {
		((TextView) adView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
		((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBody());
		((TextView) adView.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getAdCallToAction());
		// Binds clicks on the whole inflated view to this ad.
		nativeAd.registerViewForInteraction(adView);
	}

	public static void forceReloadAd(Context context) {
		preloadFacebookAd = null;
		preloadFacebookAdView = null;
		preloadAd(context);
	}
}
