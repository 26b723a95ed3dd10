// Stand-in for the WeChat open SDK's factory: no WeChat here; it records the app id registered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		// appId is dropped here; the WeChat SDK ties the API to it.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
		};
	}
}
