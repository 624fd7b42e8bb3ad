package net.youmi.android.spotad;

/**
 * Ends the ad when its loading bar is full: stops the countdown and tells the ad's listener
 * that the ad was played to its end.
 */
class ProgressListener implements SpotAdCallback {

	ProgressListener(SpotAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onSpotAd(LoadingView view) {
		try {
			if (adView.countdown != null)
				adView.countdown.stop();
			// An activity already ending (its view failed) has told the listener: no show log.
			if (adView.activity.isFinishing())
				return;
			if (adView.callback != null)
				adView.callback.onFinishPlayAd(adView);
		} catch (Exception e) {
			YoumiLog.debugThrowable("ProgressListener.onSpotAd", e);
		}
	}

	final SpotAdView adView;
}
