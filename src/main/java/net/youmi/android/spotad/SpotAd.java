/*
 * Holds one spot ad's identifiers, codes, timing, URLs and display settings, and builds checked
 * instances through createSpotAd. The factory validates rsd, adid, csd, encodeStr, ad type and
 * display format in that order and returns null at the first failure. It then requires the URLs
 * that the display format needs. Track URL, version, play seconds and data are stored only after
 * those checks pass.
 */
package net.youmi.android.spotad;

import android.graphics.Bitmap;

class SpotAd {
	/**
	 * adType and displayFormat keep these defaults when their validating setter is never called or
	 * rejects the value.
	 */
	private int adType = 5;

	private int displayFormat = 2;

	private int orientation = 1;

	private SpotAdExtra extra;

	private String encodeStr;

	private String rsdCode;

	private String csdCode;

	private String adId;

	private long loadTime = 0;

	private long keepTime = 0;

	private String landingUrl;

	private String pageUrl;

	private String version;

	private String dataString;

	private String trackUrl;

	private int playSeconds;

	private Bitmap bitmap;

	/**
	 * Returns null instead of throwing: any exception raised while building is logged and the
	 * partly built instance is discarded.
	 */
	static SpotAd createSpotAd(String adid, String rsd, String csd,
			String encodeStr, int adType, int df, long keepTime, long loadTime,
			String landing_url, String page_url, String data, String version,
			int playSeconds, String trackingUrl) {

		SpotAd res = null;

		try {

			YoumiLog.debug("SpotAd.createSpotAd : begin");

			res = new SpotAd();
			res.setKeepTime(keepTime);
			res.setLoadTime(loadTime);

			if (!res.setRsd(rsd)) {

				YoumiLog.debugError("SpotAd.createSpotAd:rsd验证失败");
				res = null;

			} else if (!res.setAdId(adid)) {

				YoumiLog.debugError("SpotAd.createSpotAd:adid验证失败");
				res = null;

			} else if (!res.setCsd(csd)) {

				YoumiLog.debugError("SpotAd.createSpotAd:csd验证失败");
				res = null;

			} else if (!res.setEncodeStr(encodeStr)) {

				YoumiLog.debugError("SpotAd.createSpotAd:encodeStr验证失败");
				res = null;

			} else if (!res.setAdType(adType)) {

				YoumiLog.debugError("SpotAd.createSpotAd:SpotAdType验证失败");
				res = null;

			} else if (!res.setDisplayFormat(df)) {

				YoumiLog.debugError("SpotAd.createSpotAd:df验证失败");
				res = null;

			} else {

				// Null URLs become empty strings so the length checks below need no null test;
				// URLs that are stored are trimmed.
				if (landing_url == null)
					landing_url = "";
				else
					landing_url = landing_url.trim();

				if (page_url == null)
					page_url = "";
				else
					page_url = page_url.trim();

				boolean checkOk = false;

				// Format 1 needs a landing URL, 2 a page URL and 3 both; e.g. df 3 with a page URL
				// but a blank landing URL fails. Any other format that passed setDisplayFormat
				// leaves checkOk false.
				switch (res.getDisplayFormat()) {
				case 1:
					if (landing_url.length() > 0) {
						res.setLandingUrl(landing_url);
						checkOk = true;
					}
					break;

				case 2:
					if (page_url.length() > 0) {
						res.setPageUrl(page_url);
						checkOk = true;
					}
					break;

				case 3:
					if (landing_url.length() > 0 && page_url.length() > 0) {
						res.setLandingUrl(landing_url);
						res.setPageUrl(page_url);
						checkOk = true;
					}
					break;
				}

				if (!checkOk) {

					YoumiLog.debugError("SpotAd.createSpotAd:" + "资源链接验证失败"
							+ ",l:" + landing_url + ",p:" + page_url);

					res = null;
				} else {
					res.setTrackUrl(trackingUrl);
					res.setVersion(version);
					res.setPlaySeconds(playSeconds);
					res.setDataString(data);

					YoumiLog.debug("createSpotAd Success");
				}
			}

		} catch (Exception e) {
			YoumiLog.debugThrowable("SpotAd.createSpotAd", e);
			res = null;
		}
		return res;
	}

	/**
	 * Rejected values are replaced by 1 rather than refused, so this setter never fails.
	 */
	void setOrientation(int orientation) {

		if (!DisplayFlagValidator.isValid(orientation)) {
			orientation = 1;
		}

		this.orientation = orientation;
	}

	int getOrientation() {
		return this.orientation;
	}

	void setKeepTime(long keepTime) {
		this.keepTime = keepTime;
	}

	void setBitmap(Bitmap b) {
		this.bitmap = b;
	}

	void setExtra(SpotAdExtra extra) {
		this.extra = extra;
	}

	/**
	 * Trims before storing, so " abc " is kept as "abc" and a blank id is refused; setEncodeStr,
	 * setCsd and setRsd apply the same rule.
	 */
	boolean setAdId(String adid) {
		if (adid == null) {
			return false;
		}
		adid = adid.trim();
		if (adid.length() > 0) {
			this.adId = adid;
			return true;
		}
		return false;
	}

	String getAdId() {
		return this.adId;
	}

	void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	boolean setAdType(int t) {
		if (SpotAdTypes.isValidAdType(t)) {
			this.adType = t;
			return true;
		}
		return false;
	}

	boolean setEncodeStr(String encodeStr) {
		if (encodeStr == null) {
			return false;
		}

		encodeStr = encodeStr.trim();
		if (encodeStr.length() > 0) {
			this.encodeStr = encodeStr;
			return true;
		}
		return false;
	}

	int getAdType() {
		return this.adType;
	}

	String getEncodeStr() {
		return this.encodeStr;
	}

	void setPlaySeconds(int seconds) {
		this.playSeconds = seconds;
	}

	void setTrackUrl(String trackUrl) {
		this.trackUrl = trackUrl;
	}

	/**
	 * Checked with DisplayFlagValidator, the same check setOrientation uses, but a rejected value
	 * here returns false and the field is left unchanged.
	 */
	boolean setDisplayFormat(int df) {
		if (DisplayFlagValidator.isValid(df)) {
			this.displayFormat = df;
			return true;
		}
		return false;
	}

	boolean setCsd(String csd) {
		if (csd == null) {
			return false;
		} else {
			csd = csd.trim();
			if (csd.length() > 0) {
				this.csdCode = csd;
				return true;
			} else {
				return false;
			}
		}
	}

	String getTrackUrl() {
		return this.trackUrl;
	}

	void setDataString(String data) {
		this.dataString = data;
	}

	String getCsd() {
		return this.csdCode;
	}

	void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	int getPlaySeconds() {
		return this.playSeconds;
	}

	void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	String getDataString() {
		return this.dataString;
	}

	void setVersion(String version) {
		this.version = version;
	}

	int getDisplayFormat() {
		return this.displayFormat;
	}

	boolean setRsd(String rsd) {

		if (rsd == null) {
			return false;
		} else {
			rsd = rsd.trim();
			if (rsd.length() > 0) {
				this.rsdCode = rsd;
				return true;
			} else {
				return false;
			}
		}

	}

	String getPageUrl() {
		return this.pageUrl;
	}

	String getLandingUrl() {
		return this.landingUrl;
	}

	String getVersion() {
		return this.version;
	}

	String getRsd() {
		return this.rsdCode;
	}

	long getKeepTime() {
		return this.keepTime;
	}

	long getLoadTime() {
		return this.loadTime;
	}

	Bitmap getBitmap() {
		return this.bitmap;
	}

	SpotAdExtra getExtra() {
		return this.extra;
	}
}
