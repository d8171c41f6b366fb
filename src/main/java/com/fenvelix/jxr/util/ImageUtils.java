/*
 * Stores bitmaps as named files in app-private storage, reads them back, and resizes them to the
 * app-wide picture height.
 */
package com.fenvelix.jxr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvelix.jxr.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures cached in the app's files dir.
 */
public class ImageUtils {

	public static Bitmap getBitmap(Context context, String name) {
		// BitmapFactory returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
	}

	public static void saveImage(Context context, String name, Bitmap bitmap) throws IOException {
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally, even when compress throws.
			out.close();
		}
	}

	/**
	 * Scales to App.pic_height pixels high, keeping the proportions.
	 */
	public static Bitmap changeBitmap(Bitmap bitmap) {
		// Multiplying before dividing keeps integer precision: 400x300 with pic_height 150 gives
		// 400*150/300 = 200.
		int width = bitmap.getWidth() * App.pic_height / bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap, width, App.pic_height, true);
	}
}
