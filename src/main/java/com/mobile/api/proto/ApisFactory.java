/*
 * Builds an Api per endpoint from URL plus the endpoint name, the message type to parse the answer
 * into, and the parameter names in the order their values are given. URL is read on each call, so
 * a change reaches only Apis made later.
 */
package com.mobile.api.proto;

import com.mdx.framework.server.api.Api;

public class ApisFactory {

	/** The school's server that the app asks; tests point it at their own stand-in. */
	public static String URL = "http://127.0.0.1:8080/";

	public static Api getApiMSchedule() {
		return new Api(URL + "MSchedule", MSystem.MClassList.getDefaultInstance(), "account", "password", "code", "week", "term");
	}

	public static Api getApiMCardInfo() {
		return new Api(URL + "MCardInfo", MSystem.MCardList.getDefaultInstance(), "code", "account", "password", "isR", "page");
	}

	public static Api getApiMTermList() {
		return new Api(URL + "MTermList", MSystem.MTermList.getDefaultInstance(), "code", "account", "password", "isR", "page");
	}
}
