/*
 * Measures and empties the app's internal cache directory, and its external cache directory only
 * while external storage is mounted. getFolderSize walks the tree and adds up file lengths.
 * deleteContents removes children depth-first and keeps the top cache directories themselves.
 */
package com.lanrenia.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside both cache directories; true when all of it went.
	 */
	public static boolean clearAllCache(Context context) {
		boolean ok = deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ok &= deleteContents(context.getExternalCacheDir());
		}
		return ok;
	}

	/**
	 * Children go before their parent because File.delete fails on a non-empty directory. One
	 * failure makes the result false, but the walk still goes on. A null or unlistable directory
	 * counts as success.
	 */
	private static boolean deleteContents(File dir) {
		boolean ok = true;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					ok &= deleteContents(f);
				}
				ok &= f.delete();
			}
		}
		return ok;
	}

	private static long getFolderSize(File file) {
		// A missing directory, such as a null external cache dir, counts as 0 bytes.
		if (file == null) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * Bytes as text: under 1 KB "0K", else e.g. "12.5KB", "1.2MB", "2GB".
	 */
	private static String getFormatSize(double size) {
		// Example: 1536 bytes gives 1.5 KB, shown as "1.5KB"; 1023 bytes gives "0K".
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		DecimalFormat df = new DecimalFormat("0.#");
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		double gb = mb / 1024;
		if (gb < 1024) {
			return df.format(gb) + "GB";
		}
		return df.format(gb / 1024) + "TB";
	}

}
