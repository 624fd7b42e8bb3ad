/*
 * Tests the level text format. A level line is a speed, a space and 96 cell characters.
 * AutoScrollLevel parses one line. AutoScrollLevelManager keeps a level index that wraps around
 * and falls back to 0 when out of range.
 */
package com.norvero.bubbledexlue.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollRulesTest
{
	/**
	 * Pads with '-' to 96 cell characters; line("0.7", "-07x8") gives "0.7 -07x8" and then 91
	 * dashes.
	 */
	private static String line(String speed, String cells)
	{
		StringBuilder all = new StringBuilder(speed).append(' ').append(cells);
		while (all.length() < speed.length() + 1 + 96)
			all.append('-');
		return all.toString();
	}

	@Test
	public void levelReadsItsSpeedAndCells()
	{
		AutoScrollLevel level = new AutoScrollLevel(line("0.7", "-07x8").getBytes());

		assertEquals(0.7f, level.getSpeed(), 0f);
		assertEquals(12, level.getHeight());
		byte[][] cells = level.getOriginLevel();
		// The first cells fill row 0 across the columns: '-' reads as -1 and digits as their
		// value, while 'x' and '8' also read as -1 here.
		assertEquals(-1, cells[0][0]);
		assertEquals(0, cells[1][0]);
		assertEquals(7, cells[2][0]);
		assertEquals(-1, cells[3][0]);
		assertEquals(-1, cells[4][0]);
		assertEquals(-1, cells[7][11]);
	}

	@Test
	public void levelWithoutANumberBeforeTheSpaceThrows()
	{
		// A speed that is not a number must raise NumberFormatException.
		assertThrows(NumberFormatException.class, () -> new AutoScrollLevel(line("fast", "").getBytes()));
	}

	@Test
	public void managerWrapsAndFallsBackPastTheEnd()
	{
		String text = line("0.4", "1") + "\n" + line("0.5", "2") + "\n";
		AutoScrollLevelManager manager = new AutoScrollLevelManager(text.getBytes(), 1);

		assertEquals(0.5f, manager.getCurrentSpeed(), 0f);
		// From the last level, the next level wraps to 0; goToLevel(5) and goToLevel(-1) also land
		// on 0.
		manager.goToNextLevel();
		assertEquals(0, manager.getLevelIndex());
		manager.goToLevel(5);
		assertEquals(0, manager.getLevelIndex());
		manager.goToLevel(-1);
		assertEquals(0, manager.getLevelIndex());

		// Starting past the end gives no level, height 12 and speed 0.04.
		AutoScrollLevelManager pastTheEnd = new AutoScrollLevelManager(text.getBytes(), 2);
		assertNull(pastTheEnd.getCurrentLevel());
		assertEquals(12, pastTheEnd.getCurrentLevelHeight());
		assertEquals(0.04f, pastTheEnd.getCurrentSpeed(), 0f);
	}
}
