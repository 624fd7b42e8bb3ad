package net.youmi.android.spotad;

class FinishRunnable implements Runnable {

	final AdActivity activity;

	FinishRunnable(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		try {

			// A null AdManager.a throws here and is only logged.
			AdManager.a.onAdActivityFinished();

		} catch (Exception e) {
			YoumiLog.debugThrowable("", e);
		}
	}

}
