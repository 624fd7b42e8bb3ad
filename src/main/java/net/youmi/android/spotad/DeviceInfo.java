package net.youmi.android.spotad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * The device, app and run facts that go into the ad requests, and the SDK's run state (the next
 * allowed request time, the recorded task id and the start of the current run). All state is
 * static. Nothing here throws: a value that cannot be read is "".
 */
class DeviceInfo {

	/** The application context, kept by the calls that get a context (for getAndroidId()). */
	private static volatile Context appContext;

	/** Millis before which AdManager refuses a new show (0 = no limit). */
	private static volatile long nextRequestTime = 0;

	/** The task id recorded by AdManager (0 = none). */
	private static volatile int taskId = 0;

	/** Seconds since the epoch at which the current run (the recorded task) started. */
	private static volatile long runStartTime = 0;

	/**
	 * The device id (IMEI/MEID) from TelephonyManager. Android 10 and later refuse it to plain
	 * apps (SecurityException), and then, as with no phone service, it is "".
	 */
	@SuppressWarnings("deprecation")
	static String getDeviceIdentifier(Activity activity) {
		keepContext(activity);
		try {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return clean(tm.getDeviceId());
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.getDeviceIdentifier", e);
		}
		return "";
	}

	/**
	 * The subscriber id (IMSI) of the SIM from TelephonyManager, "" when refused or absent.
	 */
	@SuppressWarnings("deprecation")
	static String getSimId(Activity activity) {
		keepContext(activity);
		try {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return clean(tm.getSubscriberId());
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.getSimId", e);
		}
		return "";
	}

	/**
	 * Settings.Secure.ANDROID_ID, read through the context kept by an earlier call; "" when no
	 * context has been seen yet.
	 */
	static String getAndroidId() {
		return readAndroidId(appContext);
	}

	/**
	 * One id for the device: the md5 hex of "deviceId|simId|androidId". A missing android id is
	 * read from ctx. "" when all three are empty.
	 */
	static String combineIds(Context ctx, String deviceId, String simId, String androidId) {
		try {
			keepContext(ctx);
			deviceId = clean(deviceId);
			simId = clean(simId);
			androidId = clean(androidId);
			if (androidId.length() == 0) {
				androidId = readAndroidId(ctx);
			}
			if (deviceId.length() == 0 && simId.length() == 0 && androidId.length() == 0) {
				return "";
			}
			return CryptoUtil.md5(deviceId + "|" + simId + "|" + androidId);
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.combineIds", e);
		}
		return "";
	}

	/**
	 * "packageName,versionName,versionCode" of the host app, "" if the package cannot be read.
	 */
	@SuppressWarnings("deprecation")
	static String getAppInfo(Activity activity) {
		keepContext(activity);
		try {
			String packageName = activity.getPackageName();
			PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
			long versionCode;
			if (Build.VERSION.SDK_INT >= 28) {
				versionCode = info.getLongVersionCode();
			} else {
				versionCode = info.versionCode;
			}
			return clean(packageName) + "," + clean(info.versionName) + "," + versionCode;
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.getAppInfo", e);
		}
		return "";
	}

	/**
	 * The build facts: "android,release,sdkInt,manufacturer,model".
	 */
	static String getStaticInfo() {
		try {
			return "android," + clean(Build.VERSION.RELEASE) + "," + Build.VERSION.SDK_INT + ","
					+ clean(Build.MANUFACTURER) + "," + clean(Build.MODEL);
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.getStaticInfo", e);
		}
		return "";
	}

	/**
	 * The network state in short: the active network's type in lower case ("wifi", "mobile", ...)
	 * when it is connected, "none" when it is not, "" when it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	static String getStatusInfo(Activity activity) {
		keepContext(activity);
		try {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return "";
			}
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null || !ni.isConnected()) {
				return "none";
			}
			return clean(ni.getTypeName()).toLowerCase(Locale.US);
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.getStatusInfo", e);
		}
		return "";
	}

	/**
	 * The OS API level (Build.VERSION.SDK_INT), 1 byte.
	 */
	static void writeBaseInfo(ByteArrayOutputStream out) {
		write(Build.VERSION.SDK_INT, 1, out);
	}

	/**
	 * The activity's screen density in dpi, 2 bytes (0 when it cannot be read).
	 */
	static void writeActivityInfo(Activity activity, ByteArrayOutputStream out) {
		keepContext(activity);
		int dpi = 0;
		try {
			dpi = activity.getResources().getDisplayMetrics().densityDpi;
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.writeActivityInfo", e);
		}
		write(dpi, 2, out);
	}

	/**
	 * The seconds that the ad played, 2 bytes, clamped to 0..65535.
	 */
	static void writePlayTime(ByteArrayOutputStream out, int seconds) {
		write(seconds, 2, out);
	}

	/**
	 * The seconds that the ad is to play (SpotAd.getPlaySeconds()), 2 bytes, clamped to 0..65535.
	 */
	static void writePlaySeconds(ByteArrayOutputStream out, int playSeconds) {
		write(playSeconds, 2, out);
	}

	/**
	 * A moment given in millis, written as seconds since the epoch in 4 bytes (unsigned).
	 */
	static void writeTime(ByteArrayOutputStream out, long millis) {
		write(millis / 1000, 4, out);
	}

	static void setNextRequestTime(long millis) {
		nextRequestTime = millis;
	}

	/**
	 * What setNextRequestTime stored last, 0 before any call.
	 */
	static long getNextRequestTime() {
		return nextRequestTime;
	}

	static int getTaskId() {
		return taskId;
	}

	/**
	 * Records the task id and, with it, the start of a new run (now).
	 */
	static void setTaskId(int taskId) {
		synchronized (DeviceInfo.class) {
			DeviceInfo.runStartTime = System.currentTimeMillis() / 1000;
			DeviceInfo.taskId = taskId;
		}
	}

	/**
	 * Seconds since the epoch at which the last setTaskId started the run, 0 before any.
	 */
	static long getRunStartTime() {
		return runStartTime;
	}

	/**
	 * Whether the permission is granted to this app; false on a null argument or any error.
	 */
	static boolean checkPermission(Context ctx, String permission) {
		if (ctx == null || permission == null) {
			return false;
		}
		keepContext(ctx);
		try {
			return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.checkPermission", e);
		}
		return false;
	}

	private static void keepContext(Context ctx) {
		try {
			if (ctx != null && appContext == null) {
				Context app = ctx.getApplicationContext();
				appContext = app != null ? app : ctx;
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.keepContext", e);
		}
	}

	private static String readAndroidId(Context ctx) {
		if (ctx == null) {
			return "";
		}
		try {
			return clean(Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.readAndroidId", e);
		}
		return "";
	}

	/**
	 * Writes value clamped to what byteCount unsigned bytes hold.
	 */
	private static void write(long value, int byteCount, ByteArrayOutputStream out) {
		long max = (1L << (8 * byteCount)) - 1;
		if (value < 0) {
			value = 0;
		} else if (value > max) {
			value = max;
		}
		try {
			StreamWriter.writeValue(value, byteCount, out);
		} catch (Exception e) {
			YoumiLog.debugThrowable("DeviceInfo.write", e);
		}
	}

	/**
	 * Null becomes ""; the rest is trimmed and loses any '&', the payload's field separator.
	 */
	private static String clean(String s) {
		if (s == null) {
			return "";
		}
		return s.trim().replace('&', '_');
	}
}
