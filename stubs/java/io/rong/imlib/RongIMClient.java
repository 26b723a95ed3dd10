// Stand-in for the RongCloud IM client library: the connect callback and error codes.
package io.rong.imlib;

public class RongIMClient {

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		/**
		 * Only two codes here; RongCloud defines many more.
		 */
		RC_NET_UNAVAILABLE, UNKNOWN
	}
}
