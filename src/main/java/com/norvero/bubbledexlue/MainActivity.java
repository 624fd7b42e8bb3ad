/*
 * Creates a SoundManager in onCreate and releases it in onDestroy, so it lives as long as this
 * activity. It also hands the activity to the ad helper. soundOn is one flag for the whole class,
 * which other code reads through getSoundOn.
 */
package com.norvero.bubbledexlue;

import android.app.Activity;
import android.os.Bundle;

import com.norvero.bubbledexlue.audio.SoundManager;
import com.norvero.common.AdYouMi;

/**
 * The app's start: loads the sounds and shows the banner.
 */
public class MainActivity extends Activity
{
	static boolean soundOn = true;

	SoundManager soundManager;

	public static boolean getSoundOn()
	{
		return soundOn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		soundManager = new SoundManager(this);
		AdYouMi.add(this);
	}

	@Override
	protected void onDestroy()
	{
		soundManager.cleanUp();
		super.onDestroy();
	}
}
