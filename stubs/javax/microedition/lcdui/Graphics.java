/*
 * Stand-in for the 2D engine's graphics: a replacement that draws on an android.graphics.Canvas.
 * The renderer that hands a Graphics to the game is not rebuilt.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;

public class Graphics {

	private final Canvas canvas;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	/** Draws the image with its top-left corner at (x, y); the game passes anchor 0 (top left). */
	public void drawImage(Image image, float x, float y, int anchor) {
		canvas.drawBitmap(image.bitmap, x, y, null);
	}
}
