// Stand-in for the AMap location SDK's location: an Android Location with a city and an error code.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String city;
	private AMapLocException exception;

	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
		this.exception = new AMapLocException(0);
	}

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		this.exception = new AMapLocException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
