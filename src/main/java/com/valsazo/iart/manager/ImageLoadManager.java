package com.valsazo.iart.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures over HTTP off the main thread and sets them on the main thread. The view is
 * tagged with its url, so a late reply for an older url is dropped; on failure the view is left
 * as it is.
 */
public class ImageLoadManager {

	private static ImageLoadManager instance;
	private Handler handler;
	private LruCache<String, Bitmap> cache;

	public static synchronized ImageLoadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoadManager();
		}
		return instance;
	}

	private ImageLoadManager() {
		handler = new Handler(Looper.getMainLooper());
		cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void displayImage(final String url, final ImageView view) {
		view.setTag(url);
		Bitmap bmp = cache.get(url);
		if (bmp != null) {
			view.setImageBitmap(bmp);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(url);
				if (bmp == null) {
					return;
				}
				cache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bmp);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
