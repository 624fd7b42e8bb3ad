package com.norvero.bubbledexlue.auto;

import android.os.Bundle;

import java.util.Vector;

/**
 * Auto Scroll Level Manager
 */
public class AutoScrollLevelManager
{
	private Vector<AutoScrollLevel> levelList = null;
	private int currentLevel;

	/**
	 * Each line of the text becomes one level; chapter is the starting index and is not
	 * range-checked here.
	 */
	public AutoScrollLevelManager(final byte[] txt, int chapter)
	{
		final String all = new String(txt);
		this.currentLevel = chapter;
		this.levelList = new Vector<AutoScrollLevel>();
		// split drops trailing empty strings, so a final newline adds no level.
		String s[] = all.split("\n");
		for(int i = 0 ; i < s.length; i ++)
			this.levelList.add(new AutoScrollLevel(s[i].trim().getBytes()));
	}

	/**
	 * Save the state of the game. 
	 * The LevelManager is able to restore to the current level from the map.
	 */
	public void saveState(Bundle map)
	{
		map.putInt("LevelManager-auto-currentLevel", this.currentLevel);
	}

	/**
	 * Restore the saved state of the game.
	 */
	public void restoreState(Bundle map)
	{
		this.currentLevel = map.getInt("LevelManager-auto-currentLevel");
	}

	/**
	 * Return the current level data
	 */
	public byte[][] getCurrentLevel()
	{
		// An index past the end, such as an unchecked chapter or a restored value, gives null
		// instead of throwing.
		return (this.currentLevel < this.levelList.size())? this.levelList.elementAt(this.currentLevel).
				getOriginLevel() : null;
	}

	/**
	 * Go to the next level
	 */
	public void goToNextLevel()
	{
		// Wraps to the first level after the last one.
		this.currentLevel ++;
		if(this.currentLevel >= this.levelList.size())
		{
			this.currentLevel = 0;
		}
	}

	/**
	 * Go to certain level
	 */
	public void goToLevel(int level)
	{
		// Out-of-range requests go to level 0 rather than failing.
		if((level >= 0) && (level < this.levelList.size()))
			this.currentLevel = level;
		else
			this.currentLevel = 0;
	}

	/**
	 * Go to the first level
	 */
	public void goToFirstLevel()
	{
		this.currentLevel = 0;
	}





	public int getLevelIndex()
	{
		return this.currentLevel;
	}

	public int getCurrentLevelHeight()
	{
		// Height 12 and speed 0.04 are the fallbacks when the index is past the end.
		return (this.currentLevel < this.levelList.size())? this.levelList.elementAt(this.currentLevel).getHeight() : 12;
	}

	public float getCurrentSpeed()
	{
		return (this.currentLevel < this.levelList.size())? this.levelList.elementAt(this.currentLevel).getSpeed() : 0.04f;
	}
}
