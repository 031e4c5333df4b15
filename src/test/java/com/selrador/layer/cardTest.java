/*
 * Tests card motion, drawing and freeing under Robolectric. A custom runner loads the
 * javax.microedition.lcdui classes into the sandbox, so that they draw through its
 * android.graphics. The asserted positions show that each update of a moving card takes it a fifth
 * of the remaining way toward its end or its start.
 */
package com.selrador.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

@RunWith(cardTest.Runner.class)
public class cardTest {
	/**
	 * Robolectric never loads javax.* into its sandbox, so the graphics stand-in would draw with
	 * android.graphics from outside it; this runner loads javax.microedition.lcdui inside.
	 */
	public static class Runner extends RobolectricTestRunner {
		private static final String LCDUI = "javax.microedition.lcdui.";

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Starts from the default configuration and adds the lcdui package to the instrumented
			// ones.
			InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(
					super.createClassLoaderConfig(method)).addInstrumentedPackage(LCDUI);
			// The builder's fields are copied into an anonymous configuration whose shouldAcquire
			// also claims every class name starting with LCDUI, so those classes load inside the
			// sandbox.
			return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
					b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
					b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
				@Override
				public boolean shouldAcquire(String name) {
					return name.startsWith(LCDUI) || super.shouldAcquire(name);
				}
			};
		}
	}

	private final Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
	/**
	 * The slide tests show this card running between 0 and 100.
	 */
	private final card card = new card(new Image(bitmap), 0, 100);

	/** Updates until the card stops, which must be exactly at the target. */
	private void slideTo(int target) {
		// The cap of 100 updates ends the loop if the card never stops, and the assertions then
		// report where it stalled.
		for (int i = 0; i < 100 && card.isMoving; i++) {
			card.update();
		}
		assertEquals(target, card.posX);
		assertFalse(card.isMoving);
		assertTrue(card.isStop);
	}

	@Test
	public void slidesAFifthOfTheWayAndStopsAtTheEnd() {
		card.update();
		// An update leaves the card in place until isMoving is set.
		assertEquals(0, card.posX);

		card.isMoving = true;
		card.update();
		// 0 + (100 − 0) / 5 = 20, then 20 + (100 − 20) / 5 = 36.
		assertEquals(20, card.posX);
		card.update();
		assertEquals(36, card.posX);
		slideTo(100);
	}

	@Test
	public void slidesBackToTheStart() {
		card.posX = 100;
		card.isGoToEnd = false;
		card.isMoving = true;
		card.update();
		// Going back, 100 − (100 − 0) / 5 = 80.
		assertEquals(80, card.posX);
		slideTo(0);
	}

	@Test
	public void drawsItsImageAtItsPlace() {
		bitmap.eraseColor(Color.RED);
		Bitmap screen = Bitmap.createBitmap(20, 150, Bitmap.Config.ARGB_8888);
		card.posX = 5;
		card.render(new Graphics(new Canvas(screen)));
		// Drawn at x 5, the red 2x2 image covers x 5 to 6 and y 141 to 142. The zero pixels just
		// left of it, above it and right of it show that nothing else was painted.
		assertEquals(Color.RED, screen.getPixel(5, 141));
		assertEquals(Color.RED, screen.getPixel(6, 142));
		assertEquals(0, screen.getPixel(4, 141));
		assertEquals(0, screen.getPixel(5, 140));
		assertEquals(0, screen.getPixel(7, 141));
	}

	@Test
	public void clearResFreesTheImageOnce() {
		card.clearRes();
		assertTrue(bitmap.isRecycled());
		assertNull(card.image);
		// A second clearRes with the image already null must not throw and leaves the image null.
		card.clearRes();
		assertNull(card.image);
	}
}
