// Part of the replacement server for the app's backend: one request's parameters, body and upload, and the answer envelope.
package com.lanrenia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class Req {
	private static final Gson GSON = new Gson();
	private final Map<String, String> params = new HashMap<String, String>();
	private String body = "";
	private JsonElement json;
	private byte[] file;
	private String fileName;

	Req(String query, String contentType, byte[] raw) {
		form(query);
		String type = String.valueOf(contentType);
		if (type.startsWith("multipart/form-data")) {
			multipart(new String(raw, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			return;
		}
		body = new String(raw, StandardCharsets.UTF_8);
		if (!body.isBlank() && (type.contains("json") || body.trim().startsWith("{"))) {
			json = JsonParser.parseString(body);
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				params.put(e.getKey().trim(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else {
			form(body);
		}
	}

	public String p(String name) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? null : v;
	}

	public int i(String name, int def) {
		String v = p(name);
		return v == null ? def : (int) Double.parseDouble(v.trim());
	}

	public double d(String name, double def) {
		String v = p(name);
		return v == null ? def : Double.parseDouble(v.trim());
	}

	public String body() {
		return body;
	}

	public JsonElement json() {
		return json;
	}

	public byte[] file() {
		return file;
	}

	public String fileName() {
		return fileName;
	}

	public JsonObject ok(Object data) {
		return ok("操作成功", data);
	}

	public JsonObject ok(String message, Object data) {
		return envelope(1, message, data);
	}

	public JsonObject fail(String message) {
		return envelope(0, message, "");
	}

	static JsonObject envelope(int result, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("message", message);
		o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o;
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
			params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	// Percent-escapes, '+', and raw characters (UTF-8 bytes read as Latin-1, or real characters) all give UTF-8 text.
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && k + 2 < s.length() && s.substring(k + 1, k + 3).matches("[0-9a-fA-F]{2}")) {
				out.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
				k += 2;
			} else if (c < 256) {
				out.write(c);
			} else {
				int cp = s.codePointAt(k);
				byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
				k += Character.charCount(cp) - 1;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private void multipart(String s, String boundary) {
		String[] parts = s.split("--" + Pattern.quote(boundary));
		for (String part : parts) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				if (file == null) {
					file = content.getBytes(StandardCharsets.ISO_8859_1);
					fileName = decode(headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
				}
			} else {
				params.put(name.trim(), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
