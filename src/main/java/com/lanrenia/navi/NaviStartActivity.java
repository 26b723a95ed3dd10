/*
 * Hands navigation to an external map app and closes at once. It takes the destination from the
 * intent extras and the start point and restaurant name from MyApp. It tries the amapuri route
 * intent first and falls back to a geo: intent. If neither resolves, it shows a toast.
 */
package com.lanrenia.navi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrenia.config.MyApp;

/**
 * 导航：把从上次定位到商家的路线交给手机上的地图应用（高德的路线规划，没有高德时用 geo: 标出商家），然后关闭
 *
 */
public class NaviStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read as strings and inserted unchanged; a missing extra is null and
		// becomes the text null inside the URI.
		String latitude = getIntent().getStringExtra("Latitude");
		String longitude = getIntent().getStringExtra("Longitude");
		MyApp app = MyApp.getInstance();
		// The name is encoded because it goes into a query string and may contain spaces,
		// parentheses or Chinese characters.
		String name = Uri.encode(app.getRestaurantName());
		// Without a fix the map app starts the route from its own position.
		String from = app.getLatitude() == 0 ? "" : "&slat=" + app.getLatitude() + "&slon=" + app.getLongitude()
				+ "&sname=" + Uri.encode("我的位置");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication="
				+ getPackageName() + from + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + name + "&dev=0&t=0"));
		// When nothing handles the amapuri scheme, the same destination is sent as a geo: point,
		// with the encoded name as its label.
		if (intent.resolveActivity(getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude
					+ "," + longitude + "(" + name + ")"));
		}
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			app.ShowToast("未找到地图应用");
		}
		// This runs on every path, so the activity never stays on screen, whether or not a map app
		// was started.
		finish();
	}
}
