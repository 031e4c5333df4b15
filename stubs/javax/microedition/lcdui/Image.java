/*
 * Stand-in for the 2D engine's image: a replacement that holds an android.graphics.Bitmap.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;

public class Image {

	Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Frees the bitmap. */
	public void dispose() {
		bitmap.recycle();
	}
}
