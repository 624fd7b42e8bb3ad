/*
 * Checks that AutoScrollLevel reads its speed from the text before the first space.
 */
package com.norvero.bubbledexlue.test;

import android.test.AndroidTestCase;

import com.norvero.bubbledexlue.auto.AutoScrollLevel;

public class AutoScrollLevelTest extends AndroidTestCase
{
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
    }

    public void test1()
    {
        // A speed of 0.4, then a space, then one character per cell, where '-' marks an empty
        // cell.
        String s = "0.4 --11-2-----2112222211-1--222122--2-21211-2-22-122211-1-2-111-222-122-12--2212-222-1222-1---2-1211211-121-1221221----------------------------------------";
        AutoScrollLevel level = new AutoScrollLevel(s.getBytes());
        // The prefix "0.4" must parse to the same float as the literal 0.4f.
        assertEquals(0.4f,level.getSpeed());
    }
}
