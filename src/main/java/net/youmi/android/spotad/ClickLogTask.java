package net.youmi.android.spotad;

/**
 * Sends the click log of the ad that the listener's AdActivity showed, with its show start time.
 */
class ClickLogTask implements Runnable {

	ClickLogTask(AdActivityListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			AdActivity activity = listener.activity;
			SpotAdManager.sendClickedLog(activity, activity.spotAd, activity.showStartTime);
		} catch (Throwable e) {
			YoumiLog.debugThrowable("ClickLogTask.run", e);
		}
	}

	final AdActivityListener2 listener;
}
