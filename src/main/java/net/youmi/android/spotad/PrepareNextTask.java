package net.youmi.android.spotad;

import android.app.Activity;

/**
 * Prepares the next ad to show, on a background thread: takes a stored ad (the one with the
 * given id, or any when the id is null), stores its pictures in the app's private files
 * (AdBitmapHelper.FILE_A from the portrait URL when the display format is 2 or 3,
 * AdBitmapHelper.FILE_B from the landscape URL when it is 1 or 3) and, when every needed picture
 * is stored, saves the ad as the next to show. With no stored ad it asks the server for ads,
 * optTime being the number of tries left.
 */
class PrepareNextTask implements Runnable {

	PrepareNextTask(Activity activity, String adId, int optTime) {
		this.activity = activity;
		this.adId = adId;
		this.optTime = optTime;
	}

	@Override
	public void run() {
		try {
			SpotAd ad = SpotAdDb.getSpotAd(activity, adId);
			if (ad == null) {
				YoumiLog.debug("PrepareNextTask: no stored spot ad, loading from server");
				SpotAdManager.loadSpotAdFromServer(activity, optTime, adId);
				return;
			}
			int df = ad.getDisplayFormat();
			boolean stored = true;
			if (df == 2 || df == 3)
				stored = storePicture(ad.getPageUrl(), AdBitmapHelper.FILE_A);
			if (stored && (df == 1 || df == 3))
				stored = storePicture(ad.getLandingUrl(), AdBitmapHelper.FILE_B);
			if (!stored) {
				YoumiLog.debugError("PrepareNextTask: pictures of ad " + ad.getAdId()
						+ " not stored, the ad is not saved as next");
				return;
			}
			if (SpotAdPropertiesManager.saveNextShowAd(activity, ad))
				YoumiLog.debug("PrepareNextTask: ad " + ad.getAdId() + " saved as next");
			else
				YoumiLog.debugError("PrepareNextTask: saving ad " + ad.getAdId() + " failed");
		} catch (Throwable e) {
			YoumiLog.debugThrowable("PrepareNextTask.run", e);
		}
	}

	/**
	 * Fetches the picture (through the SD-card cache) and writes it to the private file.
	 */
	boolean storePicture(String url, String fileName) {
		return ContextFileUtil.writeContextFile(activity, fileName,
				CacheRegistry.adCache.openStream(activity, url));
	}

	final Activity activity;
	final String adId;
	final int optTime;
}
