/*
 * Reads and writes string values in named private preference files. Missing keys read as "", and
 * writes are committed synchronously before returning.
 */
package com.sky.city.until;

import android.content.Context;

public class SharedPreferencesInfo {

	/**
	 * 读取保存的值，没有时返回""
	 */
	public static String getSharePreStr(Context context, String file,
			String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void putSharePre(Context context, String file, String key,
			String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
