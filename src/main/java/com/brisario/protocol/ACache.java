/*
 * Keeps string values in one file per key, under a single cache directory fixed by the first
 * context passed to get. Reads and writes are synchronized on the shared instance. A read checks
 * the stored expiry and deletes an expired file before returning null.
 */
package com.brisario.protocol;

import android.content.Context;

import com.brisario.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * String cache in files under the app's cache directory. Each file holds the expiry time in
 * milliseconds (0 for none) on its first line, then the value.
 */
public class ACache {

	private static ACache mInstance;
	private File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (mInstance == null) {
			mInstance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return mInstance;
	}

	public void put(String key, String value) {
		write(key, 0, value);
	}

	/** Keeps the value for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		// The 1000L makes the multiplication long, so large saveTime values do not overflow int;
		// 60 gives now + 60000 ms. A saveTime of 0 stores the current time, so the value expires
		// immediately after.
		write(key, System.currentTimeMillis() + saveTime * 1000L, value);
	}

	private synchronized void write(String key, long expiry, String value) {
		// The key is used directly as the file name.
		File file = new File(mCacheDir, key);
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write(expiry + "\n" + value);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			FileUtils.closeQuietly(out);
			// A partly written file is removed, so a later read cannot see a truncated value.
			file.delete();
		}
	}

	/** The value, or null when missing or expired. */
	public synchronized String getAsString(String key) {
		File file = new File(mCacheDir, key);
		if (!file.exists()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Reader in = null;
		try {
			in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			char[] buffer = new char[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				sb.append(buffer, 0, count);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeQuietly(in);
		}
		// A file without the expiry line is treated as missing.
		int newline = sb.indexOf("\n");
		if (newline < 0) {
			return null;
		}
		long expiry = Long.parseLong(sb.substring(0, newline));
		if (expiry != 0 && System.currentTimeMillis() > expiry) {
			file.delete();
			return null;
		}
		return sb.substring(newline + 1);
	}
}
