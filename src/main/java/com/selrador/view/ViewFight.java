/*
 * Static current-layer number; the tests set it before launch to choose the music.
 */
package com.selrador.view;

public class ViewFight {
	public static int curLayer;
}
