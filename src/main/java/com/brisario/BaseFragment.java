/*
 * Fragment version of the activity helpers: a cancelable spinner dialog, a response cache used as
 * a fallback, a login redirect and a browse-tracking request. startDOT links page visits through
 * the static fields BrisarioApplication.page and parent_access_id. Each call reports the previous
 * page as the parent and then records itself as the parent for the next call.
 */
package com.brisario;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.protocol.ACache;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.AppUtils;
import com.brisario.util.FileUtils;

/**
 * Base of the fragments: progress dialog, response cache, login and browse dot as in FatherActivity.
 */
public class BaseFragment extends Fragment {

	protected ProgressDialog pd = null;

	protected String EmptyStr = "";

	public String dotID = "";

	public void showDialog(String msg, Context context) {
		// Cancelable, with an empty cancel listener, so Back only closes the dialog.
		pd = ProgressDialog.show(context, "", msg, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	public void dissmissDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	public String initCache(String strContent, String cacheDir) {
		ACache mCache = ACache.get(getActivity());
		// An empty response is replaced by the copy cached under cacheDir. A non-empty one is
		// cached under that name and returned unchanged.
		if (strContent.equals(EmptyStr)) {
			strContent = mCache.getAsString(cacheDir);
		} else {
			mCache.put(cacheDir, strContent);
		}
		return strContent;
	}

	/**
	 * 初始化MainLogin
	 */
	public void initMainLogin() {
		// The pass flag is written before the login screen starts, so that screen can read it.
		FileUtils.writeAccessToken(getActivity(), Constants.Constants_PassFlag, Constants.MAIN_LOGIN);
		startActivity(new Intent(getActivity(), WXEntryActivity.class));
	}

	/**
	 * 数据采集: 浏览, 页面为所在的Activity
	 */
	public void startDOT() {
		// getActivity() is dereferenced, so call this only while the fragment is attached.
		Context context = getActivity();
		String psid = ((BrisarioApplication) context.getApplicationContext()).getDeviceImei();
		BrisarioApplication.imei = psid;
		String tcid = FileUtils.readAccessToken(context, Constants.SharedPreferences_SessionId);
		String uin = FileUtils.readAccessToken(context, Constants.SharedPreferences_Uin);
		String content = AppUtils.map(context.getClass().getName()) + "/" + dotID + "/" + BrisarioApplication.cityId;
		// A new access id is made from the current millis followed by the session id.
		String access_id = System.currentTimeMillis() + tcid;
		final String url = Protocol.getInstance().makeDotRequest("browse", psid, tcid, uin, content, BrisarioApplication.page, BrisarioApplication.parent_access_id, access_id);
		BrisarioApplication.page = content;
		BrisarioApplication.parent_access_id = access_id;
		// Sent on a plain thread and the response is ignored.
		new Thread() {
			@Override
			public void run() {
				BrisarioNetLib.get(url);
			}
		}.start();
	}
}
