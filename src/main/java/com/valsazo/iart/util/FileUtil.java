/*
 * Resolves a uri to a filesystem path.
 */
package com.valsazo.iart.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {

	/**
	 * File path of a "file" or "content" uri; null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already carries its path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String path = null;
			// A content uri is asked for the MediaStore DATA column of its first row. No cursor,
			// no row or no such column all give null, and the cursor is closed before returning.
			Cursor c = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					int idx = c.getColumnIndex(MediaStore.Images.Media.DATA);
					if (idx >= 0) {
						path = c.getString(idx);
					}
				}
				c.close();
			}
			return path;
		}
		return null;
	}

}
