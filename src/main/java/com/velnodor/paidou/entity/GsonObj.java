/*
 * Base class that gives subclasses JSON conversion through one shared Gson instance.
 */
package com.velnodor.paidou.entity;

import com.google.gson.Gson;

public class GsonObj<T> {
	public static final Gson gson = new Gson();
	public static <T> T parse(String json, Class<T> clazz) {
		T obj = null;
		try {
			// parse returns null for malformed JSON or any other exception instead of throwing.
			obj = gson.fromJson(json, clazz);
		} catch (Exception e) {
		}
		return obj;
	}

	public String toJsonString() {
		return gson.toJson(this);
	}
}
