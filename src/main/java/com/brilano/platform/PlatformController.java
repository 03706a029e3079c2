/*
 * Picks store names and links by asking the running BaseMain activity whether it is an Amazon
 * build, and builds each link from that activity's package name. getAppHttplink also serves as the
 * fallback for openAppLink, so both links always point at the same store.
 */
package com.brilano.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.brilano.worldtourcasino.BaseMain;

/**
 * The store this build is made for, from BaseMain.isAmazon(), and its pages for this package.
 */
public class PlatformController {

	/**
	 * Every method here goes through this cast of the instance BaseMain holds, so they all need
	 * that activity to exist.
	 */
	private static BaseMain getMain() {
		return (BaseMain) BaseMain.getInstance();
	}

	public static String getCurrentPlatform() {
		return getMain().isAmazon() ? "amazon" : "googleplay";
	}

	public static String getAppHttplink() {
		String packageName = getMain().getPackageName();
		if (getMain().isAmazon()) {
			return "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
		}
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	/**
	 * Opens the store app's page for this package; without a store app, the web page.
	 */
	public static void openAppLink() {
		Activity activity = getMain();
		String packageName = activity.getPackageName();
		String storeLink = getMain().isAmazon() ? "amzn://apps/android?p=" + packageName : "market://details?id=" + packageName;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppHttplink())));
		}
	}
}
