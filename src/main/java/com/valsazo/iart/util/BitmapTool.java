/*
 * Turns a bitmap into a JPEG file in the cache dir, or into a Drawable.
 */
package com.valsazo.iart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapTool {

	/**
	 * Writes the bitmap as a JPEG into the cache dir; null on failure.
	 */
	public static File Bitmap2File(Context context, Bitmap bmp) {
		// The file is named by the current milliseconds, so two calls in the same millisecond
		// write the same file.
		File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100: a full-quality JPEG with no size reduction.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Drawable Bitmap2Drawable(Context context, Bitmap bmp) {
		// Passing the resources lets the drawable scale by screen density.
		return new BitmapDrawable(context.getResources(), bmp);
	}

}
