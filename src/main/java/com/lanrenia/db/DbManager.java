/*
 * Opens the app's single SQLite database lazily through a static helper tied to the MyApp
 * instance, and reads cart rows back as CuisinesEntity objects. The shop_car table is created on
 * first open at version 1. onUpgrade does nothing, so raising DB_VERSION alone leaves the table
 * unchanged.
 */
package com.lanrenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CuisineCategoryEntity;

import java.util.ArrayList;

/**
 * The app's SQLite database; it holds the cart (one row per dish and restaurant).
 */
public class DbManager {

	private static final String DB_NAME = "yan517.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_SHOP_CAR = "shop_car";

	/**
	 * Created once, inside the synchronized getDb, with the application object, so it is not tied
	 * to any activity.
	 */
	private static DbHelper helper;

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// specialOffer stores a boolean as an INTEGER and productNum holds the quantity in the
			// cart.
			db.execSQL("CREATE TABLE " + TABLE_SHOP_CAR + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "restaurantId TEXT NOT NULL, "
					+ "dishId TEXT NOT NULL, "
					+ "name TEXT, "
					+ "price REAL, "
					+ "originalPrice REAL, "
					+ "specialOffer INTEGER, "
					+ "realUrl TEXT, "
					+ "realLogSmallUrl TEXT, "
					+ "productNum INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static synchronized SQLiteDatabase getDb() {
		if (helper == null) {
			helper = new DbHelper(MyApp.getInstance());
		}
		// On the first call this creates the file and runs onCreate.
		return helper.getWritableDatabase();
	}

	/**
	 * The saved cart of a restaurant, as a new list that the caller may change (empty when
	 * nothing is saved).
	 */
	public static ArrayList<CuisineCategoryEntity.CuisinesEntity> getShopProductList(String restaurantId) {
		ArrayList<CuisineCategoryEntity.CuisinesEntity> list = new ArrayList<CuisineCategoryEntity.CuisinesEntity>();
		// Sorted by _id, which AUTOINCREMENT makes insertion order, so dishes come back in the
		// order their rows were added.
		Cursor c = getDb().query(TABLE_SHOP_CAR, null, "restaurantId = ?",
				new String[] { restaurantId }, null, null, "_id");
		while (c.moveToNext()) {
			CuisineCategoryEntity.CuisinesEntity item = new CuisineCategoryEntity.CuisinesEntity();
			item.setId(c.getString(c.getColumnIndexOrThrow("dishId")));
			item.setName(c.getString(c.getColumnIndexOrThrow("name")));
			item.setPrice(c.getDouble(c.getColumnIndexOrThrow("price")));
			item.setOriginalPrice(c.getDouble(c.getColumnIndexOrThrow("originalPrice")));
			// Any non-zero value reads as true.
			item.setSpecialOffer(c.getInt(c.getColumnIndexOrThrow("specialOffer")) != 0);
			item.setRealUrl(c.getString(c.getColumnIndexOrThrow("realUrl")));
			item.setRealLogSmallUrl(c.getString(c.getColumnIndexOrThrow("realLogSmallUrl")));
			// fcuisine has no column, so every dish read here has it false.
			item.setProductNum(c.getInt(c.getColumnIndexOrThrow("productNum")));
			list.add(item);
		}
		c.close();
		return list;
	}

}
