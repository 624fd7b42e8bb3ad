/*
 * When run, passes the ad activity's finish on to AdManager's listener, logging and swallowing any
 * exception, including one from a null listener.
 */
package net.youmi.android.spotad;

class FinishRunnable implements Runnable {

	final AdActivity activity;

	FinishRunnable(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		try {

			AdManager.adListener.onAdActivityFinished();

		} catch (Exception e) {
			YoumiLog.debugThrowable("", e);
		}
	}

}
