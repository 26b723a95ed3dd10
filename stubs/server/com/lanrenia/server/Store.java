// Part of the replacement server for the app's backend: the in-memory tables, codes and image files.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Store {
	private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, String> codes = new HashMap<String, String>();

	void clear() {
		tables.clear();
		files.clear();
		codes.clear();
	}

	public JsonArray table(String name) {
		return tables.computeIfAbsent(name, k -> new JsonArray());
	}

	public JsonObject byId(String table, int id) {
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("id") && o.get("id").getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	public int nextId(String table) {
		int max = 0;
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("id")) {
				max = Math.max(max, o.get("id").getAsInt());
			}
		}
		return max + 1;
	}

	public void seed(String resourceName) {
		try (InputStream in = Store.class.getResourceAsStream("/server-data/" + resourceName)) {
			JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : data.entrySet()) {
				table(e.getKey()).addAll(e.getValue().getAsJsonArray());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
