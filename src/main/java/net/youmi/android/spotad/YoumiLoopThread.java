package net.youmi.android.spotad;

class YoumiLoopThread {

	LoopListener listener;

	Thread thread;

	// Volatile: set from the UI thread, read by the loop's thread, which otherwise may never see them.
	volatile boolean running = false;

	volatile boolean paused = false;

	int maxLoopTime = -1;

	int maxPauseTime = -1;

	int pauseCount = 0;

	int loopCount = 0;

	/**
	 * The thread starts in the constructor. A maxLoopTime of zero or less means no loop limit.
	 */
	YoumiLoopThread(LoopListener listener, int maxLoopTime) {

		// 异常情况
		try {
			this.maxLoopTime = maxLoopTime;
			YoumiLog.debug("init YoumiLoopThread");
			this.listener = listener;
			this.thread = new Thread(new LoopRunnable(this));
			startThread();
		} catch (Exception e) {
		}
	}

	private void startThread() {
		try {
			this.running = true;
			thread.start();
		} catch (Exception e) {
			YoumiLog.debugThrowable("YoumiLoopThread.start", e);
		}
	}

	void pause() {
		this.paused = true;
		// With maxPauseTime at -1, a pause never ends the loop by itself.
		this.maxPauseTime = -1;
	}

	void resume() {
		this.paused = false;
	}

	void stop() {
		this.running = false;
	}

}
