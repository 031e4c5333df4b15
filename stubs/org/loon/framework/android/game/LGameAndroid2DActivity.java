/*
 * Stand-in for the 2D engine's activity. The engine (its renderer, game loop and screens) is not
 * rebuilt: this only runs the lifecycle hooks that the game implements, so that the game's own
 * code can start under Robolectric.
 */
package org.loon.framework.android.game;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Bundle;

import org.loon.framework.android.game.utils.RecordStoreUtils;

public abstract class LGameAndroid2DActivity extends Activity implements SensorEventListener {

	public enum LMode {
		Fill
	}

	public abstract void onMain();

	public abstract void onGamePaused();

	public abstract void onGameResumed();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		RecordStoreUtils.open(this);
		onMain();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onGamePaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onGameResumed();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void maxScreen(int width, int height) {
	}

	public void initialization(boolean landscape, LMode mode) {
	}

	public void setFPS(long fps) {
	}

	public void setShowFPS(boolean show) {
	}

	public void setShowMemory(boolean show) {
	}

	public void setShowLogo(boolean show) {
	}

	public void setScreen(Screen screen) {
	}

	public void showScreen() {
	}
}
