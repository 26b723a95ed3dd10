// Stand-in for the JPush push SDK: no push service here; it keeps the last alias set.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static String lastAlias;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		lastAlias = alias;
		// Always code 0 at once; JPush answers later.
		callback.gotResult(0, alias, tags);
	}
}
