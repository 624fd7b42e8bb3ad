package net.youmi.android.spotad;

/**
 * Told by a LoadingView once all its slots are filled and it is forwarded once more.
 */
interface SpotAdCallback {

	void onSpotAd(LoadingView view);
}
