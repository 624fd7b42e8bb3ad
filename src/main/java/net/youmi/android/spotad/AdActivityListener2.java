/*
 * Handles spot-ad view events for an AdActivity. A failure closes it. A click whose ad has a
 * tracking URL opens a new AdActivity on that URL and logs the click on a background thread. A
 * finished play logs the show on a background thread and notifies the activity.
 */
package net.youmi.android.spotad;

import android.content.Intent;

class AdActivityListener2 implements SpotAdListener {

	final AdActivity activity;

	AdActivityListener2(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailed(SpotAdView adView) {

		YoumiLog.debug("spotAd onShowAdFailed");
		activity.close();
	}

	@Override
	public void onAdClick(SpotAdView adView, SpotAd ad) {
		YoumiLog.debug("spotAd onClick");
		try {
			if (ad != null && ad.getTrackUrl() != null) {
				/**
				 * 弹窗展示
				 */
				Intent intent = new Intent();
				intent.setClass(activity, AdActivity.class);
				AdActivity.putUrl(intent, ad.getTrackUrl());
				activity.startActivity(intent);

				new Thread(new ClickLogTask(this)).start();
			}
		} catch (Exception e) {

		}

		// Reached whether the click branch ran, was skipped or threw, so every click finishes this
		// activity.
		activity.finish();
	}

	@Override
	public void onFinishPlayAd(SpotAdView adView) {

		new Thread(new ShowLogTask(this)).start();

		YoumiLog.debug("spotAd onFinishPlayAd");
		activity.onPlayFinished();
	}
}
