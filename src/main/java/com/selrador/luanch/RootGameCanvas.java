package com.selrador.luanch;

import android.os.SystemClock;

public class RootGameCanvas {
	private static long lastTime = 0;

	/** True when at least ms milliseconds have passed since it last returned true. */
	public static boolean EveryMilliSecond(int ms) {
		long now = SystemClock.uptimeMillis();
		if (now - lastTime < ms) {
			return false;
		}
		lastTime = now;
		return true;
	}
}
