/*
 * Opens a SQLite database through SQLiteOpenHelper, taking its name, cursor factory and version
 * from the caller, and builds a single spotAds table when the database is first created. Each row
 * holds an ad id and type, load and keep times, and further text and integer columns.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AdDatabaseHelper extends SQLiteOpenHelper {

	AdDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		YoumiLog.debug("DataBase onCreate,begin");
		// An exception from CREATE TABLE is logged and not rethrown, so opening the database still
		// succeeds here.
		try {
			db.execSQL("CREATE TABLE [spotAds] ([adid] VARCHAR NOT NULL ,   [adtype] INTEGER NOT NULL ,   [df] INTEGER NOT NULL ,   [loadtime] LONG NOT NULL ,   [keeptime] LONG NOT NULL ,  [e] VARCHAR NOT NULL, [tu] NVARCHAR NOT NULL , [v] NVARCHAR NULL , [lu]  NVARCHAR NULL, [pu]  NVARCHAR NULL, [csd] VARCHAR NOT NULL , [rsd] VARCHAR NOT NULL , [psec] INTEGER NOT NULL , [d]  NVARCHAR NULL)");
			YoumiLog.debug("DataBase onCreate,end");
		} catch (Exception exception) {
			YoumiLog.debugThrowable("getSqLiteOpenHelper.onCreate", exception);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int j) {
	}
}
