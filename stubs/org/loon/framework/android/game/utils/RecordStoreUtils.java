/*
 * Stand-in for the 2D engine's record store: named string records kept on the device in the
 * running activity's SharedPreferences.
 */
package org.loon.framework.android.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordStoreUtils {

	private static SharedPreferences records;

	public static void open(Context context) {
		records = context.getSharedPreferences("records", Context.MODE_PRIVATE);
	}

	public static void setBytes(String name, String value) {
		records.edit().putString(name, value).commit();
	}

	/** The record's value, or null for a name never set. */
	public static String getBytes(String name) {
		return records.getString(name, null);
	}
}
