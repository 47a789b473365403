/*
 * Stand-in for the maker's framework class of the same name (not served anywhere), written from
 * the project's calls.
 */
package com.sf.tdop.ascs.framework.support.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON 转换（Jackson）
 */
public final class JsonUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JsonUtils() {
	}

	public static String toString(Object object) throws IOException {
		return MAPPER.writeValueAsString(object);
	}

	public static <T> T toObject(String json, Class<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}
}
