/*
 * Shares one clock-seeded Random; nextRandom(range) returns a value from 0 to range-1, so range
 * must be above zero.
 */
package net.youmi.android.spotad;

import java.util.Random;

class RandomUtil {
	private static final Random random = new Random(System.currentTimeMillis());

	static final int nextRandom(int range) {
		return random.nextInt(range);
	}
}
