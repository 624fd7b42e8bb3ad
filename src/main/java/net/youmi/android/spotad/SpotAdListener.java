package net.youmi.android.spotad;

/**
 * Told by a SpotAdView what happens to the ad it shows.
 */
interface SpotAdListener {

	/**
	 * The ad's content could not be shown.
	 */
	void onAdFailed(SpotAdView adView);

	/**
	 * The user confirmed a click on the ad.
	 */
	void onAdClick(SpotAdView adView, SpotAd ad);

	/**
	 * The countdown ran out: the ad was shown for its whole play time.
	 */
	void onFinishPlayAd(SpotAdView adView);
}
