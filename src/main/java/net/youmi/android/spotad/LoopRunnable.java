/*
 * Runs the worker body of a YoumiLoopThread while its running flag stays set. Each unpaused pass
 * calls the listener, sleeps for the time the listener returns (1000 ms if there is no listener)
 * and counts one loop. Each paused pass counts one pause. Reaching a positive maxLoopTime or
 * maxPauseTime calls onLoopFinished and exits, and a null listener exits at once.
 */
package net.youmi.android.spotad;

class LoopRunnable implements Runnable {

	final YoumiLoopThread loop;

	LoopRunnable(YoumiLoopThread loop) {
		this.loop = loop;
	}

	@Override
	public void run() {

		try {

			while (loop.running) {

				// 如果循环暂停
				if (loop.paused) {
					// 累计暂停次数
					loop.pauseCount++;
					// 如果暂停次数达到最大暂停时间，
					if (loop.maxPauseTime > 0
							&& loop.pauseCount >= loop.maxPauseTime) {
						YoumiLog.debug("Looptime case maxMaxPauseTime");
						if (loop.listener != null) {
							loop.listener.onLoopFinished(loop);
						}
						// 退出循环
						break;
					}
				} else {

					try {

						try {
							if (loop.listener == null) {
								YoumiLog
										.debug("YoumiLoopThread : listener is null ,终止线程");
								break;
							} else {
								try {
									YoumiLog
											.debug(Thread.currentThread()
													.getId()
													+ " YoumiLoopThread : call everyLoopCall");
								} catch (Exception e) {
								}
								loop.listener.onEveryLoop(loop);
							}

						} catch (Exception e) {
							;
						}

						// 休眠
						long sleepTime = 1000;

						if (loop.listener != null) {
							// The delay is read after onEveryLoop, so the listener can set a new
							// delay for each pass.
							sleepTime = loop.listener.getSleepTime(loop);
						}

						try {
							YoumiLog
									.debug(Thread.currentThread().getId()
											+ "YoumiLoopThread.run 休眠："
											+ sleepTime);
						} catch (Exception e) {
						}

						Thread.sleep(sleepTime);
					} catch (Exception e) {
						;
					}

					// Counted even when the listener call or the sleep threw, because both
					// exceptions are swallowed above; e.g. with maxLoopTime 3, the third pass ends
					// the loop.
					loop.loopCount++;

					// 如果循环到最大次数，退出循环
					if (loop.maxLoopTime > 0
							&& loop.loopCount >= loop.maxLoopTime) {

						YoumiLog.debug("Looptime case maxLoopTime");
						if (loop.listener != null) {
							loop.listener.onLoopFinished(loop);
						}

						break;
					}
				}
			}

			YoumiLog.debug("YoumiLoopThread :终止线程 "
					+ Thread.currentThread().getId());

		} catch (Exception e) {
			YoumiLog.debugThrowable("YoumiLoopThread.start.run", e);
		}

	}
}
