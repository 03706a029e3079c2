/*
 * Robolectric tests of Main's lifecycle: what onCreate wires into ZenSDK, WTCJNIBridge and the
 * lock-screen preferences, what closing it schedules, and how view links reach the game. The
 * native game logs each call it receives under the call's name, so tests read ShadowLog by tag to
 * see what the game was given. Statics are reset before each test because they outlive a test.
 */
package com.brilano.worldtourcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.facebook.applinks.AppLinkData;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The launcher intent, shared with the other test classes so they start Main as a home-screen
	 * tap would.
	 */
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
		// The first log under that tag is the exact JSON passed in, which shows a native call
		// really arrived.
		assertEquals("{\"start\":1}", ShadowLog.getLogsForTag("setUrlParameters").get(0).msg);

		// Adjust comes first and Flurry second; the casts below depend on that order.
		assertEquals(2, ZenSDK.getTrackingProviders().size());
		AdjustTrackingProvider adjust = (AdjustTrackingProvider) ZenSDK.getTrackingProviders().get(0);
		assertEquals("aaa002", adjust.eventTokens.get("Purchase"));
		assertEquals("aaa100", adjust.eventTokens.get("level100_achieved"));
		assertEquals("PLACEHOLDERFLURRYKEY", ((FlurryTrackingProvider) ZenSDK.getTrackingProviders().get(1)).apiKey);
		assertEquals("googleplay", ZenSDK.getPaymentConfig().channel);
		ZenSocialSDKAdapterFacebook facebook = (ZenSocialSDKAdapterFacebook) ZenSDK.getSocialManagers().get(0);
		// The Facebook adapter's device id is the same Android id that BaseMain exposes.
		assertEquals(BaseMain.androidId(), ((ZenSocialSDKAdapterConfigFacebook) facebook.config).device_id);
		assertEquals("0000aaaa", ((SupersonicRewardedVideo) ZenRewardedVideoManager.getInstance().getAdapter()).config.appKey);
		// onCreate hands the bridge this very activity, not the application.
		assertSame(main, TestSupport.getStatic(WTCJNIBridge.class, "mContext"));

		// onCreate starts LockService and stores the lock-check servers and the app name the
		// module reads.
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		PreferencesUtil util = PreferencesUtil.getInstance(app);
		assertEquals("https://wt1.s1.lockcheck.example/app_check/", util.getServer1());
		assertEquals("https://wt1.s2.lockcheck.example/app_check/", util.getServer2());
		assertEquals("Vegas Star Casino", util.getAppName());
		// After setup, the last lifecycle call forwarded to ZenSDK is onResume.
		assertEquals("onResume", ZenSDK.getLastLifecycleCall());
		// No config is stored in this test, so no terms dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void closeSchedulesLockServiceAndEndsProcess() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, LAUNCH).setup();
		Application app = RuntimeEnvironment.getApplication();
		// Consumes the LockService start from onCreate, so the later read sees only the start the
		// alarm triggers.
		shadowOf(app).getNextStartedService();

		controller.pause().stop().destroy();

		// onDestory is the literal string ZenSDK records for destroy.
		assertEquals("onDestory", ZenSDK.getLastLifecycleCall());
		// Destroying Main also kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The restart alarm uses elapsed time without wakeup. Robolectric's clock does not move
		// during the test, so the trigger equals now plus exactly 3000 ms.
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals(SystemClock.elapsedRealtime() + 3000, alarm.getTriggerAtMs());
		// Sending the alarm's pending intent starts LockService again.
		alarm.operation.send();
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** What the native game stand-in logged for this call, once the GL thread has run what was queued. */
	private static List<String> gameReceived(Main main, String call) throws InterruptedException {
		// Work queued on the GL thread runs in order, so once this latch fires, every call queued
		// earlier has reached the game.
		CountDownLatch queued = new CountDownLatch(1);
		main.runOnGLThread(queued::countDown);
		// Fails, rather than hangs, if the GL thread does not run the task within 10 s.
		assertTrue(queued.await(10, TimeUnit.SECONDS));
		List<String> received = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(call)) {
			received.add(item.msg);
		}
		return received;
	}

	@Test
	public void viewLinksHandTheRewardKeyAndParametersToTheGame() throws Exception {
		// Resolving the intent checks that Main's manifest entry declares this scheme.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vegasstarcasino://open?rk=abc&src=mail"));
		assertEquals(Main.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, link).setup();
		Main main = controller.get();
		assertEquals(Arrays.asList("abc"), gameReceived(main, "openAppByRewardKey"));
		// Every query parameter, the reward key included, reaches the game as one flat JSON object
		// of strings.
		assertEquals(Arrays.asList("{\"rk\":\"abc\",\"src\":\"mail\"}"), gameReceived(main, "setUrlParameters"));

		// Results carrying ACTION_VIEW links are handed on like a launch link, while the
		// ACTION_SEND one is ignored; the pause and resume below lets Main act on them.
		main.onActivityResult(1, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse("vegasstarcasino://open?src=push")));
		main.onActivityResult(1, Activity.RESULT_OK, new Intent(Intent.ACTION_SEND, Uri.parse("vegasstarcasino://open?rk=send")));
		controller.pause().resume();
		// The push link has no rk, so the reward list is still just abc; it adds a second
		// setUrlParameters entry holding only src.
		assertEquals(Arrays.asList("abc"), gameReceived(main, "openAppByRewardKey"));
		assertEquals(2, gameReceived(main, "setUrlParameters").size());
		assertEquals("{\"src\":\"push\"}", gameReceived(main, "setUrlParameters").get(1));

		// A link clicked before the install reaches the game when the app is then opened normally.
		AppLinkData.recordDeferredLink(Uri.parse("vegasstarcasino://open?rk=later"));
		Main installed = Robolectric.buildActivity(Main.class, LAUNCH).setup().get();
		// ShadowLog keeps entries for the whole test, so the earlier abc comes first.
		assertEquals(Arrays.asList("abc", "later"), gameReceived(installed, "openAppByRewardKey"));
	}
}
