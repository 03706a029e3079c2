package com.brilano.worldtourcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import com.brilano.jni.WTCJNIBridge;
import com.brilano.rewardedvideo.SupersonicRewardedVideo;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKAdapterFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FlurryTrackingProvider;
import com.brilano.zensdk.ZenSDK;

import net.prirovik.lockscreen.LockService;
import net.prirovik.lockscreen.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	public static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Before
	public void setUp() {
		TestSupport.resetStatics();
	}

	@Test
	public void startRunsOnCreateThroughToTheEnd() {
		Main main = Robolectric.buildActivity(Main.class, LAUNCH).setup().get();
		Application app = RuntimeEnvironment.getApplication();

		// The native stand-in is loaded: a native call reaches it and it logs what it got.
		WTCJNIBridge.setUrlParameters("{\"start\":1}");
		assertEquals("{\"start\":1}", ShadowLog.getLogsForTag("setUrlParameters").get(0).msg);

		assertEquals(2, ZenSDK.getTrackingProviders().size());
		AdjustTrackingProvider adjust = (AdjustTrackingProvider) ZenSDK.getTrackingProviders().get(0);
		assertEquals("aaa002", adjust.eventTokens.get("Purchase"));
		assertEquals("aaa100", adjust.eventTokens.get("level100_achieved"));
		assertEquals("PLACEHOLDERFLURRYKEY", ((FlurryTrackingProvider) ZenSDK.getTrackingProviders().get(1)).apiKey);
		assertEquals("googleplay", ZenSDK.getPaymentConfig().channel);
		ZenSocialSDKAdapterFacebook facebook = (ZenSocialSDKAdapterFacebook) ZenSDK.getSocialManagers().get(0);
		assertEquals(BaseMain.androidId(), ((ZenSocialSDKAdapterConfigFacebook) facebook.config).device_id);
		assertEquals("0000aaaa", ((SupersonicRewardedVideo) ZenRewardedVideoManager.getInstance().getAdapter()).config.appKey);
		assertSame(main, TestSupport.getStatic(WTCJNIBridge.class, "mContext"));

		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		PreferencesUtil util = PreferencesUtil.getInstance(app);
		assertEquals("https://wt1.s1.lockcheck.example/app_check/", util.getServer1());
		assertEquals("https://wt1.s2.lockcheck.example/app_check/", util.getServer2());
		assertEquals("Vegas Star Casino", util.getAppName());
		assertEquals("onResume", ZenSDK.getLastLifecycleCall());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void closeSchedulesLockServiceAndEndsProcess() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, LAUNCH).setup();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).getNextStartedService();

		controller.pause().stop().destroy();

		assertEquals("onDestory", ZenSDK.getLastLifecycleCall());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals(SystemClock.elapsedRealtime() + 3000, alarm.getTriggerAtMs());
		alarm.operation.send();
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
