package net.youmi.android.spotad;

/**
 * Sends the show log of the ad that the listener's AdActivity showed, with its show start time.
 */
class ShowLogTask implements Runnable {

	ShowLogTask(AdActivityListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			AdActivity activity = listener.activity;
			SpotAdManager.sendShowedLog(activity, activity.spotAd, activity.showStartTime);
		} catch (Throwable e) {
			YoumiLog.debugThrowable("ShowLogTask.run", e);
		}
	}

	final AdActivityListener2 listener;
}
