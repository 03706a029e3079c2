/*
 * Stand-in for the maker's SDK front (it fronts billing, sign-in, ads and tracking, services not
 * rebuilt here): it keeps what the game hands it and records the last lifecycle call it received.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;

import java.util.ArrayList;
import java.util.List;

public class ZenSDK {
	private static Activity sActivity;
	private static ZenGameListener sGameListener;
	private static final List<ITrackingProvider> sTrackingProviders = new ArrayList<ITrackingProvider>();
	private static ZenPaymentChannelManagerConfig sPaymentConfig;
	private static final List<ZenSocialSDKAdapter> sSocialManagers = new ArrayList<ZenSocialSDKAdapter>();
	private static String sLastLifecycleCall;

	public static void Initialize(Activity activity, ZenGameListener gameListener, Context context) {
		sActivity = activity;
		sGameListener = gameListener;
		sTrackingProviders.clear();
		sPaymentConfig = null;
		sSocialManagers.clear();
	}

	public static void AddTrackingProviders(List<ITrackingProvider> providers) {
		sTrackingProviders.addAll(providers);
	}

	public static void AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
		sPaymentConfig = config;
	}

	public static void AddSocialManagers(List<ZenSocialSDKAdapter> managers) {
		sSocialManagers.addAll(managers);
	}

	public static List<ITrackingProvider> getTrackingProviders() { return sTrackingProviders; }
	public static ZenPaymentChannelManagerConfig getPaymentConfig() { return sPaymentConfig; }
	public static List<ZenSocialSDKAdapter> getSocialManagers() { return sSocialManagers; }
	public static String getLastLifecycleCall() { return sLastLifecycleCall; }

	public static void onCreate(Bundle savedInstanceState) { sLastLifecycleCall = "onCreate"; }
	public static void onStart() { sLastLifecycleCall = "onStart"; }
	public static void onResume() { sLastLifecycleCall = "onResume"; }
	public static void onPause() { sLastLifecycleCall = "onPause"; }
	public static void onStop() { sLastLifecycleCall = "onStop"; }
	public static void onDestory() { sLastLifecycleCall = "onDestory"; }
	public static void onBackPressed() { sLastLifecycleCall = "onBackPressed"; }
	public static void onActivityResult(int requestCode, int resultCode, Intent data) { sLastLifecycleCall = "onActivityResult"; }
}
