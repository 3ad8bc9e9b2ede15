package com.teldeza.wallpaper.utils;

import android.graphics.Bitmap;

public class CatBitmapToSquareScale {

	/**
	 * Scales the bitmap so that its short side is edgeLength, then cuts the centred square of that
	 * edge.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) edgeLength / Math.min(width, height);
		int scaledWidth = Math.max(edgeLength, Math.round(width * scale));
		int scaledHeight = Math.max(edgeLength, Math.round(height * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		return Bitmap.createBitmap(scaled, (scaledWidth - edgeLength) / 2, (scaledHeight - edgeLength) / 2,
				edgeLength, edgeLength);
	}
}
