// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.server.api;

import java.util.Map;

/** What came of a request: its error (0 when the server answered) and the parameters it was asked with. */
public class Son {

	private final int error;
	private final Map<String, String> params;

	public Son(int error, Map<String, String> params) {
		this.error = error;
		this.params = params;
	}

	public int getError() {
		return error;
	}

	public String getParam(String name) {
		return params.get(name);
	}
}
