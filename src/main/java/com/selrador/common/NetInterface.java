/*
 * Static gold count, raised by paid orders and restored from the saved record.
 */
package com.selrador.common;

public class NetInterface {
	public static int myGold;
}
