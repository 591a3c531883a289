package com.brisario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's key/value store (SharedPreferences) and its SD card files.
 */
public class FileUtils {

	private static final String PREFS_NAME = "AccessToken";

	/** 图片目录, as in file:///sdcard/formats/ */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** A missing key reads as "". */
	public static String readAccessToken(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void writeAccessToken(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	/** Log-out: clears the login data; the city and the pass page address (from the splash) stay. */
	public static void clearAccessToken(Context context) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit().clear();
		for (String key : new String[] {"cityid", "cityName", "passUrl"}) {
			if (prefs.contains(key)) {
				editor.putString(key, prefs.getString(key, ""));
			}
		}
		editor.commit();
	}

	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public static void createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		if (!dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("无法创建目录 " + dir);
		}
	}

	public static void saveFile(String content, String path) {
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			out.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/** Closes c when it isn't null; a failure to close is only printed. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
