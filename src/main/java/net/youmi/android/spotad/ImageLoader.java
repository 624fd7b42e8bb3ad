package net.youmi.android.spotad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The loading bar's pictures, shipped as class resources beside this class
 * (net/youmi/android/spotad/*.png): an empty slot, six filled slots, one in each of
 * LoadingView.colors, and a background. One set of files serves every screen density, so the
 * density key picks nothing different; LoadingView keeps the pictures it has loaded.
 */
class ImageLoader {

	/** An empty slot of the loading bar. */
	static final String EMPTY_SLOT = "slot_empty.png";

	/** Filled slots, index for index the colours of LoadingView.colors. */
	static final String[] FILLED_SLOTS = { "slot_0.png", "slot_1.png", "slot_2.png",
			"slot_3.png", "slot_4.png", "slot_5.png" };

	/** The loading bar's background. */
	static final String BACKGROUND = "loading_bg.png";

	static Bitmap loadBaseBitmap(ImageLoader loader, String densityKey) {
		return decodeResource(EMPTY_SLOT);
	}

	static Bitmap loadFrame0(ImageLoader loader, String densityKey) {
		return decodeResource(FILLED_SLOTS[0]);
	}

	static Bitmap loadFrame1(ImageLoader loader, String densityKey) {
		return decodeResource(FILLED_SLOTS[1]);
	}

	static Bitmap loadFrame2(ImageLoader loader, String densityKey) {
		return decodeResource(FILLED_SLOTS[2]);
	}

	static Bitmap loadFrame3(ImageLoader loader, String densityKey) {
		return decodeResource(FILLED_SLOTS[3]);
	}

	static Bitmap loadFrame4(ImageLoader loader, String densityKey) {
		return decodeResource(FILLED_SLOTS[4]);
	}

	static Bitmap loadFrame5(ImageLoader loader, String densityKey) {
		return decodeResource(FILLED_SLOTS[5]);
	}

	/**
	 * The same background for every display.
	 */
	static Bitmap loadBackground(DisplayInfo displayInfo) {
		return decodeResource(BACKGROUND);
	}

	/**
	 * Null when the resource is missing or cannot be decoded.
	 */
	static Bitmap decodeResource(String name) {
		InputStream in = null;
		try {
			in = ImageLoader.class.getResourceAsStream(name);
			if (in == null) {
				YoumiLog.debugError("ImageLoader: no resource " + name);
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				YoumiLog.debugError("ImageLoader: cannot decode " + name);
			return bitmap;
		} catch (Exception e) {
			YoumiLog.debugThrowable("ImageLoader.decodeResource " + name, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
