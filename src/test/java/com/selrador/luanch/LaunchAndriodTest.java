/*
 * Drives LaunchAndriod through Robolectric. Each test resets the shared static state, launches the
 * activity from the manifest's launcher intent, and then checks one area: the first-run notice,
 * billing dialogs and the gold they credit, slash input from the accelerometer, touch dispatch,
 * network detection, saved gold, or music across the lifecycle. Orders come back unpaid unless a
 * test calls Purchase.setPaidForTest(true), which tearDown undoes.
 */
package com.selrador.luanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.selrador.SwordsMan.R;
import com.selrador.common.NetInterface;
import com.selrador.common.Var;
import com.selrador.layer.LayerEnemy;
import com.selrador.layer.LayerShop;
import com.selrador.view.ViewFight;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndriodTest {
	private Application app;
	private ActivityController<LaunchAndriod> controller;
	/**
	 * Every MediaPlayer created during a test, added by the shadow's create listener, so that
	 * playing() can look at their states.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Paycodes reported to recorder, in the order the orders were placed.
	 */
	private final List<String> billed = new ArrayList<String>();
	private final OnPurchaseListener recorder = new OnPurchaseListener() {
		public void onInitFinish(int code) {
		}

		public void onBillingFinish(int code, String paycode) {
			billed.add(paycode);
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The activity reads these statics, and they may still hold values from an earlier test in
		// the same sandbox.
		NetInterface.myGold = 0;
		ViewFight.curLayer = 0;
		LayerShop.cur_CHARGE_TYPE = 0;
		LaunchAndriod.IS_HUAWEI_BOX = false;
		LaunchAndriod.g_isInputSlash = false;
		bosses(null);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Gives every data source empty media info, so that MediaPlayer.create succeeds for any
		// resource id.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		Purchase.setPaidForTest(false);
		// SoundManager skips ids it already holds, so both tracks are released here to let the
		// next test start them again.
		sound.SoundManager.getInstance().stopSound(R.raw.bgm01);
		sound.SoundManager.getInstance().stopSound(R.raw.bgm02);
	}

	/** Starts the activity that the manifest's launcher entry names. */
	private LaunchAndriod launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry names another activity.
		assertEquals(LaunchAndriod.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start, resume and makes the activity visible; idle then runs messages
		// posted to the main looper during start-up.
		controller = Robolectric.buildActivity(LaunchAndriod.class, intent).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest alert that shows, the wait dialog aside. */
	private static AlertDialog alert() {
		AlertDialog latest = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Later matches overwrite earlier ones, so the last open dialog wins, and the result
			// is null when none is open.
			if (!(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				latest = (AlertDialog) dialog;
			}
		}
		return latest;
	}

	private static void click(AlertDialog dialog, int which) {
		// The idle runs any work the click posted before the caller asserts.
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * Only spriteMud takes the argument; the other bosses are cleared so that boss presence
	 * depends on the argument alone.
	 */
	private static void bosses(Object boss) {
		LayerEnemy.getInstance().spriteCattle = null;
		LayerEnemy.getInstance().spriteMud = boss;
		LayerEnemy.getInstance().spriteLion = null;
	}

	private boolean playing(int resId) {
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			// Only started players count, so paused or stopped ones do not.
			if (shadow.getSourceResId() == resId && shadow.getState() == State.STARTED) {
				return true;
			}
		}
		return false;
	}

	// Start

	@Test
	public void startsFromTheLauncherWithTitleAndDevice() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setDeviceId("860000000000001");
		LaunchAndriod activity = launch();
		System.out.println("title: " + activity.getTitle());
		System.out.println("notice: " + shadowOf(alert()).getMessage());

		assertEquals(activity, LaunchAndriod.getInstance());
		assertEquals("魔幻勇士(APPID:YOUR_APP_ID)", activity.getTitle().toString());
		// With a ready SIM the device id becomes Var.userId.
		assertEquals("860000000000001", Var.userId);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, LaunchAndriod.disPlayW);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, LaunchAndriod.disPlayH);

		// Each relaunch replaces controller, and an absent or PIN-locked SIM must give
		// "nosimcard".
		for (int state : new int[] { TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_PIN_REQUIRED }) {
			shadowOf(phone).setSimState(state);
			launch();
			assertEquals("nosimcard", Var.userId);
		}
	}

	@Test
	public void firstRunNoticeRejectedComesBackAgreedDoesNot() {
		LaunchAndriod activity = launch();
		AlertDialog notice = alert();
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("这是魔幻勇士1.42.0"));
		// The notice cannot be cancelled, so it can only be left by choosing a button.
		assertFalse(shadowOf(notice).isCancelable());
		click(notice, DialogInterface.BUTTON_NEGATIVE);
		// Rejecting finishes the activity and leaves "shown" unset in the "eula" preferences, so
		// the next launch shows the notice again.
		assertTrue(activity.isFinishing());
		assertFalse(app.getSharedPreferences("eula", Context.MODE_PRIVATE).contains("shown"));

		launch();
		notice = alert();
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("这是魔幻勇士1.42.0"));
		click(notice, DialogInterface.BUTTON_POSITIVE);
		// Agreeing stores shown = true and closes the notice, and later launches show no alert.
		assertTrue(app.getSharedPreferences("eula", Context.MODE_PRIVATE).getBoolean("shown", false));
		assertNull(alert());

		launch();
		assertNull(alert());
	}

	// Billing

	@Test
	public void waitDialogClosesWhenBillingIsReady() {
		launch();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Billing reports ready during launch, so no progress dialog may stay open.
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void buyingGoldAsksThenCreditsOnlyWhatIsPaid() {
		LaunchAndriod activity = launch();
		LayerShop.cur_CHARGE_TYPE = 1;
		activity.charge();
		// Confirmed, but orders are unpaid by default.
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		Purchase.setPaidForTest(true);
		activity.charge();
		// Paid, but declined at the negative button, so gold stays 0.
		click(alert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, NetInterface.myGold);

		String[] offers = { "1元购买一个金币", "10元购买一袋金币（内含20个金币）", "18元购买一箱金币（内含38个金币）" };
		// The gold adds up over the loop: 1, then 1 + 20 = 21, then 21 + 38 = 59, matching GOLD in
		// IAPListener.
		int[] gold = { 1, 21, 59 };
		for (int type = 1; type <= 3; type++) {
			LayerShop.cur_CHARGE_TYPE = type;
			Var.isOrderPlay = true;
			activity.charge();
			// charge must clear isOrderPlay before the alert is answered.
			assertFalse(Var.isOrderPlay);
			assertTrue(shadowOf(alert()).getMessage().toString().contains(offers[type - 1]));
			click(alert(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(gold[type - 1], NetInterface.myGold);
		}
	}

	@Test
	public void ordersTheStoredPaycodeOrTheTypesOwn() {
		LaunchAndriod activity = launch();
		LayerShop.cur_CHARGE_TYPE = 2;
		// Type 2 with no stored paycode orders YOUR_PAYCODE_2.
		activity.orderCharge(activity, recorder);
		LayerShop.cur_CHARGE_TYPE = 4;
		// Type 4 must place no order at all, since billed gets no entry for it.
		activity.orderCharge(activity, recorder);
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("Paycode", "P9").commit();
		LayerShop.cur_CHARGE_TYPE = 3;
		// A "Paycode" stored in the "data" preferences takes precedence over the type, so type 3
		// orders P9.
		activity.orderCharge(activity, recorder);
		assertEquals(List.of("YOUR_PAYCODE_2", "P9"), billed);
	}

	@Test
	public void orderCommonOrdersTheCurrentPaycode() {
		launch();
		LaunchAndriod.orderCommon(app, recorder);
		// With cur_CHARGE_TYPE at 0 from setUp and no stored paycode, the order carries
		// YOUR_PAYCODE_1.
		assertEquals(List.of("YOUR_PAYCODE_1"), billed);
	}

	// Keys, touch and the accelerometer

	private Sensor accelerometer(String vendor) {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The vendor is written straight into the private mVendor field by reflection.
		ReflectionHelpers.setField(sensor, "mVendor", vendor);
		// Registering the sensor lets the activity find it when it looks up accelerometers.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return sensor;
	}

	private static void tilt(Sensor sensor, float x, long afterMs) {
		// Under Robolectric this sleep advances the uptime clock, so afterMs is the gap the
		// activity's timing sees.
		SystemClock.sleep(afterMs);
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, 0f, 9.8f }).build());
	}

	@Test
	public void slashOnAHuaweiBoxReachesTheScene() {
		accelerometer("acme");
		// Two accelerometers are listed, and only this second one's vendor must turn on
		// IS_HUAWEI_BOX.
		Sensor sensor = accelerometer("huawei-vihome");
		shadowOf(sensor).setMaximumRange(20f);
		launch();
		assertTrue(LaunchAndriod.IS_HUAWEI_BOX);
		tilt(sensor, -3f, 100);
		tilt(sensor, 9f, 10);
		// Going from −3 to 9 within 10 ms does not set the slash yet.
		assertFalse(LaunchAndriod.g_isInputSlash);
		tilt(sensor, 1f, 66);
		// The swing back to 1, 66 ms later, sets it.
		assertTrue(LaunchAndriod.g_isInputSlash);

		LaunchAndriod.g_isInputSlash = false;
		tilt(sensor, 11f, 10);
		// Going to 11 and back to 1 with the same timing must leave the slash unset.
		tilt(sensor, 1f, 66);
		assertFalse(LaunchAndriod.g_isInputSlash);
	}

	@Test
	public void otherVendorsAndNoAccelerometerStartWithoutListening() {
		launch();
		assertFalse(LaunchAndriod.IS_HUAWEI_BOX);
		accelerometer("acme");
		LaunchAndriod activity = launch();
		assertFalse(LaunchAndriod.IS_HUAWEI_BOX);
		// With another vendor the activity registers no sensor listener.
		assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity));
	}

	@Test
	public void touchesClearTheSlashAndReachNormalDispatch() {
		LaunchAndriod activity = launch();
		PrintStream out = System.out;
		for (boolean joystick : new boolean[] { true, false }) {
			activity.isShowJoyStick = joystick;
			LaunchAndriod.g_isInputSlash = true;
			ByteArrayOutputStream seen = new ByteArrayOutputStream();
			// Standard output is captured to see the trace printed on the normal dispatch path,
			// and finally restores it even if dispatch throws.
			System.setOut(new PrintStream(seen));
			try {
				activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 300f, 0));
			} finally {
				System.setOut(out);
			}
			// Whether the joystick shows or not, a touch clears the slash flag.
			assertFalse(LaunchAndriod.g_isInputSlash);
			assertTrue(seen.toString().contains("调用了onTouchEvent"));
		}
	}

	@Test
	public void hasNetWhenWifiOrMobileConnectsOrIsConnecting() {
		LaunchAndriod activity = launch();
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNet(net, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		setNet(net, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		assertFalse(activity.isHaveNet());
		setNet(net, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING);
		// A mobile network that is still connecting already counts as having net.
		assertTrue(activity.isHaveNet());
		// A device without a radio has no network info for it.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Missing network info for both types must count as no net, not throw.
		assertFalse(activity.isHaveNet());
	}

	private static void setNet(ConnectivityManager net, int type, NetworkInfo.State state) {
		// The detailed state is matched to the coarse state so that the info agrees with itself.
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTING
				? NetworkInfo.DetailedState.CONNECTING : NetworkInfo.DetailedState.DISCONNECTED;
		// The arguments are the network type, a subtype of 0, available set to true, and the
		// coarse state.
		shadowOf(net).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
	}

	// Gold and music

	@Test
	public void goldSavedOnPauseComesBackAtTheNextStart() {
		launch();
		assertEquals(0, NetInterface.myGold);
		NetInterface.myGold = 25;
		controller.pause();
		// Gold is cleared before relaunching, so 25 can only come back from the record saved on
		// pause.
		NetInterface.myGold = 0;
		launch();
		assertEquals(25, NetInterface.myGold);
	}

	@Test
	public void musicOnLayerThreeFollowsPauseAndResume() {
		ViewFight.curLayer = 3;
		launch();
		// Layer 3 with no boss plays bgm01, and pausing stops it.
		assertTrue(playing(R.raw.bgm01));
		controller.pause();
		assertFalse(playing(R.raw.bgm01));
		bosses(new Object());
		controller.resume();
		// With a boss present, resuming switches the music to bgm02 and leaves bgm01 stopped.
		assertTrue(playing(R.raw.bgm02));
		assertFalse(playing(R.raw.bgm01));
		controller.pause();
		assertFalse(playing(R.raw.bgm02));
	}

	@Test
	public void musicOnLayerFourFollowsTheGameAndRestart() {
		ViewFight.curLayer = 4;
		bosses(new Object());
		launch();
		assertTrue(playing(R.raw.bgm02));
		controller.pause();
		assertFalse(playing(R.raw.bgm02));
		controller.stop().restart();
		// A restart with no resume call must bring bgm02 back.
		assertTrue(playing(R.raw.bgm02));
		controller.pause().stop();

		bosses(null);
		controller.restart();
		// With the boss gone, the next restart plays bgm01 instead.
		assertTrue(playing(R.raw.bgm01));
		controller.pause().stop().destroy();

		int made = players.size();
		ViewFight.curLayer = 5;
		launch();
		controller.pause().resume();
		// On layer 5, launching and then pausing and resuming must create no player at all.
		assertEquals(made, players.size());
	}
}
