/*
 * Robolectric tests of ShootBubbleActivity. After setup its levelManager is on level 0 of the
 * shipped levels (speed 0.4, 8 columns, height 12), and goToLevel moves it. Its SoundManager obeys
 * the static soundOn flag. A recreated activity comes back on the level it had, at that level's
 * speed.
 */
package com.norvero.bubbledexlue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShootBubbleActivityTest
{
	/**
	 * soundOn is static, so it is reset after each test.
	 */
	@After
	public void soundBackOn()
	{
		ShootBubbleActivity.soundOn = true;
	}

	@Test
	public void loadsTheShippedLevelsAndPlaysItsSounds()
	{
		ShootBubbleActivity activity = Robolectric.buildActivity(ShootBubbleActivity.class).setup().get();

		assertEquals(0, activity.levelManager.getLevelIndex());
		// A delta of 0f demands exact float equality with the level data.
		assertEquals(0.4f, activity.levelManager.getCurrentSpeed(), 0f);
		assertEquals(12, activity.levelManager.getCurrentLevelHeight());
		assertEquals(8, activity.levelManager.getCurrentLevel().length);
		activity.levelManager.goToLevel(2);
		assertEquals(2, activity.levelManager.getLevelIndex());

		SoundPool pool = ReflectionHelpers.getField(activity.soundManager, "soundPool");
		activity.soundManager.playSound(8);
		// Index 8 is expected to play R.raw.noh, and index 6 R.raw.hurry only while the flag is
		// on.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.noh));
		ShootBubbleActivity.soundOn = false;
		activity.soundManager.playSound(6);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.hurry));
	}

	@Test
	public void isBackOnItsLevelAfterRecreation()
	{
		ActivityController<ShootBubbleActivity> controller = Robolectric.buildActivity(ShootBubbleActivity.class).setup();
		controller.get().levelManager.goToLevel(1);

		// recreate() destroys the activity and rebuilds it from its saved state, so the level
		// index has to survive that round trip.
		controller.recreate();

		assertEquals(1, controller.get().levelManager.getLevelIndex());
		// Level 1's speed, 0.5, not level 0's 0.4, shows that the level itself is loaded again,
		// not just its index.
		assertEquals(0.5f, controller.get().levelManager.getCurrentSpeed(), 0f);
	}
}
