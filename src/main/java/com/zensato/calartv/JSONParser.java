package com.zensato.calartv;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Fetches a page and turns it into a JSON object through JSON_Parse.
 */
public class JSONParser {

	/**
	 * This blocks on the network, so it must not be called on Android's main thread.
	 */
	public JSONObject getJSONFromUrl(String url) throws IOException {
		return new JSON_Parse().getJSONFromString(new StringFromUrl().getStringFromUrl(url));
	}
}
