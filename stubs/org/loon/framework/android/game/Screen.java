/*
 * Stand-in for the 2D engine's screen, the base of the game's scenes. The engine's drawing and
 * input loop is not rebuilt.
 */
package org.loon.framework.android.game;

public abstract class Screen {
}
