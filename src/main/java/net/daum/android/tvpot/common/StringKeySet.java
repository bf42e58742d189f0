/*
 * Holds string constants, each equal to its own field name.
 */
package net.daum.android.tvpot.common;

public class StringKeySet {
	public static final String NOTICE_TYPE = "NOTICE_TYPE";

	public static final String EDIT_MODE = "EDIT_MODE";

	public static final String OWNER_ID = "OWNER_ID";
}
