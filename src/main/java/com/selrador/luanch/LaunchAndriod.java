/*
 * Runs the game as an LGame Android activity. onMain sets a 640 by 530 logical screen, starts
 * MainScene and records the real display size. onCreate picks an accelerometer to set
 * IS_HUAWEI_BOX, sets Var.userId, shows a one-time notice and initializes the Purchase SDK. A
 * sideways shake on such a device becomes key 233 and the back key becomes key 7, both sent to
 * mainScene. Lifecycle callbacks save NetInterface.myGold and start or stop bgm01 or bgm02 by
 * ViewFight.curLayer and LayerEnemy's sprites. A purchase goes from charge to the orderSHOW dialog
 * to orderCharge, which picks a paycode from LayerShop.cur_CHARGE_TYPE.
 */
package com.selrador.luanch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mm.IAPHandler;
import com.mm.IAPListener;
import com.selrador.SwordsMan.R;
import com.selrador.common.NetInterface;
import com.selrador.common.Var;
import com.selrador.layer.LayerEnemy;
import com.selrador.layer.LayerShop;
import com.selrador.view.ViewFight;

import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.utils.RecordStoreUtils;

import sound.SoundManager;

public class LaunchAndriod extends LGameAndroid2DActivity {
	public static final int pixelsW = 640;
	public static final int pixelsH = 530;

	/**
	 * 应用ID与密钥
	 */
	private static final String APPID1 = "YOUR_APP_ID";
	private static final String APPKEY1 = "YOUR_APP_KEY";
	private static final String APPID2 = "000000000000";
	private static final String APPKEY2 = "0000000000000000";

	/**
	 * 计费点代码
	 */
	private static final String LEASE_PAYCODE1 = "YOUR_PAYCODE_1";
	private static final String LEASE_PAYCODE2 = "YOUR_PAYCODE_2";
	private static final String LEASE_PAYCODE3 = "YOUR_PAYCODE_3";

	/**
	 * 购买道具数量
	 */
	private static final int PRODUCT_NUM = 1;

	/**
	 * Paycode、ProductNUM是SharedPreferences中的名称，使用者不应修改
	 */
	private static final String PAYCODE = "Paycode";
	private static final String PRODUCTNUM = "ProductNUM";

	/**
	 * 当前计费点代码与购买数量
	 */
	private static String mPaycode;
	private static int mProductNum;

	/**
	 * MM短代计费SDK接口
	 */
	public static Purchase purchase;
	private IAPListener mListener;

	private Context context;

	public static boolean g_isInputSlash = false; // 是否输入了Slash
	public static int disPlayW = 0;
	public static int disPlayH = 0;
	/**
	 * Set only in onMain, so getInstance returns null until the framework has called onMain.
	 */
	private static LaunchAndriod _instance = null;
	public static boolean IS_HUAWEI_BOX = false;

	public boolean isShowJoyStick = false; // 是否显示摇杆
	public int[] skillCD_Key_index = new int[5]; // 技能CD的index
	public int[] skillCD_Key_MaxTime = { 660, 990, 1980, 3960 }; // 技能CD的MaxTime

	private SensorManager sensorManager;
	private Sensor defaultAccelerometer = null;

	/**
	 * Lowest and highest accelerometer x seen in the current slash window. 0 doubles as unset, and
	 * checkIsSlash resets both at each window boundary.
	 */
	private float _maxInput = 0f;
	private float _minInput = 0f;

	public static LaunchAndriod getInstance() {

		return _instance;
	}

	private MainScene mainScene;

	@Override
	public void onGamePaused() {
		// Plays no part unless curLayer is 4. It stops bgm01 when spriteCattle, spriteMud and
		// spriteLion are all null, otherwise bgm02, the same choice that onGameResumed makes to
		// start it.
		if (ViewFight.curLayer == 4) {
			if (LayerEnemy.getInstance().spriteCattle == null
					&& LayerEnemy.getInstance().spriteMud == null
					&& LayerEnemy.getInstance().spriteLion == null) {
				SoundManager.getInstance().stopSound(R.raw.bgm01);
			} else {
				SoundManager.getInstance().stopSound(R.raw.bgm02);
			}
		}
	}

	public void onMain() {
		_instance = this;
		maxScreen(pixelsW, pixelsH);

		initialization(
				true,
				LMode.Fill);
		// 游戏帧数
		setFPS(30);

		setShowFPS(false);
		setShowMemory(false);
		setShowLogo(false);

		mainScene = new MainScene();
		mainScene.start();
		setScreen(mainScene);
		showScreen();
		// disPlayW and disPlayH hold the physical display size in pixels, which can differ from
		// the 640 by 530 logical size passed to maxScreen.
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		disPlayW = dm.widthPixels;
		disPlayH = dm.heightPixels;
	}

	/**
	 * Unregisters the sensor listener only under the same IS_HUAWEI_BOX condition that made
	 * onCreate register it, then finishes and ends the whole process with System.exit.
	 */
	public void onGameEnd() {
		/* 取消注册传感器监听 */
		if (IS_HUAWEI_BOX && sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		finish();
		System.exit(0);
	}

	/* 监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The framework sees every key first. The back key is then also forwarded to mainScene as
		// key 7, and false is returned whatever the key.
		super.onKeyDown(keyCode, event);
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mainScene.keyPressed(7);
		}
		return false;
	}

	/**
	 * 检查当前设备是否是华为盒子
	 */
	private void checkIsHuaweiBox() {
		/* 获取传感器管理器的实例 */
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		/* 获取加速度传感器列表 */
		List<Sensor> accelerometerSensors = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		/* 获取加速度传感器默认传感器 */
		Sensor targetSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Starts from the default accelerometer and keeps whichever sensor reports the largest
		// maximum range. With no default the range starts at 0, so any sensor with a positive
		// range wins, and ties keep the earlier one.
		float targetRange = targetSensor == null ? 0f : targetSensor.getMaximumRange();
		for (Sensor sensor : accelerometerSensors) {
			if (targetRange < sensor.getMaximumRange()) {
				targetSensor = sensor;
				targetRange = sensor.getMaximumRange();
			}
		}
		defaultAccelerometer = targetSensor;
		// The flag is only ever set here, never cleared. It gates both listener registration in
		// onCreate and unregistration in onGameEnd.
		if (defaultAccelerometer != null
				&& defaultAccelerometer.getVendor().contains("huawei-vihome")) {
			IS_HUAWEI_BOX = true;
		}
	}

	/**
	 * @param event
	 *            SensorEvent事件
	 */
	@Override
	public void onSensorChanged(final SensorEvent event) {
		int type = event.sensor.getType();
		// Reads three axis values before checking the type. Only accelerometer events are acted
		// on, and a detected slash is sent to mainScene as key 233.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		switch (type) {
		case Sensor.TYPE_ACCELEROMETER: /* 加速度传感器 */
			if (checkIsSlash(x, y, z)) {
				mainScene.keyPressed(233);
			}
			break;
		}
	}

	@Override
	public void onGameResumed() {
		if (ViewFight.curLayer == 4) {
			if (LayerEnemy.getInstance().spriteCattle == null
					&& LayerEnemy.getInstance().spriteMud == null
					&& LayerEnemy.getInstance().spriteLion == null) {
				SoundManager.getInstance().playSound(R.raw.bgm01);
			} else {
				SoundManager.getInstance().playSound(R.raw.bgm02);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // onResume and onPause act when curLayer is 3, while onGameResumed, onGamePaused and
        // onRestart act when it is 4.
        if(ViewFight.curLayer==3){
            if(LayerEnemy.getInstance().spriteCattle==null&&LayerEnemy.getInstance().spriteMud==null&&LayerEnemy.getInstance().spriteLion==null)
                SoundManager.getInstance().playSound(R.raw.bgm01);
            else
                SoundManager.getInstance().playSound(R.raw.bgm02);
        }
	}

	protected void onPause() {
		super.onPause();
		// Gold is written as its decimal string on every pause, before the music handling, and
		// again in onDestroy.
		RecordStoreUtils.setBytes("myGold", String.valueOf(NetInterface.myGold));
		System.err.println(RecordStoreUtils.getBytes("myGold")+"er");
		if (ViewFight.curLayer == 3) {
			if (LayerEnemy.getInstance().spriteCattle == null
					&& LayerEnemy.getInstance().spriteMud == null
					&& LayerEnemy.getInstance().spriteLion == null) {
				SoundManager.getInstance().stopSound(R.raw.bgm01);
			} else {
				SoundManager.getInstance().stopSound(R.raw.bgm02);
			}
		}

	}

	protected void onRestart() {
		super.onRestart();
		if (ViewFight.curLayer == 4) {
			if (LayerEnemy.getInstance().spriteCattle == null
					&& LayerEnemy.getInstance().spriteMud == null
					&& LayerEnemy.getInstance().spriteLion == null) {
				SoundManager.getInstance().playSound(R.raw.bgm01);
			} else {
				SoundManager.getInstance().playSound(R.raw.bgm02);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		RecordStoreUtils.setBytes("myGold", String.valueOf(NetInterface.myGold));
	}

	/**
	 * 判断用户输入的手势是否为SLASH
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @return
	 */
	private boolean checkIsSlash(float x, float y, float z) {
		// Works in windows that end whenever RootGameCanvas.EveryMilliSecond(66) returns true. At
		// that boundary the x spread of the finished window is tested and both extremes reset, and
		// the current reading then seeds the new window. Example: readings 3 then -8 give min and
		// max 3, then min -8 and max 3; the spread of 11 exceeds 10, so the next boundary call
		// returns true.
		boolean _bResult = false;

		if (RootGameCanvas.EveryMilliSecond(66)) {
			if (_maxInput - _minInput > 10) {
				_bResult = true;
			}
			_minInput = 0f;
			_maxInput = 0f;
		}
		/* 判断是否为SLASH */
		if (x < _minInput) {
			_minInput = x;
		}

		if (x > _maxInput) {
			_maxInput = x;
		}

		// Because 0 means unset, the first reading of a window sets both extremes. For example x =
		// 3 sets max to 3 and is then copied into min.
		if (_minInput == 0f) {
			_minInput = _maxInput;
		}
		if (_maxInput == 0f) {
			_maxInput = _minInput;
		}

		return _bResult;
	}

	public boolean onTouchEvent(final MotionEvent event) {
		System.out.println("调用了onTouchEvent");
		return super.onTouchEvent(event);
	}

	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// Every touch clears g_isInputSlash. While isShowJoyStick is set, touches go straight to
		// mainScene instead of the activity's normal dispatch, and dispatchTouchEventForSuper
		// still lets callers reach that normal dispatch.
		g_isInputSlash = false;
		return isShowJoyStick ? mainScene.onTouchEvent(ev) : super
				.dispatchTouchEvent(ev);
	}

	public boolean dispatchTouchEventForSuper(final MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private SharedPreferences eula;
	private SharedPreferences.Editor eulaEditor;
	public LinearLayout adLayout;
	private ProgressDialog mProgressDialog;

	/**
	 * Builds the dialog only if onCreate has not already built one, and skips show when it is
	 * already showing.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Detection must come first, because it fills sensorManager and defaultAccelerometer,
		// which registerListener uses.
		checkIsHuaweiBox();
		if (IS_HUAWEI_BOX) {
			sensorManager.registerListener(this, defaultAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
		// Without a ready SIM, Var.userId falls back to the fixed string nosimcard instead of the
		// device ID.
		if (simState()) {
			Var.userId = getIMEI();
		} else {
			Var.userId = "nosimcard";
		}
		showHM();

		setTitle(getResources().getString(R.string.app_name) + "(APPID:"
				+ APPID1 + ")");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		context = this;
		IAPHandler iapHandler = new IAPHandler(this);

		mPaycode = readPaycode1();
		mProductNum = readProductNUM();

		mListener = new IAPListener(this, iapHandler);

		// setAppInfo runs before init, each in its own try block, so a failure in one is printed
		// and the other still runs. The progress dialog is shown at the end either way.
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID1, APPKEY1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			purchase.init(context, mListener);
			System.err.println("init" + Purchase.getReason(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		showProgressDialog();
	}

	/**
	 * All three paycode readers look up the same Paycode key in the data preferences and differ
	 * only in their default. Once that key is stored, all three return the same value.
	 */
	private String readPaycode1() {
		SharedPreferences settings = getSharedPreferences("data",
				MODE_PRIVATE);
		String result = settings.getString(PAYCODE, LEASE_PAYCODE1);
		return result;
	}

	private String readPaycode2() {
		SharedPreferences settings = getSharedPreferences("data",
				MODE_PRIVATE);
		String result = settings.getString(PAYCODE, LEASE_PAYCODE2);
		return result;
	}

	private String readPaycode3() {
		SharedPreferences settings = getSharedPreferences("data",
				MODE_PRIVATE);
		String result = settings.getString(PAYCODE, LEASE_PAYCODE3);
		return result;
	}

	/**
	 * Falls back to PRODUCT_NUM, which is 1, when ProductNUM has not been stored.
	 */
	private int readProductNUM() {
		SharedPreferences settings = getSharedPreferences("data",
				MODE_PRIVATE);
		int result = settings.getInt(PRODUCTNUM, PRODUCT_NUM);
		return result;
	}

	/**
	 * Only the agree button stores shown as true, so the notice reappears on each launch until the
	 * user agrees. Reject finishes the activity, and the dialog cannot be cancelled any other way.
	 */
	public void showHM() {
		eula = getSharedPreferences("eula", MODE_PRIVATE);
		boolean eulaShown = eula.getBoolean("shown", false);
		if (!eulaShown) {
			String title = getString(R.string.app_name);
			String message = "这是魔幻勇士1.42.0\n\n使用说明\n\n"
					+ "        本游戏只有玩家手机具有SIM卡时，积分榜与道具功能才能正常使用。\n"
					+ "        本游戏道具通过移动MM收费，将在游戏启动时发送申请短信，该短息不收取信息费用。\n"
					+ "        本游戏具有积分排行榜，每次通过一个关卡都能获得相应积分。\n"
					+ "        为了玩家有更好的游戏体验，请在具有WIFI或者良好信号的条件下游戏，以便获取更多积分！。"
					+ "(连接WIFI启动游戏时会自动检查更新)";
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(title)
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(R.string.agree,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									eulaEditor = eula.edit();
									eulaEditor.putBoolean("shown", true);
									eulaEditor.commit();
									dialogInterface.dismiss();

								}
							})
					.setNegativeButton(R.string.reject,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			builder.create().show();
		}
	}

	/* 支付申请对话框 */
	public void orderSHOW() {
		String money = null;
		String type = null;
		// Only charge types 1 to 3 set a price and label for the message. The same type later
		// selects the paycode in orderCharge.
		switch (LayerShop.cur_CHARGE_TYPE) {
		case 1:
			money = "1";
			type = "一个金币";
			break;
		case 2:
			money = "10";
			type = "一袋金币（内含20个金币）";
			break;
		case 3:
			money = "18";
			type = "一箱金币（内含38个金币）";
			break;
		}
		String title = getString(R.string.app_name);
		String message = "充值说明"
			+ "        您即将使用人民币" + money + "元购买" + type + "\n"
			+ "     确定请按同意，否则请按拒绝\n";
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(R.string.agree,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Agreeing places the order through orderCharge with this activity
								// and mListener. The reject handler does nothing beyond closing
								// the dialog.
								orderCharge(LaunchAndriod.this, mListener);

							}
						})
				.setNegativeButton(R.string.reject,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.create().show();
	}

	public void charge() {
		// Var.isOrderPlay is cleared before the confirmation dialog appears, whatever the user
		// then chooses.
		Var.isOrderPlay = false;
		orderSHOW();

	}

	/**
	 * 执行支付操作
	 * 
	 * @param context
	 * @param listener
	 */
	public static void orderCommon(Context context, OnPurchaseListener listener) {
		try {
			// Orders with whatever mPaycode holds: the readPaycode1 value set in onCreate, or the
			// paycode that orderCharge chose last.
			purchase.order(context, mPaycode, mProductNum, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void orderCharge(Context context, OnPurchaseListener listener) {
		try {
			// Each case resets the app info to APPID1 and APPKEY1, stores the chosen paycode in
			// the static mPaycode and orders mProductNum items. Other charge types order nothing,
			// and any exception is printed rather than rethrown.
			switch (LayerShop.cur_CHARGE_TYPE) {
			case 1:
				purchase.setAppInfo(APPID1, APPKEY1);
				mPaycode = readPaycode1();
				System.err.println("123131"
						+ purchase.order(context, mPaycode, mProductNum,
								listener));
				System.err.println("2368" + Purchase.getReason(0));
				break;
			case 2:
				purchase.setAppInfo(APPID1, APPKEY1);
				mPaycode = readPaycode2();
				purchase.order(context, mPaycode, mProductNum, listener);
				break;
			case 3:
				purchase.setAppInfo(APPID1, APPKEY1);
				mPaycode = readPaycode3();
				purchase.order(context, mPaycode, mProductNum, listener);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getIMEI() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Logs both the subscriber ID and the device ID but returns only the device ID, which
		// onCreate uses as Var.userId.
		String imsi = mTelephonyMgr.getSubscriberId();
		String imei = mTelephonyMgr.getDeviceId();

		Log.i("IMSI", imsi);
		Log.i("IMEI", imei);
		return imei;
	}

	/* 检测是否装有sim卡 */
	public boolean simState() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		int st = telephonyManager.getSimState();
		boolean isSimOkay = false;

		// Only SIM_STATE_READY gives true. Every other state, including unlisted ones such as a
		// locked SIM, leaves false.
		switch (st) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
		case TelephonyManager.SIM_STATE_ABSENT:
			System.out.println("no sim card");
			isSimOkay = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			isSimOkay = true;
			System.out.println("sim card");
			break;
		}
		return isSimOkay;
	}

	/* 当前设备网络的连接是否可用 */
	public boolean isHaveNet() {
		// Looks only at the Wi-Fi and mobile network types, and either one alone is enough to
		// return true.
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		NetworkInfo netInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isNET = netInfo != null && netInfo.isConnectedOrConnecting();
		// The non-short-circuit | evaluates both lookups. A network that is still connecting
		// already counts as available; a device without that radio has no info for it.
		if (isWifi | isNET) {
			// 如果isWifi和isNET有一个可用
			System.out.println("连了！");
			return true;

		} else {
			System.out.println("没连！");
			return false;
		}

	}

}
