package com.selrador.common;

public class Var {
	public static String userId;
	public static boolean isOrderPlay;

	/** The value t of the way from a to b. */
	public static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}
}
