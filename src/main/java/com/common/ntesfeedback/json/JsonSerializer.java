/*
 * A singleton wraps one shared ObjectMapper, so every request parses and writes with the same
 * settings. Errors are logged, and callers must check for null.
 */
package com.common.ntesfeedback.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import plugin.feedback.Logger;

/**
 * Jackson-backed JSON reading and writing. Unknown keys are skipped; a text that can't be read
 * gives null.
 */
public class JsonSerializer {

	private static final JsonSerializer instance = new JsonSerializer();
	private final ObjectMapper mapper = new ObjectMapper();

	private JsonSerializer() {
		// Without this, any key the server sends that no field matches would make the whole answer
		// unreadable.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static JsonSerializer getInstance() {
		return instance;
	}

	public <T> T deserialize(String json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			Logger.error("JsonSerializer", e.toString());
			return null;
		}
	}

	public String serialize(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (Exception e) {
			Logger.error("JsonSerializer", e.toString());
			return null;
		}
	}
}
