/*
 * Holds a message's path and its string key-value pairs as parsed from the handheld.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.response;

import java.util.Map;

public class HandheldResponse {
	
	private final String path;
	private final Map<String, String> data;

	public HandheldResponse(String path, Map<String, String> data) {
		this.path = path;
		this.data = data;
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getData() {
		return data;
	}
	
	/**
	 * A missing key gives false, and so does any stored text other than "true" in any letter case.
	 */
	public boolean getBooleanValue(String key) {
		String value = data.get(key);
		if (value == null) {
			return false;
		}
		return Boolean.parseBoolean(value);
	}
}
