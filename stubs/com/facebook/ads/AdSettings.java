/* Stand-in for Facebook's Audience Network SDK (an ad service, not rebuilt here): test devices. */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
	private static final Set<String> testDevices = new HashSet<String>();

	/**
	 * Only stored here, while Audience Network uses it to serve test ads to that device.
	 */
	public static void addTestDevice(String deviceIdHash) {
		testDevices.add(deviceIdHash);
	}
}
