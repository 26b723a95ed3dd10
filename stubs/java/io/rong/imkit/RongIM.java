// Stand-in for the RongCloud IM kit: no IM service here; it records the connect token, the user info and the last private-chat target.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final RongIM instance = new RongIM();
	public static String lastToken;
	public static UserInfo currentUserInfo;
	public static boolean messageAttachedUserInfo;
	public static String lastChatTarget;
	public static String lastChatTitle;

	public static RongIM getInstance() {
		return instance;
	}

	public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
		lastToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always success with an empty user id; RongCloud reports the connected user's id
				// or an error.
				callback.onSuccess("");
			}
		});
		return instance;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		// Only records; RongCloud opens its chat screen.
		lastChatTarget = targetUserId;
		lastChatTitle = title;
	}
}
