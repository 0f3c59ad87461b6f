/*
 * Passes error messages straight to Log.e with the given tag.
 */
package com.sky.city.until;

import android.util.Log;

public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
