/*
 * Robolectric tests of the lock-screen module end to end. They cover the terms dialog shown from
 * Main, the config fetch with its fallback server, LockService's power and screen handling, the
 * charging screen's views and ad, and the settings toggle. Real HTTP servers on localhost act as
 * the lock-check servers, so fetches run on a worker thread, and await polls the main looper until
 * their effect shows. Servers a test opened are stopped after it.
 */
package net.prirovik.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.worldtourcasino.Main;
import com.brilano.worldtourcasino.MainTest;
import com.brilano.worldtourcasino.TestSupport;
import com.john.waveview.WaveView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/**
	 * A body PreferencesUtil treats as a valid config; {"result":false} and non-JSON bodies are
	 * not.
	 */
	private static final String VALID = "{\"result\":true}";
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/**
	 * Counts requests across all servers in a test. The server threads update it, hence the atomic
	 * type.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private Application app;
	private PreferencesUtil util;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
		util = PreferencesUtil.getInstance(app);
	}

	@After
	public void stopServers() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	private String serve(final String body) throws Exception {
		// Port 0 lets the OS pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The content length is sent up front, so the client reads exactly the body.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		servers.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app_check/";
	}

	private String downServer() throws Exception {
		// Starts a server only to learn a free port, then stops it, leaving a URL nobody listens
		// on, so connecting to it is refused.
		String url = serve("");
		servers.remove(servers.size() - 1).stop(0);
		return url;
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 10 ms, about 10 s in all, letting main-looper work posted by the
		// fetch thread run between checks.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** The service as Android starts it: from the intent the code sent. */
	private ServiceController<LockService> startLockService() {
		// Consumes the most recent pending service start, so each call needs its own earlier start
		// by Main or LockScreen.init.
		return Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create();
	}

	/**
	 * Returns null when LockService decided not to open the charging screen.
	 */
	private ActivityController<SpeedChargingActivity> powerConnected() {
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(SpeedChargingActivity.class, started).setup();
	}

	/** A valid config, the lock screen enabled and the service running; its servers unreachable. */
	private void enableLockScreen() {
		// Empty server URLs make the service's fetch fail, so the valid config stored here is
		// kept.
		util.setLockScreenConfig(VALID);
		util.setLockScreenEnabled(true);
		LockScreen.init(app, null, "", "");
		startLockService();
	}

	private static int resId(ImageView view) {
		// Compares drawables by the resource they were created from, since each image view may
		// hold a fresh Drawable object.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void termsShowOnceAndQuitLeavesLockScreenDisabled() {
		util.setLockScreenConfig(VALID);
		// A valid config stored before Main starts makes onCreate show the terms dialog.
		Robolectric.buildActivity(Main.class, MainTest.LAUNCH).setup();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		terms.findViewById(com.brilano.vegasstarcasino.R.id.lock_dialog_quit_button).performClick();
		assertFalse(terms.isShowing());
		assertFalse(util.getLockScreenEnabled());

		ShadowDialog.reset();
		// A second start shows no dialog, so the terms are offered only once, even after quit.
		Robolectric.buildActivity(Main.class, MainTest.LAUNCH).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void configArrivingWhileMainRunsShowsTermsAndOkEnables() throws Exception {
		Robolectric.buildActivity(Main.class, MainTest.LAUNCH).setup();
		assertNull(ShadowDialog.getLatestDialog());
		// Main is already running and no dialog is up, so a dialog can only come from the fetch
		// below.
		util.setServer1(serve(VALID));

		// The service's fetch gets VALID from server 1 and reaches Main through the policy
		// listener on the fetch thread; await gives the dialog time to appear.
		startLockService();
		await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(com.brilano.vegasstarcasino.R.id.lock_dialog_ok_button).performClick();
		assertTrue(util.getLockScreenEnabled());
	}

	@Test
	public void configIsFetchedFromTheSecondServerWhenTheFirstIsDown() throws Exception {
		String down = downServer();
		// Both servers refuse the connection, so getPlacementId returns null and nothing valid is
		// stored.
		LockScreen.init(app, null, down, downServer());
		LockScreenController controller = new LockScreenController(app);
		assertNull(controller.getPlacementId());
		assertFalse(util.isLockScreenConfigValid());
		// A reply is stored and returned even when it is not valid.
		util.setServer2(serve("{\"result\":false}"));
		assertEquals("{\"result\":false}", controller.getPlacementId());
		assertFalse(util.isLockScreenConfigValid());
		util.setServer2(serve("<html>not json</html>"));
		controller.getPlacementId();
		assertFalse(util.isLockScreenConfigValid());

		// Through the service this time: server 1 is down and server 2 serves VALID, so the stored
		// config becomes valid.
		LockScreen.init(app, null, down, serve(VALID));
		startLockService();
		await(() -> util.isLockScreenConfigValid());
	}

	@Test
	public void powerConnectedShowsChargingScreenOnlyWhenEnabled() {
		util.setLockScreenConfig(VALID);
		LockScreen.init(app, null, "", "");
		ServiceController<LockService> service = startLockService();
		// Not enabled, so no screen opens, but the power flag is still recorded.
		assertNull(powerConnected());
		assertTrue(util.getPowerConnected());

		util.setLockScreenEnabled(true);
		// Once enabled, screen-on alone opens the charging screen, because the stored flag says
		// power is still connected.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SpeedChargingActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(util.getPowerConnected());
		// destroy unregisters the receiver, so power broadcasts no longer reach it.
		service.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
	}

	@Test
	public void chargingScreenShowsBatteryTimeAndAppAndRecordsItsStop() {
		// Sets the app name the footer shows after Powered by.
		LockScreen.initApp(app, "Vegas Star Casino", null);
		enableLockScreen();
		ActivityController<SpeedChargingActivity> controller = powerConnected();
		SpeedChargingActivity screen = controller.get();

		long now = System.currentTimeMillis();
		// Time and date use the US locale: HH:mm, then the full weekday, a comma, the full month,
		// the day and a trailing space.
		assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(now)), ((TextView) screen.findViewById(R.id.time)).getText().toString());
		assertEquals(new SimpleDateFormat("EEEE,MMMM dd ", Locale.US).format(new Date(now)), ((TextView) screen.findViewById(R.id.date)).getText().toString());
		assertEquals("Powered by Vegas Star Casino", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());

		ImageView step1Dot = (ImageView) screen.findViewById(R.id.step1_dot);
		ImageView step2 = (ImageView) screen.findViewById(R.id.step2);
		ImageView step2Dot = (ImageView) screen.findViewById(R.id.step2_dot);
		ImageView step3 = (ImageView) screen.findViewById(R.id.step3);
		// At level 50 while charging, step 1's dot animates, and steps 2 and 3 show their normal
		// images.
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("50", ((TextView) screen.findViewById(R.id.battery_percent)).getText().toString());
		assertEquals(50, ((WaveView) screen.findViewById(R.id.wave_view)).getProgress());
		assertTrue(((AnimationDrawable) step1Dot.getDrawable()).isRunning());
		assertEquals(R.drawable.ic_step2_normal, resId(step2));
		assertEquals(R.drawable.ic_step3_normal, resId(step3));

		// Discharging at the same level switches step 1's dot to the step 2 animation drawable.
		battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(R.drawable.ic_dot_animation_step2, resId(step1Dot));

		// At 80 while charging, step 2 shows its doing image with its own animated dot.
		battery(80, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(R.drawable.ic_dot_animation_step3, resId(step1Dot));
		assertEquals(R.drawable.ic_step2_doing, resId(step2));
		assertTrue(((AnimationDrawable) step2Dot.getDrawable()).isRunning());
		assertEquals(R.drawable.ic_step3_normal, resId(step3));

		// Full at 100 puts step 3 in its doing state.
		battery(100, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(R.drawable.ic_dot_animation_step3, resId(step2Dot));
		assertEquals(R.drawable.ic_step3_doing, resId(step3));

		// The stored stop time stays 0 until the screen stops and the main looper runs.
		assertEquals(0, util.getLastSpeedChargingTime());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(util.getLastSpeedChargingTime() > 0);
	}

	private void battery(int level, int status) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void closingTheDrawerFetchesConfigAndClosesTheScreen() throws Exception {
		util.setLockScreenConfig(VALID);
		util.setLockScreenEnabled(true);
		LockScreen.init(app, null, serve(VALID), "");
		startLockService();
		// The first hit is the service's fetch when it is created.
		await(() -> hits.get() == 1);
		SpeedChargingActivity screen = powerConnected().get();

		DrawerLayout drawerLayout = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
		// Closing the drawer animates. Each 16 ms of looper time plus computeScroll advances it,
		// for up to 200 frames, until the screen finishes.
		drawerLayout.closeDrawer(Gravity.END);
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawerLayout.computeScroll();
		}
		assertTrue(screen.isFinishing());
		// Closing the screen through the drawer makes a second request to the server.
		await(() -> hits.get() == 2);
	}

	@Test
	public void settingViewOpensSettingsAndClosesTheScreen() {
		enableLockScreen();
		SpeedChargingActivity screen = powerConnected().get();
		// Tapping settings opens SettingActivity and finishes the charging screen.
		screen.findViewById(R.id.setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void preloadedAdShowsOnTheScreenAndItsTapClosesIt() {
		enableLockScreen();
		// With a placement id, initAd preloads; the test's ad titles itself Test ad followed by
		// that id.
		LockScreen.initAd(app, "1234_5678");
		shadowOf(Looper.getMainLooper()).idle();
		View preloaded = NativeAdManager.getPreloadFacebookAdView();
		assertNotNull(preloaded);

		SpeedChargingActivity screen = powerConnected().get();
		ViewGroup adContainer = (ViewGroup) screen.findViewById(R.id.ad_container);
		assertEquals(preloaded, adContainer.getChildAt(0));
		assertEquals("Test ad 1234_5678", ((TextView) preloaded.findViewById(R.id.native_ad_title)).getText().toString());
		// Tapping the ad closes the screen, and once the looper runs, a new ad view replaces the
		// old one.
		preloaded.performClick();
		assertTrue(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(NativeAdManager.getPreloadFacebookAdView());
		assertNotSame(preloaded, NativeAdManager.getPreloadFacebookAdView());
	}

	@Test
	public void withoutPlacementIdTheAdContainerStaysEmpty() {
		enableLockScreen();
		SpeedChargingActivity screen = powerConnected().get();
		shadowOf(Looper.getMainLooper()).idle();
		// No placement id was set, so nothing is added to the container.
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_container)).getChildCount());
	}

	@Test
	public void settingsFlipTheStoredStateAndTheScreenFollowsIt() {
		util.setLockScreenConfig(VALID);
		Activity main = Robolectric.buildActivity(Main.class, MainTest.LAUNCH).setup().get();
		ServiceController<LockService> service = startLockService();
		// Main's settings entry starts SettingActivity, whose checkbox starts out checked here.
		LockScreen.startSetting(main);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		CheckBox box = (CheckBox) settings.findViewById(R.id.speed_charging);
		assertTrue(box.isChecked());
		// Unchecking stores disabled at once, so the next power connect opens nothing; checking
		// again restores it.
		box.performClick();
		assertFalse(box.isChecked());
		assertFalse(util.getLockScreenEnabled());
		assertNull(powerConnected());
		box.performClick();
		assertTrue(box.isChecked());
		assertNotNull(powerConnected());
		service.destroy();
	}
}
