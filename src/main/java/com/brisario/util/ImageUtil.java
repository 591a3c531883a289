package com.brisario.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/** The image file at a local path as base64 text for the upload bodies; "" when unreadable. */
	public static String UrlToString(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			in.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			FileUtils.closeQuietly(in);
		}
	}
}
