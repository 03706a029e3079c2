/*
 * An abstract Cocos2d-x host activity that sets up the game's SDK layer when it is created:
 * tracking providers, payment channels from a subclass config, a social adapter built by
 * reflection from JSON, and a rewarded-video adapter, before starting the native bridge and the
 * lock-screen module. Lifecycle callbacks are forwarded to ZenSDK after the superclass call. URIs
 * from view intents, activity results and deferred app links are turned into a JSON object of
 * query parameters and passed to native code on the GL thread. The static mActivity and mHandler
 * are shared by all instances. A policy dialog appears at most once, and only while the
 * lock-screen config is valid and the feature is off.
 */
package com.brilano.worldtourcasino;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.facebook.applinks.AppLinkData;
import com.brilano.jni.WTCJNIBridge;
import com.brilano.log.MyLog;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.rewardedvideo.SupersonicRewardedVideo;
import com.brilano.rewardedvideo.ZenRewardedVideoAdapter;
import com.brilano.rewardedvideo.ZenRewardedVideoAdapterConfig;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FlurryTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;
import net.prirovik.lockscreen.LockScreen;
import net.prirovik.lockscreen.PolicyInterface;
import net.prirovik.lockscreen.PreferencesUtil;
import net.prirovik.lockscreen.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMain extends Cocos2dxActivity implements ZenGameListener, PolicyInterface {

	private static String TAG = "WorldTourCasino";
	/**
	 * A no-argument Handler binds to the looper of whichever thread first loads this class;
	 * runOnJavaThread posts every runnable onto it.
	 */
	static Handler mHandler = new Handler();
	/**
	 * Set in onCreate and not cleared in onDestroy, so getInstance returns null only before the
	 * first onCreate.
	 */
	private static Cocos2dxActivity mActivity = null;
	public static Cocos2dxActivity getInstance() {
		return mActivity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		MyLog.setDebuggable((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		MyLog.i(TAG, "=====onCreate()");

		// The sandbox flag is read once from manifest meta-data and used both for building
		// tracking providers and for the sandbox alert below.
		boolean mIsInSandBoxMode = isInSandBoxMode();
		ZenSDK.Initialize(this, this, this);
		// Providers, payment channels and social managers are registered before ZenSDK.onCreate
		// receives the saved state.
		ZenSDK.AddTrackingProviders(CreateTrackingProviders(mIsInSandBoxMode));
		ZenSDK.AddPaymentChannelsFromConfig(CreateZenPaymentChannelManagerConfig());
		ZenSDK.AddSocialManagers(CreateSocialManagers());

		InitRewardedVideo();
		ZenSDK.onCreate(savedInstanceState);

		WTCJNIBridge.initialize(this);

		if(mIsInSandBoxMode)
		{
			// Informational only: the null positive-button listener just dismisses the alert.
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(BaseMain.getContext());
			adBuilder.setMessage("Adjust is in SandBox");
			adBuilder.setPositiveButton("OK", null);
			adBuilder.setCancelable(true);
			adBuilder.create().show();
		}
		boolean isDebug = false;
		if((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(BaseMain.getContext());
			adBuilder.setMessage("Deubg Flag is true");
			adBuilder.setPositiveButton("OK", null);
			adBuilder.setCancelable(true);
			adBuilder.create().show();
			isDebug = true;
		}
		// Debug builds send the lock-screen module to staging check endpoints, release builds to
		// production ones.
		if (isDebug) {
			LockScreen.init(this,null,"https://stage.s1.lockcheck.example/debug/app_check/true","https://stage.s2.lockcheck.example/debug/app_check/true");
		} else {
			LockScreen.init(this,null,"https://wt1.s1.lockcheck.example/app_check/","https://wt1.s2.lockcheck.example/app_check/");
		}
		LockScreen.initApp(this, getString(R.string.app_name), null);

		// Runs the policy check at startup; onPolicy can run it again later.
		showPolicy();
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onPolicy() {
		// Hops to the UI thread because showPolicy builds and shows a Dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPolicy();
			}
		});
	}

	/**
	 * The dialog needs three things: a valid lock-screen config, the feature still disabled, and
	 * the dialog not shown before. The shown flag is set right after show(), so pressing Quit
	 * still keeps the question from coming back.
	 */
	public void showPolicy() {
		PreferencesUtil util = PreferencesUtil.getInstance(getApplicationContext());
		if (util.isLockScreenConfigValid()) {
			boolean isEnabled = util.getLockScreenEnabled();

			// Show confirmation dialog if the user hasn't accepted yet
			if (!isEnabled && !util.hasLSSettingShown()) {
				TermDialog dlg = new TermDialog(BaseMain.this);
				dlg.show();
				util.setLSSettingShown(true);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZenSDK.onStart();
		Log.d(TAG, "onStart");
		// The activity receives policy callbacks only between onStart and onStop; onStop resets
		// the field to null.
		LockScreen.policyInterface = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		ZenSDK.onResume();
		// Crash and update managers are registered again on every resume with the same resource
		// id.
		CrashManager.register(BaseMain.this, getString(com.brilano.vegasstarcasino.R.string.hockey_id));
		UpdateManager.register(BaseMain.this, getString(com.brilano.vegasstarcasino.R.string.hockey_id));

		// Deferred app-link data is fetched only when the activity's intent carries no link. A
		// handled link is cleared, so a later resume does not send it again.
		final Intent urlIntent = getIntent();
		if(handleOpenURL(urlIntent))
		{
			urlIntent.setData(null);
		}
		else
		{
			// handleOpenURLUri hands its work to the GL thread, so the thread this callback runs
			// on does not matter.
			AppLinkData.fetchDeferredAppLinkData(this,
					new AppLinkData.CompletionHandler() {
						@Override
						public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
							if (appLinkData != null) {
								handleOpenURLUri(appLinkData.getTargetUri());
							}
						}
					}
			);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZenSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZenSDK.onStop();
		LockScreen.policyInterface = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZenSDK.onDestory();
		// After ZenSDK teardown the whole process ends, not just the activity.
		Cocos2dxHelper.terminateProcess();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish by default; ZenSDK decides what
		// Back does.
		ZenSDK.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result intent is checked for a view link too, before ZenSDK sees the result.
		handleOpenURL(data);
		ZenSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	abstract protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig();

	/**
	 * Returns null for Amazon builds, when the AdjustAppToken meta-data is missing or empty, or
	 * when reading a token resource throws; the caller then skips it. isInSandBoxMode is not read
	 * here.
	 */
	private ITrackingProvider TryCreateAdjustTrackingProvider(boolean isInSandBoxMode)
	{
		AdjustTrackingProvider trackingProvider = null;
		if(!isAmazon())
		{
			try {
				String adjustAppToken = getManifestMetaDataString("AdjustAppToken");
				if (adjustAppToken != null && adjustAppToken.length() != 0) {
					// Maps each tracked event name to its token from string resources, ten entries
					// in all.
					Map<String, String> eventTokens = new HashMap<String, String>();
					eventTokens.put("social_login", getString(com.brilano.vegasstarcasino.R.string.social_login));
					eventTokens.put("Purchase", getString(com.brilano.vegasstarcasino.R.string.Purchase));
					eventTokens.put("level5_achieved", getString(com.brilano.vegasstarcasino.R.string.level5_achieved));
					eventTokens.put("level10_achieved", getString(com.brilano.vegasstarcasino.R.string.level10_achieved));
					eventTokens.put("level15_achieved", getString(com.brilano.vegasstarcasino.R.string.level15_achieved));
					eventTokens.put("level20_achieved", getString(com.brilano.vegasstarcasino.R.string.level20_achieved));
					eventTokens.put("level30_achieved", getString(com.brilano.vegasstarcasino.R.string.level30_achieved));
					eventTokens.put("level50_achieved", getString(com.brilano.vegasstarcasino.R.string.level50_achieved));
					eventTokens.put("level80_achieved", getString(com.brilano.vegasstarcasino.R.string.level80_achieved));
					eventTokens.put("level100_achieved", getString(com.brilano.vegasstarcasino.R.string.level100_achieved));
					trackingProvider = new AdjustTrackingProvider(this, eventTokens);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return trackingProvider;
	}

	abstract public boolean isAmazon();

	private List<ITrackingProvider> CreateTrackingProviders(boolean isInSandBoxMode)
	{
		List<ITrackingProvider> aTrackingProviders = new ArrayList<ITrackingProvider>();
		ITrackingProvider adjustTrackingProvider = TryCreateAdjustTrackingProvider(isInSandBoxMode);
		if(adjustTrackingProvider != null) {
			aTrackingProviders.add(adjustTrackingProvider);
		}
		// The Flurry provider is always added after the optional one, so the list holds one or two
		// entries.
		aTrackingProviders.add(new FlurryTrackingProvider(this, getString(com.brilano.vegasstarcasino.R.string.flurry_id)));
		return aTrackingProviders;
	}

	/**
	 * createObjectFromJson reads the config class from the "class" key and copies device_id into
	 * the public field of the same name. Any failure gives null.
	 */
	protected ZenSocialSDKAdapterConfig createFacebookConfig() {
		ZenSocialSDKAdapterConfig config  = null;
		try {
			JSONObject configJson = new JSONObject();
			configJson.put("class", "com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook");
			configJson.put("device_id", BaseMain.androidId());
			config = (ZenSocialSDKAdapterConfig) createObjectFromJson(configJson);
		}
		catch (Exception e) {
		}
		return config;
	}

	protected List<ZenSocialSDKAdapter> CreateSocialManagers() {
		List<ZenSocialSDKAdapter> aSocialManagers = new ArrayList<ZenSocialSDKAdapter>();
		try {
			ZenSocialSDKAdapterConfig fbconfig = createFacebookConfig();
			// The adapter class is named by the config itself. A null config makes this
			// dereference throw; the catch logs it and an empty list is returned.
			ZenSocialSDKAdapter adapter = (ZenSocialSDKAdapter) Class.forName(fbconfig.adapter_class_name).newInstance();
			adapter.init(fbconfig, this);
			aSocialManagers.add(adapter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return aSocialManagers;
	}

	private boolean isInSandBoxMode() {
		String gameEnv = getManifestMetaDataString("GameEnvironment");
		MyLog.d(TAG, "Game environment is: " + gameEnv);
		// Calling equals on the literal gives false rather than throwing when the meta-data value
		// is null.
		return "sandbox".equals(gameEnv);
	}

	private String getManifestMetaDataString(String key) {
		try {
			// The NullPointerException branch covers an app with no meta-data bundle. A missing
			// key just returns null from getString.
			ApplicationInfo app = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			return bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.d(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			MyLog.d(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Create a class from the json object. We expect it to hold a class field, and its constructor should be callable with no arguments.
	 *
	 * @param config
	 *            JSON object describing the class.
	 * @return Created object based off of the json representation
	 */
	protected Object createObjectFromJson(JSONObject config) {
		Object object = null;
		try {
			// A missing "class" key, a class that can't be found or built, or a field mismatch all
			// end in the catch, which returns null.
			String className = (String) config.get("class");

			/*
			 * lookup method recreate the class by searching the class path
			 * then instantiate it.
			 */

			Class<?> lookup;
			lookup = Class.forName(className);

			object = lookup.newInstance();
			Class<?> theobject = object.getClass();
			@SuppressWarnings("unchecked")
			Iterator<String> inter = config.keys();
			// Every key except "class" is set on the public field of the same name; getField sees
			// only public fields, inherited ones included. For example
			// {"class":"X","device_id":"abc"} gives a new X with device_id set to "abc".
			while (inter.hasNext()) {
				String key = inter.next();
				if (key.equals("class")) {
					// the class name itself is not a field
				} else {
					Object configAttribute = config.get(key);
					Field field = theobject.getField(key);
					// The JSON value must match the field's type, or set throws
					// IllegalArgumentException and the whole object is dropped.
					field.set(object, configAttribute);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	public static String androidId() {
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public void runOnJavaThread(Runnable r)
	{
		mHandler.post(r);
	}

	public boolean handleOpenURL(Intent intent)
	{
		Uri uri;
		// Only ACTION_VIEW intents count; a null intent or any other action yields a null URI and
		// a false result.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			uri = intent.getData();
		}
		else
		{
			uri = null;
		}
		return handleOpenURLUri(uri);
	}

	private boolean handleOpenURLUri(Uri uri)
	{
		// True whenever a URI is present, even one with no query parameters, so the caller clears
		// the intent data.
		boolean hasOpenURL = false;
		if(uri != null) {
			hasOpenURL = true;
			Set<String> keys = uri.getQueryParameterNames();
			final JSONObject jsonObject = new JSONObject();
			for(String key : keys)
			{
				try {
					jsonObject.put(key, uri.getQueryParameter(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Values are captured as finals so the runnable can read them when it later runs on
			// the GL thread.
			final String valueRK = uri.getQueryParameter("rk");
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Log.i("BaseMain", "runOnGLThread");
					// The reward key is sent first, then all parameters. In the example above,
					// openAppByRewardKey("abc") runs before setUrlParameters.
					if(valueRK != null && valueRK.length() > 0) {
						WTCJNIBridge.openAppByRewardKey(valueRK);
					}
					// An empty JSONObject serialises as "{}", so parameters are sent even when the
					// URI has none.
					if (jsonObject.toString().length() > 0) {
						WTCJNIBridge.setUrlParameters(jsonObject.toString());
					}
				}
			});
		}
		return hasOpenURL;
	}

	/**
	 * On failure the error is logged and no adapter is set on the rewarded-video manager.
	 */
	protected void InitRewardedVideo()
	{
		try {
			Log.d(TAG, "InitRewardedVideo");
			ZenRewardedVideoAdapterConfig baseconfig = new ZenRewardedVideoAdapterConfig();
			baseconfig.appKey = getString(com.brilano.vegasstarcasino.R.string.supersonicId);
			ZenRewardedVideoAdapter adapter = new SupersonicRewardedVideo();
			adapter.init(baseconfig, this);
			ZenRewardedVideoManager.getInstance().setAdapter(adapter);
		}catch(Exception e)
		{
			Log.e(TAG, "supersonic create fail: " + e.getMessage());
		}
	}

	/**
	 * Not cancellable, so only its two buttons close it. OK turns the lock screen on; Quit closes
	 * it and leaves the setting as it was.
	 */
	private static class TermDialog extends Dialog{
		public TermDialog(final Context mContext) {
			super(mContext);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(com.brilano.vegasstarcasino.R.layout.include_policy_view);
			setCancelable(false);
			findViewById(com.brilano.vegasstarcasino.R.id.lock_dialog_ok_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferencesUtil util = PreferencesUtil.getInstance(mContext);
					util.setLockScreenEnabled(true);
					dismiss();
				}
			});
			findViewById(com.brilano.vegasstarcasino.R.id.lock_dialog_quit_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public void beforeProcessTerminate() {
		// Passes this context and 3000 to the lock-screen module just before the process ends.
		LockScreen.pendingStartService(this,3000);
	}
}
