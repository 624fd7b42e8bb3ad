/*
 * Collects the screen's pixel size, density and densityDpi, plus the app's targetSdkVersion, into
 * a DisplayInfo, and classifies orientation from it. Both extra fields are read by reflection,
 * each in its own try. A failure leaves -1 for the target SDK, or the baseline density for dpi,
 * instead of failing the call.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

class DisplayAdmin {

	static int getOrientation(Activity activity) {

		return DisplayAdmin.orientationOf(DisplayAdmin
				.getDisplayInfo(activity));

	}

	static int orientationOf(DisplayInfo di) {
		// Width >= height gives 1 (800x480, or a square screen); a narrower screen such as 480x800
		// gives 2.
		if (di.getWidth() >= di.getHeight()) {
			return 1;
		} else {
			return 2;
		}
	}

	static DisplayInfo getDisplayInfo(Activity context) {

		DisplayMetrics metrics = new DisplayMetrics();

		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 取得当前程序的TargetSDKVersion
		int targetSDKVersion = -1;

		try {
			int sdkV = Integer.parseInt(Build.VERSION.SDK);

			YoumiLog.debugError("!!!!!!!!!!!!!!!!!!!!sdkV:" + sdkV);

			// The target SDK is looked up only when the device SDK string parses to 4 or more;
			// otherwise, or on any exception, it stays -1.
			if (sdkV >= 4) {
				ApplicationInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).applicationInfo;

				Field f = ApplicationInfo.class
						.getField("targetSdkVersion");

				if (info != null && f != null) {
					targetSDKVersion = f.getInt(info);
				}
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("DisplayAdmin.getDisplayInfo", e);
		}

		// The baseline density is kept when densityDpi cannot be read.
		int dpi = DisplayMetrics.DENSITY_DEFAULT;

		try {
			Field f = DisplayMetrics.class.getField("densityDpi");
			if (f != null) {
				dpi = f.getInt(metrics);
			}
		} catch (Exception e) {
			dpi = DisplayMetrics.DENSITY_DEFAULT;
		}

		return new DisplayInfo(metrics.widthPixels, metrics.heightPixels,
				metrics.density, dpi, targetSDKVersion);
	}
}
