/*
 * Helpers for a digits-only check and for screen metrics in pixels.
 */
package com.fenvelix.jxr.util;

import android.content.Context;

public class CommonUtil {

	/**
	 * Digits only, and at least one.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 301 px at density 2.0 gives 150.5 + 0.5, so 151.
		return (int) (px / scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
