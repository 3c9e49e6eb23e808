// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.server.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** One API of the server: asks its url with named values and hands the answer to a callback on the main thread. */
public class Api {

	private final String url;
	private final Message answer;
	private final String[] names;

	public Api(String url, Message answer, String... names) {
		this.url = url;
		this.answer = answer;
		this.names = names;
	}

	public void load(Context context, final Object target, final String method, Object... params) {
		final Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < params.length && i < names.length; i++) {
			if (params[i] != null) {
				values.put(names[i], params[i].toString());
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Message.Builder builder = answer.newBuilderForType();
				int error = 1;
				try {
					String query = "";
					for (Map.Entry<String, String> value : values.entrySet()) {
						query += (query.isEmpty() ? "?" : "&") + value.getKey() + "=" + URLEncoder.encode(value.getValue(), "UTF-8");
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						builder.mergeFrom(in);
						in.close();
						error = 0;
					}
					connection.disconnect();
				} catch (IOException e) {
					builder.clear();
				}
				final Son son = new Son(error, values);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							target.getClass().getMethod(method, builder.getClass(), Son.class).invoke(target, builder, son);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}).start();
	}
}
