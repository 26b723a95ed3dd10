// Stand-in for the AMap location SDK: hands on to Android's LocationManager and Geocoder, delivering later on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {
	private static final int ERROR_NO_LOCATION = 12;
	// Null: a new platform Geocoder per fix. Tests may put one here to give its shadow the addresses.
	public static Geocoder geocoder;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * minDistance is never used here; in AMap a fix is only reported after that much movement.
	 */
	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				listener.onLocationChanged(locate(provider));
				if (minTime > 0 && listeners.contains(listener)) {
					handler.postDelayed(this, minTime);
				}
			}
		});
	}

	/**
	 * Does nothing here, while in the AMap SDK it switches GPS positioning on or off.
	 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	private AMapLocation locate(String provider) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			location = manager.getLastKnownLocation(p);
			if (location != null) {
				break;
			}
		}
		if (location == null) {
			return new AMapLocation(provider, ERROR_NO_LOCATION);
		}
		return new AMapLocation(location, city(location));
	}

	private String city(Location location) {
		try {
			Geocoder g = geocoder != null ? geocoder : new Geocoder(context, Locale.CHINA);
			List<Address> list = g.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				String city = list.get(0).getLocality();
				if (city == null) {
					city = list.get(0).getAdminArea();
				}
				if (city != null) {
					return city;
				}
			}
		} catch (IOException e) {
		}
		return "";
	}
}
