package com.branelor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branelor.App;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Decodes an image file to fit the target size: sampled down while it stays larger, then scaled.
	 *
	 * @return the bitmap, or null when the file is no image
	 */
	public static Bitmap decodeBitmap(String path, int targetSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: nothing is decoded, and only outWidth and outHeight are filled in.
		BitmapFactory.decodeFile(path, options);
		int longerSide = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Halves while the result stays at or above the target, and targetSize must be above zero
		// for this to end. 4000 px with target 1000 gives sample 4 (1000 px), as sample 8 would
		// give 500.
		while (longerSide / (options.inSampleSize * 2) >= targetSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// A file that is no image decodes to null, which scaleToFit passes on.
		return scaleToFit(BitmapFactory.decodeFile(path, options), targetSize);
	}

	/**
	 * Loads an image of the app's content files, scaled down to fit the size.
	 *
	 * @return the bitmap, or null when there is no such image
	 */
	public static Bitmap loadBitmap(String name, int size) {
		InputStream stream = App.getResourceStream(name);
		if (stream == null) {
			return null;
		}
		try {
			return scaleToFit(BitmapFactory.decodeStream(stream), size);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// read already
			}
		}
	}

	private static Bitmap scaleToFit(Bitmap bitmap, int size) {
		if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size) {
			return bitmap;
		}
		// Scales by the longer side: 1000x500 to size 200 becomes 200x100.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	/**
	 * @return a blurred copy of the bitmap: each pixel the mean of the pixels within the radius (box blur)
	 */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Rows first, then columns, so the two passes give the mean over a (2r+1)-pixel square.
		pixels = boxBlur(boxBlur(pixels, width, height, radius, true), width, height, radius, false);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	// one pass of the box blur, along the rows or along the columns
	private static int[] boxBlur(int[] pixels, int width, int height, int radius, boolean alongRows) {
		int[] blurred = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// radius must not be negative. With d = 0 always in range, count is then at least
				// 1.
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int d = -radius; d <= radius; d++) {
					int sx = alongRows ? x + d : x;
					int sy = alongRows ? y : y + d;
					if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
						int pixel = pixels[sy * width + sx];
						// >>> keeps the alpha 0 to 255 instead of sign-extending it.
						a += pixel >>> 24;
						r += (pixel >> 16) & 0xff;
						g += (pixel >> 8) & 0xff;
						b += pixel & 0xff;
						count++;
					}
				}
				// Near the edges the mean covers only the pixels in range, and the division
				// truncates.
				blurred[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
			}
		}
		return blurred;
	}
}
