package net.daldeto.game.jigsaw.panweibo;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * Scales the bitmap to exactly width x height, so GameView can cut its tiles across the
	 * whole screen.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
