/*
 * Key-value cache of JSON strings in the json_cache table. put overwrites any entry under the same
 * key, and getJson returns the stored string or null. Each call opens the database and closes it.
 */
package cn.dorrofen.yoyo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 服务器返回的json缓存
 */
public class JsonCacheDao {

	private final DatabaseHelper helper;

	public JsonCacheDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * 保存json，替换同一key已有的
	 */
	public void put(String key, String json) {
		ContentValues values = new ContentValues();
		values.put("cache_key", key);
		values.put("json", json);
		SQLiteDatabase db = helper.getWritableDatabase();
		// cache_key is the primary key, so replace deletes the old row and inserts the new one.
		db.replace(DatabaseHelper.TABLE_JSON_CACHE, null, values);
		db.close();
	}

	/**
	 * 读取缓存的json
	 * @return 没有缓存时返回null
	 */
	public String getJson(String key) {
		String json = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// The key is bound as an argument instead of being joined into the SQL, so every character
		// in it is matched literally.
		Cursor cursor = db.query(DatabaseHelper.TABLE_JSON_CACHE, new String[] { "json" }, "cache_key=?",
				new String[] { key }, null, null, null);
		if (cursor.moveToFirst()) {
			json = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return json;
	}
}
