// Stand-in for the AMap location SDK's error holder (0 = good fix).
package com.amap.api.location.core;

public class AMapLocException {
	private int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
