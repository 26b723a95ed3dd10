/*
 * Manual launcher that fakes a Shenzhen location through both the platform LocationManager and the
 * static Geocoder of LocationManagerProxy. It then builds the launch activity, or the one named by
 * -Dactivity, and idles the main looper for five seconds so server answers can arrive. Finally it
 * prints the visible texts and renders the decor view to a PNG. NATIVE graphics mode is what makes
 * Canvas drawing produce real pixels.
 */
package com.lanrenia.yan517;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host for a run by hand: sets the device in Shenzhen, starts the launcher activity (or -Dactivity=),
 * lets the server's answers arrive, prints the screen's texts and writes target/screen.png.
 * Not part of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(22.5431);
		location.setLongitude(114.0579);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLocality("深圳市");
		// The proxy's static geocoder is replaced by a shadowed Geocoder, so reverse lookup always
		// returns the one address with locality 深圳市.
		LocationManagerProxy.geocoder = new Geocoder(context);
		shadowOf(LocationManagerProxy.geocoder).setFromLocation(Collections.singletonList(address));

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String name = System.getProperty("activity");
		// An empty -Dactivity counts as unset and keeps the launcher intent.
		if (name != null && !name.isEmpty()) {
			intent = new Intent().setClassName(context, name);
		}
		HostActivityTest.startTabsWithoutTheSdkSandboxCheck();
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Unlike waitFor, there is no condition here: the looper is always idled for the full 5
		// seconds, in 50 ms steps.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen of " + activity.getClass().getName() + ":\n" + texts);
		// The view is measured and laid out at exactly 480×800 so that drawing into a bitmap of
		// the same size captures the whole screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// The quality argument is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Both INVISIBLE and GONE views are skipped together with their whole subtree. The walk is
		// depth-first, so texts appear in view-tree order; buttons and edit texts count too,
		// because they are TextViews.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
