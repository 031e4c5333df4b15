/*
 * Game scene that restores the saved gold on start, turns two key codes into ending the game or
 * setting the slash flag, and hands touches to the activity's super dispatch.
 */
package com.selrador.luanch;

import android.view.MotionEvent;

import com.selrador.common.NetInterface;

import org.loon.framework.android.game.Screen;
import org.loon.framework.android.game.utils.RecordStoreUtils;

public class MainScene extends Screen {

	/** Brings back the gold saved as the record "myGold", if any. */
	public void start() {
		// getBytes gives null for a record that was never saved, and the gold then keeps its
		// current value.
		String gold = RecordStoreUtils.getBytes("myGold");
		if (gold != null) {
			NetInterface.myGold = Integer.parseInt(gold);
		}
	}

	public void keyPressed(int key) {
		switch (key) {
		case 7: // back
			LaunchAndriod.getInstance().onGameEnd();
			break;
		case 233: // slash
			LaunchAndriod.g_isInputSlash = true;
			break;
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return LaunchAndriod.getInstance().dispatchTouchEventForSuper(ev);
	}
}
