/*
 * Reaches private static fields by name through reflection. resetStatics clears the lock-screen,
 * bridge and ad state the app keeps in statics, and every test class calls it first in setUp.
 */
package com.brilano.worldtourcasino;

import java.lang.reflect.Field;

import com.brilano.jni.WTCJNIBridge;

import net.prirovik.lockscreen.LockScreen;
import net.prirovik.lockscreen.NativeAdManager;
import net.prirovik.lockscreen.PreferencesUtil;

/**
 * Robolectric keeps one class loader for all tests, so the app's static state outlives a test:
 * each test starts from a fresh process's statics.
 */
public final class TestSupport {
	public static void resetStatics() {
		// Clearing the singleton makes the next getInstance build a new PreferencesUtil.
		setStatic(PreferencesUtil.class, "instance", null);
		setStatic(WTCJNIBridge.class, "mContext", null);
		LockScreen.policyInterface = null;
		setStatic(NativeAdManager.class, "preloadFacebookAd", null);
		setStatic(NativeAdManager.class, "preloadFacebookAdView", null);
		NativeAdManager.setFacebookNativePlacementId(null);
	}

	public static void setStatic(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test at once instead of being skipped.
			throw new AssertionError(e);
		}
	}

	public static Object getStatic(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
