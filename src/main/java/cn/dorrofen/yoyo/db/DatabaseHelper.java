/*
 * Opens the app's database file and creates its two tables: the single-row consumer table and a
 * JSON cache keyed by text. On a version change both tables are dropped and recreated, so the
 * saved login and all cached JSON are lost.
 */
package cn.dorrofen.yoyo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：登录用户表和json缓存表
 */
class DatabaseHelper extends SQLiteOpenHelper {

	static final String TABLE_CONSUMER = "consumer";
	static final String TABLE_JSON_CACHE = "json_cache";

	DatabaseHelper(Context context) {
		// This is version 1; raising the number triggers onUpgrade.
		super(context, "yoyo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONSUMER + " (_id INTEGER PRIMARY KEY, user_id INTEGER,"
				+ " mobile TEXT, need_auto_login INTEGER, device_id TEXT, access_token TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_JSON_CACHE + " (cache_key TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONSUMER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JSON_CACHE);
		onCreate(db);
	}
}
