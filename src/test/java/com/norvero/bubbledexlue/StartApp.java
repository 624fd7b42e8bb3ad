/*
 * Launches the app under Robolectric and prints what it finds; it asserts nothing and fails only
 * if something throws. MainActivity is built from a launcher intent, and the sound flag and each
 * content child are printed. The intent MainActivity starts is taken from its shadow and used to
 * build ShootBubbleActivity. That activity's level, speed and grid size are printed, then sound 2
 * is played.
 */
package com.norvero.bubbledexlue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric: the launcher's MainActivity, then ShootBubbleActivity,
 * and prints what each screen holds. Run with: mvn -q test -Dtest=StartApp (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		// ACTION_MAIN with CATEGORY_LAUNCHER matches how a launcher starts the app.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		System.out.println("MainActivity is up: sound " + (MainActivity.getSoundOn() ? "on" : "off"));
		for (int i = 0; i < content.getChildCount(); i++)
			describe(content.getChildAt(i));

		// Robolectric only records the start, so the recorded intent is fetched and the activity
		// is built from it.
		main.startActivity(new Intent(main, ShootBubbleActivity.class));
		Intent next = shadowOf(main).getNextStartedActivity();
		ShootBubbleActivity game = Robolectric.buildActivity(ShootBubbleActivity.class, next).setup().get();
		// The grid prints as the level array's first dimension times the level height.
		System.out.println("ShootBubbleActivity is up: level " + game.levelManager.getLevelIndex() + ", speed "
				+ game.levelManager.getCurrentSpeed() + ", " + game.levelManager.getCurrentLevel().length + "x"
				+ game.levelManager.getCurrentLevelHeight() + " cells");
		game.soundManager.playSound(2);
		System.out.println("ShootBubbleActivity played its launch sound");
	}

	private static void describe(View view)
	{
		// TextViews also have their text printed in quotes.
		System.out.println("  on screen: " + view.getClass().getName()
				+ (view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : ""));
	}
}
