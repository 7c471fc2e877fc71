package com.garvotia.hopes.cura.apiServicesRetrofit;

import com.garvotia.hopes.cura.MobiApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Short way to the Retrofit ApiInterface for the file downloads (getImage, getDocument), which take
 * the file's query string as a map.
 */
public class Api {

	public static ApiInterface getClient() {
		return ApiClient.getClient(MobiApplication.getAppContext()).create(ApiInterface.class);
	}

	/**
	 * Splits a query string ("a=1&b=2", or a URL holding one after '?') into an ordered map.
	 * Values are decoded here because Retrofit encodes the map again. A pair without '=' maps to
	 * "", and a null or empty text gives an empty map.
	 */
	public static Map<String, String> buildRequestQueryMap(String urlPath) {
		Map<String, String> map = new LinkedHashMap<>();
		if (urlPath == null) {
			return map;
		}
		String query = urlPath;
		int questionMark = query.indexOf('?');
		if (questionMark >= 0) {
			query = query.substring(questionMark + 1);
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String key = equals >= 0 ? pair.substring(0, equals) : pair;
			String value = equals >= 0 ? pair.substring(equals + 1) : "";
			map.put(decode(key), decode(value));
		}
		return map;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}
}
