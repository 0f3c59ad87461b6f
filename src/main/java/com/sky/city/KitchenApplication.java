/*
 * Initializes the shared ImageLoader singleton once per process with its default configuration, so
 * that adapters and activities calling ImageLoader.getInstance() can display images.
 */
package com.sky.city;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class KitchenApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载只初始化一次
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
