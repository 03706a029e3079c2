/*
 * Robolectric tests of the static WTCJNIBridge calls the native game uses, run against a real Main
 * activity. setUp clears the statics, builds Main from the launcher intent and points
 * LocalNotification's activity field at it. Shadows record what the alarm, notification, Wi-Fi,
 * account and package services were asked to do. Each test drives the bridge, then reads back what
 * those shadows hold.
 */
package com.brilano.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.brilano.localnotification.LocalNotification;
import com.brilano.localnotification.LocalNotificationReceiver;
import com.brilano.vegasstarcasino.R;
import com.brilano.worldtourcasino.Main;
import com.brilano.worldtourcasino.MainTest;
import com.brilano.worldtourcasino.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
	/**
	 * The package the test build runs as; the store links and the isAppInstalled check are
	 * asserted against it.
	 */
	private static final String PACKAGE = "com.brilano.vegasstarcasino";
	private Application app;
	private Main main;

	@Before
	public void setUp() {
		// Runs before Main is built, so statics left by an earlier test cannot leak in.
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
		main = Robolectric.buildActivity(Main.class, MainTest.LAUNCH).setup().get();
		// LocalNotification works through this private static activity, so it is pointed at the
		// freshly built Main.
		TestSupport.setStatic(LocalNotification.class, "mActivity", main);
	}

	/**
	 * Replaces the connection info on the Wi-Fi shadow. A null address simulates a connection that
	 * reports no MAC.
	 */
	private void connectWifi(String macAddress) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(macAddress);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Pops the oldest activity intent the app started, so each call consumes one intent and the
	 * order of calls matters.
	 */
	private Intent nextStartedActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmFiresAndOpensMain() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The delay is read as seconds: 60 becomes a trigger 60000 ms ahead, checked against a
		// window bracketing the call.
		long before = System.currentTimeMillis();
		LocalNotification.scheduleNotification(60, "Your bonus is ready", "Collect", 3);
		long after = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);

		// Sending the pending intent by hand delivers the alarm broadcast. Idling the main looper
		// lets the receiver post the notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is looked up under 3, the last argument given to scheduleNotification.
		// The second argument becomes the title and the first the text.
		Notification notification = shadowOf(notifications).getNotification(3);
		assertEquals("Collect", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your bonus is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		notification.contentIntent.send();
		assertEquals(Main.class.getName(), nextStartedActivity().getComponent().getClassName());

		// After a broadcast carrying alertText alone, the shadow still holds exactly one
		// notification.
		app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("alertText", "no badge"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());

		LocalNotification.scheduleNotification(10, "a", "b", 0);
		LocalNotification.scheduleNotification(20, "c", "d", 31);
		// Cancels both pending alarms and also clears every posted notification, including id 3
		// above.
		LocalNotification.unscheduleNotification();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void deviceIdIsTheWifiAddressElseTheUniqueId() {
		// With only phone-state permission, getDeviceId falls back to the unique id even while
		// Wi-Fi reports an address.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String uniqueId = WTCJNIBridge.getUniqueDeviceId();
		assertTrue(uniqueId.matches("[0-9A-F]{32}"));
		connectWifi("a4:5e:60:c1:22:13");
		assertEquals(uniqueId, WTCJNIBridge.getDeviceId());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		// Once Wi-Fi state can be read, the reported MAC becomes the device id as it stands,
		// lowercase with colons.
		assertEquals("a4:5e:60:c1:22:13", WTCJNIBridge.getDeviceId());
		// The placeholder address and a missing one both fall back to the unique id.
		connectWifi("02:00:00:00:00:00");
		assertEquals(uniqueId, WTCJNIBridge.getDeviceId());
		connectWifi(null);
		assertEquals(uniqueId, WTCJNIBridge.getDeviceId());

		// No address at first, then only the placeholder while Wi-Fi comes up.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(new WifiInfo() {
			// Flips after the first read, so the first call sees null and later calls see the
			// placeholder. Whichever read getDeviceId relies on, neither may become the id.
			private boolean read;

			@Override
			public String getMacAddress() {
				String macAddress = read ? "02:00:00:00:00:00" : null;
				read = true;
				return macAddress;
			}
		});
		assertEquals(uniqueId, WTCJNIBridge.getDeviceId());
	}

	@Test
	public void bridgeAnswersFromTheAppAndTheDevice() throws Exception {
		// Each bridge getter is checked against what Android reports or the test build's fixed
		// values, such as version 1.0.7 with code 8.
		assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), WTCJNIBridge.getAndroidID());
		assertEquals("1.0.7", WTCJNIBridge.getVersionName());
		assertEquals(8, WTCJNIBridge.getVersionCode());
		assertEquals("Vegas Star Casino", WTCJNIBridge.getAppDisplayName());
		assertEquals(PACKAGE, WTCJNIBridge.getPackageName());
		assertEquals(main.getResources().getDisplayMetrics().densityDpi, WTCJNIBridge.getDPI());
		assertEquals(app.getString(R.string.hockey_id), WTCJNIBridge.getHockeyAppId());
		assertEquals(Build.VERSION.RELEASE, WTCJNIBridge.getOSVersion());
		assertEquals(Build.MODEL, WTCJNIBridge.getModel());
		assertEquals(Build.MANUFACTURER, WTCJNIBridge.getManufacturer());
		// isAppInstalled and IsFileExist answer with ints, 1 for yes and 0 for no.
		assertEquals(1, WTCJNIBridge.isAppInstalled(PACKAGE));
		assertEquals(0, WTCJNIBridge.isAppInstalled("com.example.notinstalled"));
		assertEquals(0, WTCJNIBridge.IsFileExist("no/such/file.png"));

		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		// Without GET_ACCOUNTS the answer is the empty string, not an error.
		assertEquals("", WTCJNIBridge.getAccounts());
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		// With the permission, each account is written as name/type plus a semicolon, and the
		// whole list is Base64-encoded.
		assertEquals("player@example.com/com.google;", new String(Base64.decode(WTCJNIBridge.getAccounts(), Base64.DEFAULT), "UTF-8"));

		// The setter takes a boolean, but the getter answers 1 or 0.
		WTCJNIBridge.setLockScreenEnabled(true);
		assertEquals(1, WTCJNIBridge.isLockScreenEnabled());
		WTCJNIBridge.setLockScreenEnabled(false);
		assertEquals(0, WTCJNIBridge.isLockScreenEnabled());
	}

	@Test
	public void storeLinksAndRatingOpenTheStorePages() {
		// The flavour under test is not an Amazon one, so every link points at Google Play.
		assertEquals("googleplay", WTCJNIBridge.getPlatformName());
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, WTCJNIBridge.getAppHttplink());
		WTCJNIBridge.openAppLink();
		Intent store = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + PACKAGE, store.getDataString());
		WTCJNIBridge.openURL("https://www.example.com/news");
		assertEquals("https://www.example.com/news", nextStartedActivity().getDataString());

		// launchRate only shows a dialog. The store opens once its positive button is clicked and
		// the main looper runs.
		WTCJNIBridge.launchRate();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + PACKAGE, nextStartedActivity().getDataString());
	}
}
