/*
 * Serves as the launch screen. If the "test" preferences hold no user id, it stores "0", then
 * opens BottomMenuActivity with the extra id "1" and finishes itself.
 */
package com.sky.city.logo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.until.SharedPreferencesInfo;

/**
 * 启动界面：第一次启动时为游客，打开首页的今日菜单
 */
public class LogoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TextUtils.isEmpty(SharedPreferencesInfo.getSharePreStr(this,
				"test", "id"))) {
			SharedPreferencesInfo.putSharePre(this, "test", "id", "0");
		}
		Intent intent = new Intent(this, BottomMenuActivity.class);
		intent.putExtra("id", "1");
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing Back in the menu does not
		// return here.
		finish();
	}
}
