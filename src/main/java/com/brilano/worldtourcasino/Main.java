/*
 * Ties the game's payment setup to the store. The flavour name decides isAmazon, and
 * PlatformController turns that into the channel string handed to the payment manager config.
 */
package com.brilano.worldtourcasino;

import com.brilano.classicvegasslots.BuildConfig;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.platform.PlatformController;

/**
 * The launcher activity: the game for the store of this build's flavour.
 */
public class Main extends BaseMain {

	@Override
	protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig() {
		ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
		config.channel = PlatformController.getCurrentPlatform();
		return config;
	}

	@Override
	public boolean isAmazon() {
		return BuildConfig.FLAVOR.startsWith("amazon");
	}
}
