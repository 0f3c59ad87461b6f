/*
 * Stores push notifications in a local SQLite table named jpush. It can read all of them in
 * insertion order or delete them by timestamp. getRankDButli keeps one helper per application
 * context, so all callers share one database connection.
 */
package com.sky.city.push.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 保存在手机上的推送通知
 */
public class JPushDBUtil extends SQLiteOpenHelper {

	private static JPushDBUtil dbUtil;
	private final Context context;

	private JPushDBUtil(Context context) {
		super(context, "jpush.db", null, 1);
		this.context = context;
	}

	/**
	 * 每个应用进程一个
	 */
	public static synchronized JPushDBUtil getRankDButli(Context context) {
		Context appContext = context.getApplicationContext();
		// The instance is keyed on the application context rather than the caller's context.
		// Activities that pass themselves still share one helper, and the static field never holds
		// an activity.
		if (dbUtil == null || dbUtil.context != appContext) {
			dbUtil = new JPushDBUtil(appContext);
		}
		return dbUtil;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when jpush.db does not yet exist, so an existing database keeps the schema it
		// was created with.
		db.execSQL("create table jpush (_id integer primary key autoincrement,"
				+ " msg_id text, is_message integer, content text,"
				+ " time integer, notifaction_id integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<JPushInfo> queryAll() {
		ArrayList<JPushInfo> list = new ArrayList<JPushInfo>();
		Cursor cursor = getReadableDatabase().query("jpush", null, null, null,
				null, null, "_id");
		while (cursor.moveToNext()) {
			JPushInfo info = new JPushInfo();
			info.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
			info.setIsMessage(cursor.getInt(cursor.getColumnIndex("is_message")));
			info.setContent(cursor.getString(cursor.getColumnIndex("content")));
			info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setNotifactionId(cursor.getInt(cursor
					.getColumnIndex("notifaction_id")));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void findTimeByDelete(long time) {
		// Deletes every row with exactly this time value, so all notifications sharing that
		// timestamp are removed together.
		getWritableDatabase().delete("jpush", "time = ?",
				new String[] { String.valueOf(time) });
	}
}
