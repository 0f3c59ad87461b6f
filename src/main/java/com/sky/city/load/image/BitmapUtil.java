/*
 * Re-encodes a bitmap as JPEG at falling quality until it fits a size limit, then decodes the
 * smallest accepted bytes back into a new Bitmap.
 */
package com.sky.city.load.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * 质量压缩，直到图片不大于maxKb
	 */
	public static Bitmap compressImage(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality steps down from 100 by 10. For maxKb 50 the limit is 51200 bytes, and if even
		// quality 0 is larger, the quality-0 bytes are used.
		while (baos.size() > maxKb * 1024 && options > 0) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
