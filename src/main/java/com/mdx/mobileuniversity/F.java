/*
 * Keeps mutable static state shared across the app; after a successful timetable login, Account
 * holds the account.
 */
package com.mdx.mobileuniversity;

public class F {

	public static int colorind;

	public static String Account;
}
