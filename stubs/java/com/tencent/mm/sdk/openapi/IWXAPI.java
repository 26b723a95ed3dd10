// Stand-in for the WeChat open SDK's API interface.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
