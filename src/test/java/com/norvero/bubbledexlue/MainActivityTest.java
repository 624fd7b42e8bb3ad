/*
 * Robolectric tests of MainActivity. After setup the activity holds a SoundManager, and the last
 * child of its content frame is the AdView banner, with white text on a translucent gray bar. Its
 * SoundManager plays a sound by index only while the static soundOn flag is true, and destroying
 * the activity nulls the manager's SoundPool.
 */
package com.norvero.bubbledexlue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.ViewGroup;

import com.norvero.bubbledexlue.audio.SoundManager;

import net.youmi.android.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * soundOn is static and outlives each test, so putting it back to true keeps a test that turns
	 * it off from silencing the next one.
	 */
	@After
	public void soundBackOn()
	{
		MainActivity.soundOn = true;
	}

	@Test
	public void startsWithItsSoundManagerAndTheBanner()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertNotNull(activity.soundManager);
		ViewGroup content = activity.findViewById(android.R.id.content);
		AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
		ColorDrawable bar = (ColorDrawable) banner.getBackground();
		// Only the RGB bits are compared, with alpha masked out, because the bar is translucent;
		// the next line checks alpha on its own.
		assertEquals(Color.GRAY & 0xFFFFFF, bar.getColor() & 0xFFFFFF);
		assertTrue(bar.getAlpha() < 255);
		assertEquals(Color.WHITE, banner.getCurrentTextColor());
	}

	@Test
	public void playsASoundByIndexOnlyWhileTheFlagIsOnAndCleanUpReleasesThePool()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		SoundManager sounds = controller.get().soundManager;
		// soundPool is private and read by reflection, so renaming that field breaks this test.
		SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");

		sounds.playSound(3);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.destroy_group));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.applause));

		// With the flag off, index 4, R.raw.rebound, must never reach the pool.
		MainActivity.soundOn = false;
		sounds.playSound(4);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.rebound));

		// destroy() runs the activity's cleanup, which must leave the field null.
		controller.destroy();
		assertNull(ReflectionHelpers.getField(sounds, "soundPool"));
	}
}
