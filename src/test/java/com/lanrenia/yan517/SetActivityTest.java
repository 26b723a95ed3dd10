/*
 * Tests the settings screen: logging out clears the saved login, the push alias and the centre
 * type, and then opens login. It also covers clearing the cache directory and its size label, the
 * hotline dial intent and the version check. The version check compares the version that MyApp
 * fetches at startup with the app's own version.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SetActivityTest extends ServerTest {

	private SetActivity open() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	@Test
	public void logOutClearsLoginAliasAndCentreAndOpensLogin() {
		// Without a login the exit row is hidden.
		assertEquals(View.GONE, open().findViewById(R.id.tv_exit).getVisibility());
		login("13800138000");
		JPushInterface.lastAlias = "13800138000";
		MyApp.getInstance().saveInt("centerType", 1);
		SetActivity activity = open();
		activity.findViewById(R.id.tv_exit).performClick();

		assertNull(MyApp.getInstance().getLogin());
		assertNull(JPushInterface.lastAlias);
		assertEquals(0, MyApp.getInstance().getInt("centerType", -1));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheDirs() throws Exception {
		File cached = new File(MyApp.getInstance().getCacheDir(), "img/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 300 × 1024 bytes shows as "300KB"; after clearing, the label reads "0K".
			out.write(new byte[300 * 1024]);
		}
		SetActivity activity = open();
		TextView size = activity.findViewById(R.id.tv_size);
		assertEquals("300KB", text(size));

		activity.findViewById(R.id.rl_type2).performClick();
		// Clearing only happens after the confirmation dialog's OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertEquals("0K", text(size));
		assertFalse(cached.exists());
	}

	@Test
	public void hotlineOpensTheDialer() throws Exception {
		ComponentName dialer = new ComponentName("com.android.dialer", "Dialer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("tel");
		// Registers a device activity that handles ACTION_DIAL with tel: URIs, so the dial intent
		// resolves under Robolectric.
		shadowOf(MyApp.getInstance().getPackageManager()).addActivityIfNotPresent(dialer);
		shadowOf(MyApp.getInstance().getPackageManager()).addIntentFilterForActivity(dialer, filter);
		SetActivity activity = open();
		activity.findViewById(R.id.rl_type4).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void versionCheckComparesTheServersVersionWithTheApp() {
		// Calling onCreate again makes MyApp fetch the server's version. The test waits for the
		// version bean before opening the screen, which reads it when it opens.
		MyApp.getInstance().onCreate();
		waitFor(() -> MyApp.getInstance().getVersionBean() != null);
		SetActivity activity = open();
		assertEquals("最新", text(activity.findViewById(R.id.tv_status)));
		activity.findViewById(R.id.rl_type5).performClick();
		waitForToast("当前以为最新版本！");

		// A second version row with code 2 becomes the server's newest, higher than the app's own
		// version, so the status turns to "有新版本".
		JsonObject v = server.store.table("version").get(0).getAsJsonObject().deepCopy();
		v.addProperty("id", 2);
		v.addProperty("code", 2);
		server.store.table("version").add(v);
		MyApp.getInstance().onCreate();
		waitFor(() -> MyApp.getInstance().getVersionBean() != null && MyApp.getInstance().getVersionBean().getCode() == 2);
		activity = open();
		assertEquals("有新版本", text(activity.findViewById(R.id.tv_status)));
		activity.findViewById(R.id.rl_type5).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检查到新版本，请更新版本", text(dialog.findViewById(R.id.tv_info)));
		dialog.findViewById(R.id.tv_ok).performClick();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		// OK on the update dialog opens the download URL under the server's base URL in a browser
		// intent.
		assertEquals(server.baseUrl() + "vipInfoController/down", browse.getDataString());
	}
}
