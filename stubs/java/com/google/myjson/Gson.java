// Stand-in for the repackaged Gson the code imports: hands on to com.google.gson.Gson.
package com.google.myjson;

public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
