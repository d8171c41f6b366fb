package com.fenvelix.jxr.util;

public class StringUtils {

	/**
	 * Null, empty or blank.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
