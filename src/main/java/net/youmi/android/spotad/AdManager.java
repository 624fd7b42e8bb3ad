/*
 * Static entry point for spot ads. init stores the app id, secret, length range, orientation,
 * mode, percent and flag in AdConfig. ShowAd checks permissions, logs run time and respects
 * DeviceInfo's next request time. It then either launches AdActivity with the cached ad, or asks
 * SpotAdManager to prepare another and notifies the listener at once. The listener is kept in the
 * static adListener so that AdActivity can notify it later.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AdManager {

	// The possible application layouts
	/**
	 * Ad format : show the landscape Ad
	 */
	public static int Landscape = 1;

	/**
	 * Ad format : show the portrait Ad
	 */
	public static int Portrait = 2;

	/**
	 * Ad format : show both the landscape and portrait Ad
	 */
	public static int BOTH = 3;

	private static boolean initialized = false;

	/**
	 * The listener is notified immediately on every path that shows nothing, except when a
	 * permission is missing. In that case only an error is logged and the listener is never
	 * called.
	 */
	public static void ShowAd(Activity context, AdActivityListener adActivityListener) {
		long now = System.currentTimeMillis();
		long nextRequestTime = DeviceInfo.getNextRequestTime();
		if (AdManager.checkPermissions(context)) {
			logAppRunTime(context);
			// Requests come too soon while the stored next request time is still in the future.
			if (nextRequestTime > now) {
				YoumiLog.debug("请求频率过快!");
				if(adActivityListener != null)
					adActivityListener.onAdActivityFinished();
			}else{
				// Cleared so that a listener left from an earlier call is not notified for this
				// one.
				AdManager.adListener = null;
				SpotAd spotAd = SpotAdManager.getCachedSpotAd(context);
				if(spotAd == null){
					// 本地没广告或者广告条件不符合
					SpotAdManager.prepareNextSpotAd(context, 3, null);
					if(adActivityListener != null){
						try{
							adActivityListener.onAdActivityFinished();
						}catch (Exception e) {
							YoumiLog.debugThrowable("", e);
						}
					}
				}else{
					try{
						int currentAdFormat = spotAd.getDisplayFormat();
						int displayFormat = DisplayAdmin.getOrientation(context);
						boolean canShow = false;
						// The ad is shown when its format equals the screen orientation, or when
						// its format is BOTH (3). For example, a landscape ad (1) on a portrait
						// screen (2) leaves canShow false.
						if(currentAdFormat != displayFormat) {
							if(currentAdFormat == 3)
								//Ok, I can display both BOTH format ad in any case
								canShow = SpotAdManager.fillAdContent(context, spotAd, displayFormat);
						}
						else
							canShow = SpotAdManager.fillAdContent(context, spotAd, displayFormat);

						if(canShow){
							spotAd.setOrientation(displayFormat);

							YoumiLog.debug("begin to show adActivity");
							if (adActivityListener != null){
								// The listener stays in the static field adListener until AdActivity
								// notifies it.
								AdManager.adListener = adActivityListener;
							}
							// The current ad must be set before the activity starts, because
							// AdActivity.onCreate reads it from SpotAdManager.
							SpotAdManager.setCurrentAd(spotAd);

							Intent it = new Intent(context, AdActivity.class);
							AdActivity.putCurrentAd(it);
							context.startActivity(it);
						}else{
							// The ad cannot be filled for this orientation, so another one is
							// prepared and the caller is released.
							SpotAdManager.prepareNextSpotAd(context, 3, null);
							if(adActivityListener != null){
								adActivityListener.onAdActivityFinished();
							}
						}
					}catch (Exception e) {
						YoumiLog.debugThrowable("", e);
						// Any failure while checking or launching still releases the caller
						// through the listener.
						if(adActivityListener != null)
							adActivityListener.onAdActivityFinished();
					}
				}
			}
		} else {
			YoumiLog.error("please check for permission!");
		}
	}

	/**
	 * A null or blank appid or appSecret returns early and leaves initialized false, so a later call can
	 * retry. An unknown orientation falls back to BOTH.
	 */
	public static void init(String appid, String appSecret, int maxSeconds, int minSeconds, int orientation, int mode, float percent, boolean testMode) {
		if (!initialized) {
			YoumiLog.debug("start up app");

			if (appid == null){
				YoumiLog.error("appid is null");
				return;
			}else{
				appid = appid.trim();
				if (appid.length() == 0) {
					YoumiLog.error("appid is null");
					return;
				}
			}
			if (appSecret == null) {
				YoumiLog.error("app secret is null");
				return;
			}else{
				appSecret = appSecret.trim();
				if(appSecret.length() == 0){
					YoumiLog.error("app secret is null");
					return;
				}
			}

			if (orientation != AdManager.Portrait && orientation != AdManager.Landscape && orientation != AdManager.BOTH){
				orientation = AdManager.BOTH;
			}

			// Configuration is written only after the id and secret pass their checks.
			AdConfig.setAppId(appid);
			AdConfig.setSessionId(appSecret);

			AdConfig.setLengthRange(minSeconds, maxSeconds);

			AdConfig.setFormat(orientation);

			AdConfig.setMode(mode);

			AdConfig.setPercent(percent);

			AdConfig.setEnabled(testMode);
			
			YoumiLog.info("App ID is set to " + appid);	
			// Set last, so that every early return above leaves init callable again.
			initialized = true;
		}
	}

	// logs the app's run time
	static void logAppRunTime(Activity context) {
		// Records the current task id in DeviceInfo when none is stored (value 0 or less) or when
		// it differs. In every case it then starts a new thread running RunTimeLogTask. Exceptions
		// are only logged.
		try {
			int currentTaskID = context.getTaskId();
			YoumiLog.debug("task id:" + currentTaskID);
			int historicalTaskID = DeviceInfo.getTaskId();
			if (historicalTaskID > 0){
				// a task id was recorded before
				if (currentTaskID == historicalTaskID){
					// same task as the recorded one
					new Thread(new RunTimeLogTask(context)).start();
				}else{
					// another task than the recorded one
					DeviceInfo.setTaskId(currentTaskID);
					new Thread(new RunTimeLogTask(context)).start();
				}

			}else{
				// no task id recorded yet
				DeviceInfo.setTaskId(currentTaskID);
				new Thread(new RunTimeLogTask(context)).start();
			}
		}catch (Exception e) {
			YoumiLog.debugThrowable("AdManager.logAppRunTime", e);
		}
	}



	public static void onCloseApp(Activity context){
		AdManager.logAppRunTime(context);
	}


	public static void onStartApp(Activity context){
		AdManager.logAppRunTime(context);
	}

	static boolean b = false;
	/**
	 * Checks INTERNET, READ_PHONE_STATE and ACCESS_NETWORK_STATE in that order. It stops at the
	 * first missing permission and logs how to declare it.
	 */
	static boolean checkPermissions(Context context) {

		if (!DeviceInfo.checkPermission(context, "android.permission.INTERNET")) {
			YoumiLog.error("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
			return false;
		}
		if (!DeviceInfo.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			YoumiLog.error("Cannot request an ad without READ_PHONE_STATE permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" />");
			return false;

		}        

		if (!DeviceInfo.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			YoumiLog.error("Cannot request an ad without ACCESS_NETWORK_STATE permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />");
			return false;
		}

		return true;
	}


	/**
	 * Written by ShowAd and read by AdActivity. It is static, so it is shared across calls, and it
	 * is not cleared after the notification.
	 */
	static AdActivityListener adListener;
}
