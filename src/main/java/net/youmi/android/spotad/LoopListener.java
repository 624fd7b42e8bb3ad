package net.youmi.android.spotad;

/**
 * The work of a YoumiLoopThread. All three methods run on the loop's own thread.
 */
interface LoopListener {

	/**
	 * Called once per pass that is not paused, before the pass sleeps.
	 */
	void onEveryLoop(YoumiLoopThread loop);

	/**
	 * Milliseconds to sleep after each pass.
	 */
	long getSleepTime(YoumiLoopThread loop);

	/**
	 * Called when the loop reaches its loop or pause limit, not when it is stopped.
	 */
	void onLoopFinished(YoumiLoopThread loop);
}
