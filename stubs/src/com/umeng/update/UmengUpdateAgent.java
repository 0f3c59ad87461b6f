// Plain stand-in for the Umeng update service: the update check finds no
// update and does nothing.
package com.umeng.update;

import android.content.Context;

/**
 * Unlike Umeng, the Wi-Fi flag limits nothing.
 */
public class UmengUpdateAgent {

	private static boolean sUpdateOnlyWifi = true;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		// no update service: there is never a newer version
	}
}
