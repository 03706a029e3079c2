/*
 * Static entry point that keeps the host app's settings in public static fields and starts the
 * lock service. A host calls initApp to record its name and icon. It calls init to save two server
 * strings through PreferencesUtil, keep the camera interface and lock activity class, and start
 * LockService. initAd sets a Facebook placement id and preloads an ad. pendingStartService
 * schedules one later start of LockService through AlarmManager.
 */
package net.prirovik.lockscreen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

public class LockScreen {

	public static Class lockActivityClass = null;
	public static CameraInterface cameraInterface = null;
	public static PolicyInterface policyInterface = null;
	public static Bitmap appIcon = null;
	public static String appName = "";

	public static void initApp(Context context, String appName, Bitmap appIcon) {
		LockScreen.appName = appName;
		LockScreen.appIcon = appIcon;

		// The name is kept in memory and also saved to preferences, where SpeedChargingActivity
		// reads it back for its footer.
		PreferencesUtil.getInstance(context).setAppName(appName);
	}

	/**
	 * Passes the current static lockActivityClass back in, so the class set earlier is kept; if
	 * none was ever set, it stays null.
	 */
	public static void init(Context context, CameraInterface aCameraInterface, String server1, String server2) {

		LockScreen.init(context, aCameraInterface, lockActivityClass, server1, server2);
	}

	public static void init(Context context, CameraInterface aCameraInterface, Class aLockActivityClass, String server1, String server2) {
		PreferencesUtil.getInstance(context).setServer1(server1);
		PreferencesUtil.getInstance(context).setServer2(server2);
		LockScreen.lockActivityClass = aLockActivityClass;
		LockScreen.cameraInterface = aCameraInterface;

		context.startService(new Intent(context, LockService.class));
	}

	public static void initAd(Context context, String facebookNativePlacementId) {
		NativeAdManager.setFacebookNativePlacementId(facebookNativePlacementId);
		NativeAdManager.preloadAd(context);
	}

	public static void startSetting(Activity activity) {
		Intent settingIntent = new Intent(activity, SettingActivity.class);
		activity.startActivity(settingIntent);
	}

	public static void pendingStartService(Activity activity, long timeMillis) {
		try {
			Intent restartService = new Intent(activity.getApplicationContext(), LockService.class);
			restartService.setPackage(activity.getPackageName());
			// Uses request code 1 with FLAG_ONE_SHOT. The same intent and code give a matching
			// PendingIntent, so the cancel below clears an earlier alarm and only one stays
			// pending.
			PendingIntent restartServicePI = PendingIntent.getService(activity.getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);

			AlarmManager alarmService = (AlarmManager) activity.getApplicationContext().getSystemService(Activity.ALARM_SERVICE);
			alarmService.cancel(restartServicePI);
			// ELAPSED_REALTIME counts from boot and does not wake the device; for example,
			// timeMillis 5000 fires about five seconds from now.
			alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timeMillis, restartServicePI);
			Log.v("lockscreen", "pendingStartService OK");
		} catch (Exception e) {
			// Any failure is only printed, and the caller gets no sign of it.
			e.printStackTrace();
		}
	}
}
