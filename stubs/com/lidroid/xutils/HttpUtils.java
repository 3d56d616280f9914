package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Stand-in for xUtils 2's HttpUtils: runs each request once with HttpURLConnection on a background
 * thread (15 s timeouts, no cache, no retry) and posts the callback to the main thread. A status
 * below 300 reaches onSuccess with the body read as UTF-8; a higher status or an IOException
 * reaches onFailure with the reason phrase or the exception message.
 */
public class HttpUtils {

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpEntity entity = params == null ? null : params.getEntity();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						conn.setRequestMethod(method.name());
						if (entity != null) {
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
							OutputStream out = conn.getOutputStream();
							entity.writeTo(out);
							out.close();
						}
						int code = conn.getResponseCode();
						if (code >= 300) {
							String msg = conn.getResponseMessage();
							fail(handler, callBack, new HttpException(msg), msg);
							return;
						}
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) != -1) {
							buf.write(b, 0, n);
						}
						in.close();
						succeed(handler, callBack, code, new String(buf.toByteArray(), "UTF-8"));
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					fail(handler, callBack, new HttpException(e), e.getMessage());
				}
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private static <T> void succeed(Handler handler, final RequestCallBack<T> callBack, int code,
			String body) {
		final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) body);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static <T> void fail(Handler handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
