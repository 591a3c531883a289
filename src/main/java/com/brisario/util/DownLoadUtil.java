/*
 * Downloads an APK from a URL on a background task while a non-cancellable progress dialog is
 * shown. It saves the file as update.apk in the external storage root, then opens it with the
 * system package installer. A failed download dismisses the dialog and shows a short toast.
 */
package com.brisario.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本 APK，再交给系统安装程序。
 */
public class DownLoadUtil {

	private static DownLoadUtil instance;

	public static synchronized DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	/**
	 * Each call starts its own task; the singleton itself holds no state.
	 */
	public void install(String apkUrl, Context context) {
		new DownloadTask(context).execute(apkUrl);
	}

	private static class DownloadTask extends AsyncTask<String, Void, File> {
		private Context mContext;
		private ProgressDialog pd;

		DownloadTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancellable, so the user waits until
			// onPostExecute dismisses it.
			pd = ProgressDialog.show(mContext, "", "正在下载新版本...", true, false);
		}

		@Override
		protected File doInBackground(String... params) {
			// The name is fixed, so each download overwrites the previous file.
			File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new URL(params[0]).openStream();
				out = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				// Returning null on any exception is how onPostExecute tells a failure from a
				// success.
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				FileUtils.closeQuietly(out);
				FileUtils.closeQuietly(in);
			}
		}

		@Override
		protected void onPostExecute(File apk) {
			pd.dismiss();
			if (apk == null) {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The installer reads the file through a file:// address, which newer systems refuse
			// to hand on unless the VM policy allows it.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Starting an activity from a context that is not an Activity requires a new task, so
			// the flag is set here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
