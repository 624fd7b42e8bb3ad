/*
 * Builds an AutoScrollLevelManager from the bytes of the raw level resource. When the activity is
 * recreated, the manager takes back its state from the saved Bundle, and onSaveInstanceState
 * stores it again. The sound manager is created in onCreate and released in onDestroy.
 */
package com.norvero.bubbledexlue;

import android.app.Activity;
import android.os.Bundle;

import com.norvero.bubbledexlue.auto.AutoScrollLevelManager;
import com.norvero.bubbledexlue.auto.AutoSoundManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The auto-scroll mode: its levels come from res/raw/auto_levels.txt, starting at chapter 0.
 */
public class ShootBubbleActivity extends Activity
{
	static boolean soundOn = true;

	AutoScrollLevelManager levelManager;
	AutoSoundManager soundManager;

	public static boolean getSoundOn()
	{
		return soundOn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		levelManager = new AutoScrollLevelManager(readLevels(), 0);
		// A null Bundle means a first start; the saved state is applied only after the manager has
		// been built from the levels.
		if (savedInstanceState != null)
			levelManager.restoreState(savedInstanceState);
		soundManager = new AutoSoundManager(this);
	}

	private byte[] readLevels()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = getResources().openRawResource(R.raw.auto_levels))
		{
			byte[] buffer = new byte[1024];
			// The loop ends on the -1 that read returns at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
		catch (IOException e)
		{
			// A missing or unreadable level file makes onCreate fail instead of starting with no
			// levels.
			throw new IllegalStateException("auto_levels", e);
		}
		return out.toByteArray();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		levelManager.saveState(outState);
	}

	@Override
	protected void onDestroy()
	{
		soundManager.cleanUp();
		super.onDestroy();
	}
}
