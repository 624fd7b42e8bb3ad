/*
 * Reads int, long and String columns from a Cursor by column name. When the column is absent or
 * the read throws, it returns the caller's default instead, and the failure is only logged.
 */
package net.youmi.android.spotad;

import android.database.Cursor;

class CursorUtil {

	/**
	 * 永远不会抛出异常
	 */
	static int getIntByIndex(Cursor c, int idx, int def) {

		int rs = def;

		try {
			// A negative index, which getColumnIndex gives for an unknown name, returns def
			// without reading the cursor.
			if (idx >= 0) {
				rs = c.getInt(idx);
			} else {
				rs = def;
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("CursorUtil.getInt", e);
		}
		return rs;
	}

	static int getInt(Cursor c, String idxName, int def) {
		int rs = def;

		try {
			// getColumnIndex is also inside this try, so a null cursor yields def as well.
			rs = getIntByIndex(c, c.getColumnIndex(idxName), def);
		} catch (Exception e) {
			YoumiLog.debugThrowable("CursorUtil.getInt", e);
		}
		return rs;

	}

	static long getLong(Cursor c, String idxName, long def) {

		long rs = def;

		try {
			int idx = c.getColumnIndex(idxName);

			if (idx >= 0) {
				rs = c.getLong(idx);
			} else {
				rs = def;
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("CursorUtil.getLong", e);
		}

		return rs;

	}

	static String getString(Cursor c, String idxName, String def) {

		String rs = def;

		try {
			int idx = c.getColumnIndex(idxName);

			if (idx >= 0) {
				rs = c.getString(idx);
			} else {
				rs = def;
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("CursorUtil.getString", e);
		}

		return rs;

	}
}
