package com.fenvelix.jxr.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtil {

	/**
	 * True only for a JSON object or array; an HTML page or plain text is not.
	 */
	public static boolean validate(String content) {
		if (content == null) {
			return false;
		}
		try {
			JsonElement element = JsonParser.parseString(content);
			return element.isJsonObject() || element.isJsonArray();
		} catch (JsonParseException e) {
			return false;
		}
	}
}
