/*
 * Stores the signed-in user as one fixed row of the consumer table and reads it back. save writes
 * every field with replace, queryLatest maps the row onto a new Consumer, and updateToken rewrites
 * only the token. Each method opens the database and closes it before returning.
 */
package cn.dorrofen.yoyo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dorrofen.yoyo.model.Consumer;

/**
 * 登录用户的保存和读取，只保存一条登录信息
 */
public class ConsumerDao {

	/** 保存的登录信息所在行 */
	private static final int SAVED_ROW = 1;

	private final DatabaseHelper helper;

	public ConsumerDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * 读取保存的登录用户
	 * @return 没有保存时返回新的Consumer
	 */
	public Consumer queryLatest() {
		// The Consumer is created up front, so with no saved row the caller gets defaults: id 0,
		// which counts as logged out, and null strings.
		Consumer consumer = new Consumer();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The query selects by the fixed _id and not by user, so at most one row is read.
		Cursor cursor = db.query(DatabaseHelper.TABLE_CONSUMER, null, "_id=" + SAVED_ROW, null, null, null, null);
		if (cursor.moveToFirst()) {
			consumer.setId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
			consumer.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
			consumer.setNeedAutoLogin(cursor.getInt(cursor.getColumnIndexOrThrow("need_auto_login")));
			consumer.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
			consumer.setAccessToken(cursor.getString(cursor.getColumnIndexOrThrow("access_token")));
		}
		cursor.close();
		db.close();
		return consumer;
	}

	/**
	 * 保存登录用户，替换已保存的
	 */
	public void save(Consumer consumer) {
		ContentValues values = new ContentValues();
		// The fixed primary key makes replace overwrite the previous login instead of adding a
		// row.
		values.put("_id", SAVED_ROW);
		values.put("user_id", consumer.getId());
		values.put("mobile", consumer.getMobile());
		values.put("need_auto_login", consumer.getNeedAutoLogin());
		values.put("device_id", consumer.getDeviceId());
		values.put("access_token", consumer.getAccessToken());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.replace(DatabaseHelper.TABLE_CONSUMER, null, values);
		db.close();
	}

	/**
	 * 更新已保存用户的access-token
	 */
	public void updateToken(Consumer consumer) {
		ContentValues values = new ContentValues();
		values.put("access_token", consumer.getAccessToken());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the fixed row is touched. If save has never run, no row changes and the token is
		// not stored.
		db.update(DatabaseHelper.TABLE_CONSUMER, values, "_id=" + SAVED_ROW, null);
		db.close();
	}
}
