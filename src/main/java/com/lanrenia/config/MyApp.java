/*
 * Application subclass that the rest of the app reaches through the static instance set in
 * onCreate. It holds the SharedPreferences for the login JSON and other saved keys. It also keeps
 * session values in memory only, so they are lost with the process: restaurant, admin id, location
 * and order type. A map of activities lets screens be finished by key, and the version data is
 * fetched once at start-up. Formatting, validation and image helpers are used by adapters, dialogs
 * and Tools.
 */
package com.lanrenia.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.entity.VersionEntity;
import com.lanrenia.error.YxkjLog;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.HttpUrl;
import com.lanrenia.utils.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 应用全局
 */
public class MyApp extends Application {
	/**
	 * Set in onCreate, which Android runs before any activity, so UI code sees it non-null.
	 */
	private static MyApp instance;
	private SharedPreferences sp;
	private PersonDataEntity personData;
	private VersionEntity versionBean;
	/**
	 * Activities registered under a key so another screen can finish them; a second registration
	 * under the same key replaces the first without finishing it.
	 */
	private Map<String, Activity> destoryMap = new HashMap<String, Activity>();
	private String restaurantId, restaurantName, adminId;
	private float latitude, longitude;
	private int orderType;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		sp = getSharedPreferences("yan517", Context.MODE_PRIVATE);
		initImageLoader(this);
		HttpManager http = new HttpManager(this);
		// The version check runs once per process. Only a reply with result == 1 stores the parsed
		// VersionEntity; otherwise getVersionBean keeps returning null.
		http.setOnQueueCompleteListener(new HttpManager.OnQueueComplete() {
			@Override
			public void onQueueStart(int tag) {
			}

			@Override
			public void onCompleteSu(ResultBean result, int tag) {
				if (result != null && result.result == 1) {
					versionBean = JSONUtils.getObjectByJson(result.data, VersionEntity.class);
				}
			}

			@Override
			public void onCompleteFail(VolleyError error, int tag) {
			}
		});
		http.startQueue(HttpUrl.getVersion, 0);
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static YxkjLog getLog() {
		return YxkjLog.tLog();
	}

	public static ImageLoader initImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static String doubleTrans(double d) {
		// Whole values drop the fraction: 5.0 gives "5", while 5.25 gives "5.25".
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	/**
	 * Looks for the running process with this pid. If the list is unavailable or has no match, it
	 * falls back to the package name, which is the default process name.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return context.getPackageName();
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void ShowToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public double setFormat(double d) {
		// Rounds to cents and back: 3.456 becomes 345.6, rounds to 346 and returns 3.46. The
		// result is still a double.
		return Math.round(d * 100) / 100.0;
	}

	public String IntFormat(double d) {
		// At most two decimals and no trailing zeros: 3.50 gives "3.5" and 4.0 gives "4".
		return new DecimalFormat("0.##").format(d);
	}

	public String ConversionTime(long time) {
		// Formats epoch milliseconds as local date plus hour and minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public String getLogin() {
		// The saved login JSON, or null when none has been saved or after clearLogin.
		return sp.getString("login", null);
	}

	public void saveLogin(String json) {
		// commit writes before returning, so a read right after sees the new value.
		sp.edit().putString("login", json).commit();
	}

	public void clearLogin() {
		// Clears both the in-memory person data and the stored login, so neither survives a
		// logout.
		personData = null;
		sp.edit().remove("login").commit();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String get(String key, String def) {
		return sp.getString(key, def);
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setOpenApp() {
		sp.edit().putBoolean("openApp", true).commit();
	}

	public boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits, a 1 followed by 3–9 and nine more digits. 13812345678
		// matches; 12812345678, or a number with a prefix or spaces, does not.
		// Tools.isMobileNumber screens out null first.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public void setHide(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public Bitmap setimage(String filePath) {
		// Decodes in two passes. The first reads only the bounds; then the sample size doubles
		// until both sides fit within 800 px. A 3000×2000 photo gets scale 4 and decodes at
		// 750×500. An unreadable file leaves scale 1, and the final decode returns null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int scale = 1;
		while (options.outWidth / scale > 800 || options.outHeight / scale > 800) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public String getFromAssets(String fileName) {
		// Reads a whole asset as UTF-8 text; any error is logged and returns an empty string.
		try {
			InputStream in = getAssets().open(fileName);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			return new String(buffer, "UTF-8");
		} catch (Exception e) {
			getLog().e(e.toString());
			return "";
		}
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public int getVersion() {
		PackageInfo info = getPackageInfo();
		// Falls back to 0 when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public VersionEntity getVersionBean() {
		return versionBean;
	}

	public void addDestoryActivity(Activity activity, String key) {
		destoryMap.put(key, activity);
	}

	public void destoryActivity(String key) {
		// The entry is removed before finishing, so a repeat call with the same key does nothing.
		Activity activity = destoryMap.remove(key);
		if (activity != null) {
			activity.finish();
		}
	}

	public void setPersonData(PersonDataEntity personData) {
		this.personData = personData;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
}
