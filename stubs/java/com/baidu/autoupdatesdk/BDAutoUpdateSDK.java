// Stand-in for the Baidu auto-update SDK: there is never an update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		// Answers null, null at once; Baidu's SDK asks its update server first.
		callback.onCheckUpdateCallback(null, null);
	}
}
