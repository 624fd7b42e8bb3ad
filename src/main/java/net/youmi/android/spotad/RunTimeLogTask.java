package net.youmi.android.spotad;

import android.app.Activity;

/**
 * Sends the run-time log: the span of the current run, from DeviceInfo's run start to now, in
 * seconds since the epoch.
 */
class RunTimeLogTask implements Runnable {

	RunTimeLogTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ByteRange range = new ByteRange();
			range.start = (int) DeviceInfo.getRunStartTime();
			range.end = (int) (System.currentTimeMillis() / 1000L);
			SpotAdRequester.sendStartUpLog(activity, range);
		} catch (Throwable e) {
			YoumiLog.debugThrowable("RunTimeLogTask.run", e);
		}
	}

	final Activity activity;
}
