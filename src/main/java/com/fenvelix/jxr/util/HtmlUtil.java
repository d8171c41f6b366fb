package com.fenvelix.jxr.util;

import android.text.Html;

public class HtmlUtil {

	/**
	 * The text of an HTML fragment: tags dropped, entities decoded, trimmed; "" for none.
	 */
	public static String getTextFromHtml(String html) {
		if (html == null) {
			return "";
		}
		// Html renders each picture as an object replacement character.
		return Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
	}
}
