/*
 * Saves one next-to-show ad as a Properties set under storeKey and reads it back. getNextShowAd
 * loads the set and reads each field by its short key, defaulting to null or -1. It then passes
 * the values through SpotAd.createSpotAd, so a missing or invalid stored field yields null.
 * saveNextShowAd writes the same keys.
 */
package net.youmi.android.spotad;

import android.content.Context;

import java.util.Properties;

class SpotAdPropertiesManager {

	/**
	 * Both the load and the save use this value as the store name, so changing it makes an earlier
	 * saved ad unreachable.
	 */
	static String storeKey = "FF413591F72E4D8593CE82711AC8DAA0";

	static SpotAd getNextShowAd(Context context) {
		SpotAd ad = null;
		try {

			YoumiLog.debug("SpotAdPropertiesManager.getNextShowAd: begin");

			Properties p = PropertiesUtil.loadProperties(context, storeKey);

			if (p != null) {
				YoumiLog
						.debug("SpotAdPropertiesManager.getNextShowAd: properties is not null");
				String adid = PropertiesUtil.getString(p, "adid", null);
				String csd = PropertiesUtil.getString(p, "csd", null);
				String rsd = PropertiesUtil.getString(p, "rsd", null);
				String data = PropertiesUtil.getString(p, "d", null);
				String encodeStr = PropertiesUtil.getString(p, "e", null);
				String landingUrl = PropertiesUtil.getString(p, "lurl", null);
				String pageUrl = PropertiesUtil.getString(p, "purl", null);
				String trackingUrl = PropertiesUtil.getString(p, "tu", null);
				String version = PropertiesUtil.getString(p, "v", null);
				// A missing adtype reads as -1, which SpotAdTypes rejects, so the whole ad comes
				// back null.
				int adType = PropertiesUtil.getInt(p, "adtype", -1);
				int df = PropertiesUtil.getInt(p, "df", -1);
				// psec is not validated, so a missing value yields an ad whose play seconds are
				// -1.
				int playSeconds = PropertiesUtil.getInt(p, "psec", -1);

				// The default is 5*1000*60*60*24 = 432,000,000 ms, i.e. five days; the int product
				// fits without overflow.
				long keepTime = PropertiesUtil
						.getLong(p, "keeptime", 5 * 1000 * 60 * 60 * 24);
				long loadTime = PropertiesUtil
						.getLong(p, "loadtime", 5 * 1000 * 60 * 60 * 24);

				ad = SpotAd.createSpotAd(adid, rsd, csd, encodeStr, adType, df,
						keepTime, loadTime, landingUrl, pageUrl, data, version,
						playSeconds, trackingUrl);

			} else {
				YoumiLog.debug("SpotAdPropertiesManager.getNextShowAd: properties is null");
			}

		} catch (Exception e) {
			YoumiLog.debugThrowable(
					"SpotAdPropertiesManager.getNextShowAd", e);
			ad = null;
		}
		return ad;
	}

	/**
	 * Overwrites the single ad stored under storeKey. Properties rejects null values, so only the
	 * fields that are set are stored; a missing one reads back as null.
	 */
	static boolean saveNextShowAd(Context context, SpotAd ad) {
		boolean result = true;
		try {

			YoumiLog.debug("SpotAdPropertiesManager.saveNextShowAd:begin");

			Properties p = new Properties();

			// setProperty throws on a null value, so a null adid, csd, rsd or encodeStr, or a null
			// ad, lands in the catch and the save returns false.
			p.setProperty("adid", ad.getAdId());
			p.setProperty("csd", ad.getCsd());
			p.setProperty("rsd", ad.getRsd());

			setIfPresent(p, "d", ad.getDataString());

			p.setProperty("e", ad.getEncodeStr());
			setIfPresent(p, "lurl", ad.getLandingUrl());
			setIfPresent(p, "purl", ad.getPageUrl());
			setIfPresent(p, "tu", ad.getTrackUrl());

			setIfPresent(p, "v", ad.getVersion());
			p.setProperty("adtype", ad.getAdType() + "");
			p.setProperty("df", ad.getDisplayFormat() + "");
			p.setProperty("psec", ad.getPlaySeconds() + "");

			p.setProperty("keeptime", ad.getKeepTime() + "");
			p.setProperty("loadtime", ad.getLoadTime() + "");

			// The final result comes from PropertiesUtil; the initial true is always replaced,
			// either here or in the catch.
			result = PropertiesUtil.saveProperties(context, p, storeKey);

			YoumiLog.debug("SpotAdPropertiesManager.saveNextShowAd:end");

		} catch (Exception e) {
			result = false;
			YoumiLog.debugThrowable("", e);
		}
		return result;
	}

	private static void setIfPresent(Properties p, String key, String value) {
		if (value != null)
			p.setProperty(key, value);
	}
}
