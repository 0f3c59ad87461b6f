/*
 * Serves as a gift detail screen that can be closed by swiping back. It shows the name, point
 * price and description from the intent extras "gift_name", "integral" and "introduce". It also
 * loads the image named by "image_url" from the server.
 */
package com.sky.city.personal.center;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import name.teze.layout.lib.SwipeBackActivity;

/**
 * 礼品详情
 */
public class IntegralExchangeItemActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_exchange_item);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.txt_integral_item_name)).setText(intent
				.getStringExtra("gift_name"));
		((TextView) findViewById(R.id.txt_integral_item_price)).setText(intent
				.getStringExtra("integral") + "积分");
		((TextView) findViewById(R.id.txt_integral_item_introduce))
				.setText(intent.getStringExtra("introduce"));
		// The image_url extra is a path appended to a fixed server base, so it must be relative.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10:8080/skycitykitchenbus/"
						+ intent.getStringExtra("image_url"),
				(ImageView) findViewById(R.id.img_integral_item));
	}
}
