// Part of the replacement server for the app's backend: the HTTP front (a plain socket server, so raw UTF-8 in URLs gets through), the route map and the image path.
package com.lanrenia.server;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	public interface Route {
		JsonObject handle(Req q) throws Exception;
	}

	public final Store store = new Store();
	final Map<String, Route> routes = new HashMap<String, Route>();
	private ServerSocket socket;

	StubServer() {
		register();
	}

	private void register() {
		UserApi.register(this);
		RestaurantApi.register(this);
		OrderApi.register(this);
		BookingApi.register(this);
		EnterpriseApi.register(this);
		QuotaApi.register(this);
		ShellApi.register(this);
	}

	public static StubServer start(int port) {
		StubServer s = new StubServer();
		try {
			s.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		daemon(s::accept);
		return s;
	}

	public static void main(String[] a) throws InterruptedException {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8517);
		System.out.println("Server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	public String imageUrl(String name) {
		return name == null || name.isEmpty() ? "" : baseUrl() + "img/" + name;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Back to the seeded state (between tests).
	public synchronized void reset() {
		store.clear();
		routes.clear();
		register();
	}

	public synchronized void route(String path, Route r) {
		routes.put(path, r);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				daemon(() -> serve(c));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	// One request per connection: request line and headers, a Content-Length body, then the answer.
	private void serve(Socket c) {
		try (c) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0) {
				return;
			}
			String target = line.substring(line.indexOf(' ') + 1, Math.max(line.indexOf(' ') + 1, line.lastIndexOf(' ')));
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int k = h.indexOf(':');
				headers.put(h.substring(0, k).trim().toLowerCase(), h.substring(k + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			int qm = target.indexOf('?');
			String path = (qm < 0 ? target : target.substring(0, qm)).replaceFirst("^/+", "");
			if (path.startsWith("img/")) {
				image(out, path.substring(4));
				return;
			}
			JsonObject answer;
			try {
				Req q = new Req(qm < 0 ? null : target.substring(qm + 1), headers.get("content-type"), body);
				synchronized (this) {
					Route r = routes.get(path);
					answer = r == null ? null : r.handle(q);
				}
			} catch (Exception e) {
				answer = Req.envelope(0, String.valueOf(e.getMessage()), "");
			}
			if (answer == null) {
				send(out, "404 Not Found", null, new byte[0]);
			} else {
				send(out, "200 OK", "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// client went away
		}
	}

	private void image(OutputStream out, String name) throws IOException {
		byte[] b = store.files.get(name);
		if (b == null) {
			InputStream in = StubServer.class.getResourceAsStream("/server-data/img/" + name);
			if (in != null) {
				b = in.readAllBytes();
				in.close();
			}
		}
		if (b == null) {
			send(out, "404 Not Found", null, new byte[0]);
		} else {
			send(out, "200 OK", name.endsWith(".png") ? "image/png" : "image/jpeg", b);
		}
	}

	private static void send(OutputStream out, String status, String type, byte[] b) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\n" + (type == null ? "" : "Content-Type: " + type + "\r\n")
				+ "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(b);
		out.flush();
	}

	// A line of the request head, bytes as Latin-1 chars (Req.decode turns raw UTF-8 back into text).
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
