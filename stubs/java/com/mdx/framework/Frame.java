// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frame {

	public static Context CONTEXT;

	public static final Handles HANDLES = new Handles();

	/** Handlers registered by name, so that a part of the app can message another. */
	public static class Handles {
		private final Map<String, List<Handler>> handlers = new HashMap<String, List<Handler>>();

		public synchronized void add(String name, Handler handler) {
			if (!handlers.containsKey(name)) {
				handlers.put(name, new ArrayList<Handler>());
			}
			handlers.get(name).add(handler);
		}

		public synchronized void remove(String name, Handler handler) {
			if (handlers.containsKey(name)) {
				handlers.get(name).remove(handler);
			}
		}

		public synchronized void sentAll(String name, int what, Object obj) {
			if (handlers.containsKey(name)) {
				for (Handler handler : handlers.get(name)) {
					handler.obtainMessage(what, obj).sendToTarget();
				}
			}
		}
	}
}
