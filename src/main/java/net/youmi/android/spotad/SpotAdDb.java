package net.youmi.android.spotad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored spot ads, in AdDatabaseHelper's table spotAds of the database "youmi_spotad.db".
 * Every method opens the database, does its work and closes it again; all are synchronized, since
 * the SDK's threads use the table concurrently. Nothing here throws.
 */
class SpotAdDb {

	static final String DB_NAME = "youmi_spotad.db";

	static final int DB_VERSION = 1;

	private static final String TABLE = "spotAds";

	/**
	 * Stores the ad; an older row with the same adid is replaced (in one transaction, so a failed
	 * insert keeps the old row). True on success.
	 */
	static synchronized boolean insertSpotAd(Context ctx, SpotAd ad) {
		if (ctx == null || ad == null || ad.getAdId() == null) {
			return false;
		}
		AdDatabaseHelper helper = null;
		try {
			helper = openHelper(ctx);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("adid", ad.getAdId());
			values.put("adtype", ad.getAdType());
			values.put("df", ad.getDisplayFormat());
			values.put("loadtime", ad.getLoadTime());
			values.put("keeptime", ad.getKeepTime());
			values.put("e", ad.getEncodeStr());
			// tu is NOT NULL: a missing tracking URL is stored as "" (and read back as null).
			values.put("tu", ad.getTrackUrl() == null ? "" : ad.getTrackUrl());
			values.put("v", ad.getVersion());
			values.put("lu", ad.getLandingUrl());
			values.put("pu", ad.getPageUrl());
			values.put("csd", ad.getCsd());
			values.put("rsd", ad.getRsd());
			values.put("psec", ad.getPlaySeconds());
			values.put("d", ad.getDataString());
			boolean ok = false;
			db.beginTransaction();
			try {
				db.delete(TABLE, "adid = ?", new String[] { ad.getAdId() });
				if (db.insert(TABLE, null, values) != -1) {
					db.setTransactionSuccessful();
					ok = true;
				}
			} finally {
				db.endTransaction();
			}
			if (!ok) {
				YoumiLog.debugError("SpotAdDb.insertSpotAd failed:" + ad.getAdId());
			}
			return ok;
		} catch (Exception e) {
			YoumiLog.debugThrowable("SpotAdDb.insertSpotAd", e);
		} finally {
			close(helper);
		}
		return false;
	}

	/**
	 * Writes the ad's e and csd to its row (by adid). True when a row was updated.
	 */
	static synchronized boolean updateSpotAd(Context ctx, SpotAd ad) {
		if (ctx == null || ad == null || ad.getAdId() == null || ad.getEncodeStr() == null
				|| ad.getCsd() == null) {
			return false;
		}
		AdDatabaseHelper helper = null;
		try {
			helper = openHelper(ctx);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("e", ad.getEncodeStr());
			values.put("csd", ad.getCsd());
			int rows = db.update(TABLE, values, "adid = ?", new String[] { ad.getAdId() });
			return rows > 0;
		} catch (Exception e) {
			YoumiLog.debugThrowable("SpotAdDb.updateSpotAd", e);
		} finally {
			close(helper);
		}
		return false;
	}

	/**
	 * Deletes the ad's rows by adid; reason is the caller's code, logged only. True when a row was
	 * deleted.
	 */
	static synchronized boolean deleteSpotAd(Context ctx, String adId, int reason) {
		if (ctx == null || adId == null) {
			return false;
		}
		adId = adId.trim();
		YoumiLog.debug("SpotAdDb.deleteSpotAd:" + adId + ", reason:" + reason);
		AdDatabaseHelper helper = null;
		try {
			helper = openHelper(ctx);
			SQLiteDatabase db = helper.getWritableDatabase();
			return db.delete(TABLE, "adid = ?", new String[] { adId }) > 0;
		} catch (Exception e) {
			YoumiLog.debugThrowable("SpotAdDb.deleteSpotAd", e);
		} finally {
			close(helper);
		}
		return false;
	}

	/**
	 * The stored ad with that adid, or, for a null adId, any stored ad, the oldest (loadtime)
	 * first. Expired rows (loadtime + keeptime earlier than now, in millis) met on the way are
	 * deleted and not handed out; rows that SpotAd.createSpotAd refuses are skipped. Null when
	 * there is none.
	 */
	static synchronized SpotAd getSpotAd(Context ctx, String adId) {
		if (ctx == null) {
			return null;
		}
		if (adId != null) {
			adId = adId.trim();
		}
		AdDatabaseHelper helper = null;
		Cursor c = null;
		SpotAd result = null;
		List<String> expired = new ArrayList<String>();
		try {
			helper = openHelper(ctx);
			SQLiteDatabase db = helper.getWritableDatabase();
			String selection = null;
			String[] args = null;
			if (adId != null) {
				selection = "adid = ?";
				args = new String[] { adId };
			}
			c = db.query(TABLE, null, selection, args, null, null, "loadtime ASC, rowid ASC");
			long now = System.currentTimeMillis();
			while (c.moveToNext()) {
				String id = CursorUtil.getString(c, "adid", null);
				long loadTime = CursorUtil.getLong(c, "loadtime", 0L);
				long keepTime = CursorUtil.getLong(c, "keeptime", 0L);
				if (loadTime + keepTime < now) {
					if (id != null) {
						expired.add(id);
					}
					continue;
				}
				String trackUrl = CursorUtil.getString(c, "tu", null);
				if (trackUrl != null && trackUrl.length() == 0) {
					trackUrl = null;
				}
				SpotAd ad = SpotAd.createSpotAd(id,
						CursorUtil.getString(c, "rsd", null),
						CursorUtil.getString(c, "csd", null),
						CursorUtil.getString(c, "e", null),
						CursorUtil.getInt(c, "adtype", -1),
						CursorUtil.getInt(c, "df", -1),
						keepTime, loadTime,
						CursorUtil.getString(c, "lu", null),
						CursorUtil.getString(c, "pu", null),
						CursorUtil.getString(c, "d", null),
						CursorUtil.getString(c, "v", null),
						CursorUtil.getInt(c, "psec", 0),
						trackUrl);
				if (ad != null) {
					result = ad;
					break;
				}
				YoumiLog.debugError("SpotAdDb.getSpotAd: skipped an invalid row:" + id);
			}
			c.close();
			c = null;
			for (String id : expired) {
				YoumiLog.debug("SpotAdDb.getSpotAd: expired:" + id);
				db.delete(TABLE, "adid = ?", new String[] { id });
			}
		} catch (Exception e) {
			YoumiLog.debugThrowable("SpotAdDb.getSpotAd", e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
			close(helper);
		}
		return result;
	}

	private static AdDatabaseHelper openHelper(Context ctx) {
		Context app = ctx.getApplicationContext();
		return new AdDatabaseHelper(app != null ? app : ctx, DB_NAME, null, DB_VERSION);
	}

	private static void close(AdDatabaseHelper helper) {
		if (helper != null) {
			try {
				helper.close();
			} catch (Exception e) {
				YoumiLog.debugThrowable("SpotAdDb.close", e);
			}
		}
	}
}
