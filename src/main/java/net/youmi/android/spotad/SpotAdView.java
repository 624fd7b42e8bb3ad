/*
 * Builds the spot ad view. For type 5 the ad's bitmap becomes the clickable background; for type 6
 * a clickable SpotAdImageView is filled from the ad's extra data. Other types get no content. A
 * LoadingView is then overlaid near the bottom, and a YoumiLoopThread countdown is created from
 * the ad's play seconds. Missing or failing content is reported through SpotAdListener.onAdFailed,
 * but the progress view and countdown are still set up.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

class SpotAdView extends RelativeLayout {

	/**
	 * The fields are assigned before setupContent runs, because it reads adInfo, callback,
	 * clickListener and this.activity.
	 */
	public SpotAdView(Activity activity, SpotAdListener listener, SpotAd spotAd) {
		super(activity);
		maxFrames = 10;
		clickListener = new ViewAdClickListener(this);
		callback = listener;
		adInfo = spotAd;
		this.activity = activity;
		setupContent(activity);
	}

	/**
	 * One tenth of the play time per step: 5 seconds gives (5*1000)/10 = 500 ms. Integer division
	 * truncates, and 0 seconds gives 0.
	 */
	void startCountdown(int playSeconds) {
		long interval = (playSeconds * 1000) / 10;
		CountdownListener countdownListener = new CountdownListener(this, interval);
		countdown = new YoumiLoopThread(countdownListener, 11);
	}

	void setupContent(Activity activity) {
		switch (adInfo.getAdType()) {
		case 5:
			try {
				if (adInfo.getBitmap() != null) {
					BitmapDrawable bgDrawable = new BitmapDrawable(adInfo.getBitmap());
					setBackgroundDrawable(bgDrawable);
					setOnClickListener(clickListener);
				} else if (callback != null) {
					callback.onAdFailed(this);
				}
			} catch (Exception exception) {
				if (callback != null)
					callback.onAdFailed(this);
			}
			break;
		case 6:
			try {
				if (adInfo.getExtra() != null) {
					imageView = new SpotAdImageView(this.activity);
					imageView.setOnClickListener(clickListener);
					android.widget.RelativeLayout.LayoutParams viewLayoutParams = LayoutParamsFactory
							.fillParams();
					addView(imageView, viewLayoutParams);
					imageView.setAdData(adInfo.getExtra());
				} else if (callback != null) {
					callback.onAdFailed(this);
				}
			} catch (Exception exception) {
				if (callback != null)
					callback.onAdFailed(this);
			}
			break;
		}
		progressView = new LoadingView(activity);
		android.widget.RelativeLayout.LayoutParams progLayoutParams = LayoutParamsFactory
				.bottomCenterParams();
		progLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progLayoutParams.setMargins(0, 0, 0, 30);
		addView(progressView, progLayoutParams);
		// Keeps the progress strip above any ad image added earlier.
		progressView.bringToFront();
		progressView.setListener(new ProgressListener(this));
		startCountdown(adInfo.getPlaySeconds());
	}

	SpotAd adInfo;
	SpotAdListener callback;
	YoumiLoopThread countdown;
	LoadingView progressView;
	SpotAdImageView imageView;
	int maxFrames;
	Activity activity;
	android.view.View.OnClickListener clickListener;
}
