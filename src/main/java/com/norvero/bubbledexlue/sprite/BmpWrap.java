/*
 * Holds a bitmap with an integer id, and the bitmap starts null.
 */
package com.norvero.bubbledexlue.sprite;

import android.graphics.Bitmap;

public class BmpWrap
{
    public Bitmap bmp = null;
    public int id;
    public BmpWrap(final int id)
    {
        this.id = id;
    }
}
