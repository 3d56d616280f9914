package com.valsazo.iart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

	/**
	 * Decodes srcPath (longest side at most about 1280 px) and writes it as a JPEG at the given
	 * quality to outFileName in the cache dir; returns the new file's path.
	 */
	public static String compressImage(Context context, String srcPath, String outFileName, int quality)
			throws FileNotFoundException {
		Bitmap bmp = decode(srcPath, 1280);
		if (bmp == null) {
			throw new FileNotFoundException(srcPath);
		}
		File out = new File(context.getCacheDir(), outFileName);
		FileOutputStream fos = new FileOutputStream(out);
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.getPath();
	}

	/**
	 * Thumbnail with the longest side about 480 px.
	 */
	public static Bitmap getSmallBitmap(String path) {
		return decode(path, 480);
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int size = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (size / sample > maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

}
