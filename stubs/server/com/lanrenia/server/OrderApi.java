// Part of the replacement server for the app's backend: the order endpoints (filled in later).
package com.lanrenia.server;

final class OrderApi {
	static void register(StubServer s) {
	}
}
