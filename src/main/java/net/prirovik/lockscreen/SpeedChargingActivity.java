/*
 * Full-screen charging screen shown over the keyguard, with the time, the date, the battery level,
 * a three-step progress graphic and a Facebook native ad. onStart registers receivers for minute
 * ticks and battery changes; onStop unregisters them and broadcasts
 * LockService.ACTION_SPEEDCHARGING_LASTTIME. The content sits in a screen-wide drawer that opens
 * at creation. When the user closes the drawer, the activity calls
 * LockScreenController.getPlacementId off the main thread and finishes. Tapping the ad or the
 * setting control also closes the screen.
 */
package net.prirovik.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.john.waveview.WaveView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class SpeedChargingActivity extends FragmentActivity {
	public static final String TAG = "lockscreen";
	private WaveView waveView;
	private TextView batteryPercent;
	private LinearLayout adContainer;
	private TextView time;
	private TextView dateTV;
	private ImageView step1Dot;
	private ImageView step2;
	private ImageView step2Dot;
	private ImageView step3;
	/**
	 * Indexed by DAY_OF_WEEK minus 1, so the values 1..7 map to entries 0..6; for example, Sunday
	 * (1) gives index 0.
	 */
	public static String[] weekdayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	/**
	 * Indexed directly by Calendar.MONTH, which is 0 for January.
	 */
	public static String[] monthNames = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "January" };
	private BroadcastReceiver timeBroadcast;
	private BroadcastReceiver batteryBroadcast;
	/**
	 * Holds the last EXTRA_LEVEL from a battery broadcast, which updateBattery compares as a
	 * percentage.
	 */
	private int batteryLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "SpeedChargingActivity.onCreate");
		super.onCreate(savedInstanceState);
		// These flags let the window appear over the lock screen, dismiss a non-secure keyguard
		// and hide the status bar.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.speed_charging);
		initView();
		try {
			// If the drawer cannot be set up, the screen closes before logging the event or
			// showing the app name.
			initDrawerLayout();
		} catch (Exception e) {
			finish();
			return;
		}

		// Analytics failures are swallowed so they cannot stop the screen from showing.
		try {
			AppEventsLogger.newLogger(getApplicationContext()).logEvent("speed_charge_show");
		} catch (Exception e) {
		}

		// The name comes from preferences, where LockScreen.initApp saved it.
		String appName = PreferencesUtil.getInstance(getApplicationContext()).getAppName();
		((TextView) findViewById(R.id.app_name)).setText("Powered by " + appName);
	}

	private void initDrawerLayout() {
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View drawer = findViewById(R.id.drawer);
		// The drawer is widened to the full screen width and opened from the end edge, so it
		// covers the window; swiping it shut is how the screen is dismissed.
		int width = getResources().getDisplayMetrics().widthPixels;
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
		params.width = width;
		drawer.setLayoutParams(params);
		drawerLayout.openDrawer(Gravity.END);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// On API 15 and below the call runs on a plain thread; newer versions use
				// AsyncTask's thread pool so it does not queue behind other tasks.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							new LockScreenController(getApplicationContext()).getPlacementId();
						}
					}).start();
				} else {
					new InitLockScreenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
				// Finishes right away, without waiting for the background call to complete.
				SpeedChargingActivity.this.finish();
			}
		});
	}

	/**
	 * Only the setting view is handled: it opens SettingActivity and closes this screen.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.setting) {
			startActivity(new Intent(this, SettingActivity.class));
			SpeedChargingActivity.this.finish();
		}
	}

	private void initView() {
		waveView = (WaveView) findViewById(R.id.wave_view);
		batteryPercent = (TextView) findViewById(R.id.battery_percent);
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		time = (TextView) findViewById(R.id.time);
		dateTV = (TextView) findViewById(R.id.date);
		step1Dot = (ImageView) findViewById(R.id.step1_dot);
		step2 = (ImageView) findViewById(R.id.step2);
		step2Dot = (ImageView) findViewById(R.id.step2_dot);
		step3 = (ImageView) findViewById(R.id.step3);
		// The clock and the ad are set up once here; the receivers registered in onStart keep the
		// time and battery current afterwards.
		setTimeAndDate();
		initFacebookAd();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerBattery();
		registerTime();
	}

	public void setTimeAndDate() {
		TimeZone tz = TimeZone.getDefault();
		// Uses Locale.US with the default time zone, so the fields are local time in 24-hour form.
		GregorianCalendar cal = new GregorianCalendar(tz, Locale.US);
		cal.setTimeInMillis(System.currentTimeMillis());
		// Set time
		StringBuilder result = new StringBuilder();
		appendTwoDigits(result, cal.get(Calendar.HOUR_OF_DAY));
		result.append(':');
		appendTwoDigits(result, cal.get(Calendar.MINUTE));
		time.setText(result.toString());

		// Set Date
		StringBuilder dateResult = new StringBuilder();
		// For Monday 5 March this builds "Monday,March 05 ", with no space after the comma and a
		// trailing space.
		dateResult.append(weekdayNames[cal.get(GregorianCalendar.DAY_OF_WEEK) - 1]);
		dateResult.append(',');
		dateResult.append(monthNames[cal.get(GregorianCalendar.MONTH)]);
		dateResult.append(' ');
		appendTwoDigits(dateResult, cal.get(GregorianCalendar.DAY_OF_MONTH));
		dateResult.append(' ');
		dateTV.setText(dateResult.toString());
	}

	/**
	 * Pads values below 10 with a zero: 7 becomes "07", while 12 stays "12".
	 */
	private static void appendTwoDigits(StringBuilder sb, int n) {
		if (n < 10) {
			sb.append('0');
		}
		sb.append(n);
	}

	public void registerTime() {
		timeBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setTimeAndDate();
			}
		};
		// ACTION_TIME_TICK arrives once a minute and refreshes the clock; this broadcast only
		// reaches receivers registered at runtime.
		this.registerReceiver(timeBroadcast, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	/**
	 * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and the
	 * level shows without waiting for a change.
	 */
	public void registerBattery() {
		batteryBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					// Only STATUS_CHARGING counts as charging; full, discharging and unknown all
					// give false.
					boolean isCharging = (BatteryManager.BATTERY_STATUS_CHARGING == intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
					// The raw EXTRA_LEVEL is taken directly as the percentage shown and compared
					// below.
					batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					updateBattery(isCharging);
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		this.registerReceiver(batteryBroadcast, filter);
	}

	private void updateBattery(boolean isCharging) {
		batteryPercent.setText("" + batteryLevel);
		waveView.setProgress(batteryLevel);
		// There are three bands. Under 80 animates step 1; 80 to 99 marks step 2 and animates its
		// dot; 100 or more marks all three steps. For example, level 85 while charging starts the
		// frame animation on step2Dot, and when not charging it shows a static dot instead.
		if (batteryLevel < 80) {
			if (isCharging) {
				step1Dot.setImageResource(R.drawable.ic_dot_frame_anim);
				// The cast and start() rely on ic_dot_frame_anim being an AnimationDrawable.
				AnimationDrawable frame = (AnimationDrawable) step1Dot.getDrawable();
				frame.start();
			} else {
				step1Dot.setImageResource(R.drawable.ic_dot_animation_step2);
			}
			step2.setImageResource(R.drawable.ic_step2_normal);
			step2Dot.setImageResource(R.drawable.ic_dot_animation_default);
			step3.setImageResource(R.drawable.ic_step3_normal);
		} else if (batteryLevel < 100) {
			step1Dot.setImageResource(R.drawable.ic_dot_animation_step3);
			step2.setImageResource(R.drawable.ic_step2_doing);
			if (isCharging) {
				step2Dot.setImageResource(R.drawable.ic_dot_frame_anim);
				AnimationDrawable frame = (AnimationDrawable) step2Dot.getDrawable();
				frame.start();
			} else {
				step2Dot.setImageResource(R.drawable.ic_dot_animation_step2);
			}
			step3.setImageResource(R.drawable.ic_step3_normal);
		} else {
			step1Dot.setImageResource(R.drawable.ic_dot_animation_step3);
			step2.setImageResource(R.drawable.ic_step2_doing);
			step2Dot.setImageResource(R.drawable.ic_dot_animation_step3);
			step3.setImageResource(R.drawable.ic_step3_doing);
		}
	}

	private void initFacebookAd() {
		// If NativeAdManager holds a preloaded ad and its prebuilt view, they are shown. Otherwise
		// a fresh ad is loaded with the stored placement id and shown once it arrives.
		NativeAd facebookNativeAd = NativeAdManager.getPreloadFacebookAd(this);
		if (facebookNativeAd != null) {
			adLoaded(facebookNativeAd, NativeAdManager.getPreloadFacebookAdView());
		} else {
			final NativeAd loadingFacebookNativeAd = new NativeAd(this, NativeAdManager.Facebook_native_placement_id);
			AdSettings.addTestDevice("274c77ae1fd6c3cf08480cfcaec35a80");
			AdSettings.addTestDevice("16CB7B881931A533E944CA56C14A6530");
			loadingFacebookNativeAd.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					Log.d("zwtad", "facebook ad error:" + error.getErrorMessage());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					if (ad != null) {
						// Passes a null view so that adLoaded inflates and binds one.
						adLoaded((NativeAd) ad, null);
					}
				}

				@Override
				public void onAdClicked(Ad ad) {

				}
			});
			loadingFacebookNativeAd.loadAd();
		}
	}

	private void adLoaded(NativeAd ad, View adView) {
		// A fresh ad needs a view inflated from facebook_ad_unit_1 and bound to it; a preloaded ad
		// arrives with its view.
		if (adView == null) {
			adView = getLayoutInflater().inflate(R.layout.facebook_ad_unit_1, null);
			NativeAdManager.inflateFacebookAd(this, ad, adView);
		}
		// Clears the container first, so only one ad shows even if this runs more than once.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		// Replaces the ad's listener so that a click on the ad closes this screen.
		ad.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {
				SpeedChargingActivity.this.finish();
			}
		});
		// Once an ad is on screen, forceReloadAd is called with this activity.
		NativeAdManager.forceReloadAd(this);
	}

	@Override
	public void onStop() {
		// Unregisters the receivers made in onStart. Each onStart creates new ones, so every start
		// must be matched by a stop here.
		this.unregisterReceiver(batteryBroadcast);
		this.unregisterReceiver(timeBroadcast);

		// Sent on every stop, whether the screen was closed or only covered.
		Intent speedChargingIntent = new Intent(LockService.ACTION_SPEEDCHARGING_LASTTIME);
		this.sendBroadcast(speedChargingIntent);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs getPlacementId on a pool thread; used on API 16 and up.
	 */
	private class InitLockScreenTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return new LockScreenController(getApplicationContext()).getPlacementId();
		}

		@Override
		protected void onPostExecute(String cloudConfigResultString) {
			if (cloudConfigResultString != null && !cloudConfigResultString.trim().equals("")) {
			}
			super.onPostExecute(cloudConfigResultString);
		}
	}
}
