package net.youmi.android.spotad;

/**
 * The screen as DisplayAdmin reads it: size in pixels, density, dpi and the app's target SDK.
 */
class DisplayInfo {

	private int width;

	private int height;

	private float density;

	private int dpi;

	private int targetSdk;

	DisplayInfo(int width, int height, float density, int dpi, int targetSdk) {
		this.width = width;
		this.height = height;
		this.density = density;
		this.dpi = dpi;
		this.targetSdk = targetSdk;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/**
	 * The density bucket of the dpi: "ldpi" up to 120, "mdpi" up to 160, "hdpi" up to 240,
	 * "xhdpi" up to 320, "xxhdpi" above. An unknown dpi (0 or less) counts as the baseline mdpi.
	 */
	String getDensityKey() {
		if (dpi <= 0) {
			return "mdpi";
		}
		if (dpi <= 120) {
			return "ldpi";
		}
		if (dpi <= 160) {
			return "mdpi";
		}
		if (dpi <= 240) {
			return "hdpi";
		}
		if (dpi <= 320) {
			return "xhdpi";
		}
		return "xxhdpi";
	}
}
