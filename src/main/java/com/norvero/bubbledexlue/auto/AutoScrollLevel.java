/*
 * Parses one text level into an 8-wide grid of bytes. The text holds a speed number up to the
 * first space, then one character per cell, row by row.
 */
package com.norvero.bubbledexlue.auto;

import android.util.Log;

public class AutoScrollLevel
{

	private byte[][] level;
	private int mWidth = 8;
	private int mHeight = 12;
	private float mSpeed = 0.4f;
	/**
	 * 
	 * @param data 小数,8,level为关卡数据
	 */
	public AutoScrollLevel(final byte[] data)
	{
		// Integer division over the whole input, speed prefix included. For example, 100 bytes
		// give 12 rows.
		this.mHeight = data.length / this.mWidth;
		// The grid is indexed [column][row], and every cell starts at -1 (empty).
		this.level = new byte[this.mWidth][this.mHeight];
		for(int i = 0; i < this.mHeight; i ++)
			for(int j = 0; j < this.mWidth; j ++)
				this.level[j][i] = -1;

		String speedstring = "";
		// start of the level data, right after the first space
		int index = 0;
		for(int k = 0;k< data.length;k++)
		{
			if(data[k] == ' ')
			{
				index = k + 1;
				break;
			}
			else
				speedstring += (char)data[k];
		}
        Log.w("AutoScrollLevel","string: "+speedstring);
		// Throws NumberFormatException when the text before the space is not a number.
		this.mSpeed = Float.valueOf(speedstring);

		for(int j = 0; j < this.mHeight; j ++)
		for(int i = 0 ; i < this.mWidth; i ++)
		{
			// A '-' gives an empty cell (-1), and a digit from 0 to 7 stores its value. Any other
			// character leaves the -1 set earlier, but it still uses up a cell position.
			if(data[index] == '-')
				this.level[i][j] = -1;
			else
			if(data[index] >= '0' && data[index] <= '7')
				this.level[i][j] = (byte) (data[index]-'0');
			index ++;
		}
	}

	
	/**
	 * Return the origin level data
	 */
	public byte[][] getOriginLevel()
	{
		return level;
	}
	
	public int getWidth()
	{
		return this.mWidth;
	}
	
	public int getHeight()
	{
		return this.mHeight;
	}
	
	public float getSpeed()
	{
		return this.mSpeed;
	}

}
