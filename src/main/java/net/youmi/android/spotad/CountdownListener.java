package net.youmi.android.spotad;

import android.os.Handler;
import android.os.Looper;

/**
 * Drives an ad's countdown: every pass of the loop forwards the ad's loading bar by one step on
 * the UI thread. Run by a YoumiLoopThread of 11 loops, passes 1 to 10 fill the ten slots and the
 * 11th makes the loading bar tell its SpotAdCallback that the ad is done.
 */
class CountdownListener implements LoopListener {

	CountdownListener(SpotAdView adView, long interval) {
		this.adView = adView;
		this.interval = interval;
	}

	/**
	 * Posted to the main looper rather than through the view, so it also runs before the view is
	 * attached to a window.
	 */
	@Override
	public void onEveryLoop(YoumiLoopThread loop) {
		try {
			if (adView.progressView != null) {
				handler.post(new TaskRunnable(adView.progressView));
			} else {
				YoumiLog.debugError("CountdownListener.onEveryLoop: progressView is null");
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("CountdownListener.onEveryLoop", e);
		}
	}

	@Override
	public long getSleepTime(YoumiLoopThread loop) {
		return interval;
	}

	@Override
	public void onLoopFinished(YoumiLoopThread loop) {
		YoumiLog.debug("CountdownListener.onLoopFinished: countdown ended after "
				+ loop.loopCount + " loops");
	}

	final SpotAdView adView;
	final long interval;
	final Handler handler = new Handler(Looper.getMainLooper());
}
