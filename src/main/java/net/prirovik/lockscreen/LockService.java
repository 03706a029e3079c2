/*
 * Runs the lock-check fetch on a worker thread, then turns power and screen broadcasts into stored
 * state and the charging screen. The power flag is written on connect and disconnect and read on
 * screen-on, so screen-on only opens the screen after a connect the service itself received. The
 * receiver lives from onCreate to onDestroy.
 */
package net.prirovik.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Fetches the lock-check config once when created, and shows the charging screen when power is
 * connected, or when the screen comes on while it is.
 */
public class LockService extends Service {
	public static final String ACTION_SPEEDCHARGING_LASTTIME = "LOCK_SERVICE_SPEEDCHARGING_LASTTIME";
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getPlacementId blocks on network I/O, so it must not run on the main thread, where
		// onCreate is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new LockScreenController(getApplicationContext()).getPlacementId();
			}
		}).start();

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				PreferencesUtil util = PreferencesUtil.getInstance(getApplicationContext());
				String action = intent.getAction();
				if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
					util.setPowerConnected(true);
					// Shown right after the flag is stored. showSpeedCharging still checks that
					// the lock screen is enabled and the config is valid.
					showSpeedCharging();
				} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
					util.setPowerConnected(false);
				} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					if (util.getPowerConnected()) {
						showSpeedCharging();
					}
				} else if (ACTION_SPEEDCHARGING_LASTTIME.equals(action)) {
					// The custom action only stamps the current time; nothing is shown.
					util.setLastSpeedChargingTime(System.currentTimeMillis());
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(ACTION_SPEEDCHARGING_LASTTIME);
		registerReceiver(receiver, filter);
	}

	/**
	 * Only when the user has enabled the lock screen and the stored config is valid.
	 */
	private void showSpeedCharging() {
		PreferencesUtil util = PreferencesUtil.getInstance(getApplicationContext());
		if (util.getLockScreenEnabled() && util.isLockScreenConfigValid()) {
			Intent intent = new Intent(this, SpeedChargingActivity.class);
			// A service has no task of its own, so an activity started from it needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate. Without it, the receiver would outlive the
		// service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
