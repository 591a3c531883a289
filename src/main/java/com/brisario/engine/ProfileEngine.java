/*
 * Reads profile responses into the shared UserModel, and in one variant also hands details to
 * FileUtils. All three methods pass the text to the inherited parseRet, return -1 when no object
 * results, act only when the inherited ret is 0, and return ret. They differ in how much of
 * profile they copy. parseJSON adds name, phone and the top-level passflag, parseWXJSON copies
 * only url, nick and uin, and parseMyJSON also writes personal and address fields under fixed
 * keys. Each reads an optional pass object into a PassInfo.
 */
package com.brisario.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brisario.item.PassInfo;
import com.brisario.model.UserModel;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEngine extends BaseEngine {
	private static ProfileEngine instance = null;

	public static synchronized ProfileEngine getInstance() {
		if (instance == null) {
			instance = new ProfileEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject json_obj = null;
		try {
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (json_obj == null) {
			return -1;
		}

		if (ret == 0) {
			JSONObject object = json_obj.optJSONObject("profile");
			String nickname = object.optString("nick");
			String url = object.optString("url");
			String name = object.optString("name");
			String phone = object.optString("phone");
			// optInt gives 0 for a missing or non-numeric uin, so the stored user id becomes 0 in
			// that case.
			int uin = object.optInt("uin");
			// passflag is read from the top level of the response, not from profile.
			int passflag = json_obj.optInt("passflag");
			UserModel.getInstance().setPassFlag(passflag);
			UserModel.getInstance().setName(name);
			UserModel.getInstance().setPhone(phone);
			UserModel.getInstance().setUrl(url);
			UserModel.getInstance().setNick(nickname);
			UserModel.getInstance().setUserId(uin);

			// isNull is true when pass is missing or JSON null. So ifpass is true when there is no
			// pass and false when there is one, and that value is what setIfPass receives.
			boolean ifpass = json_obj.isNull("pass");

			if (!ifpass) {

				JSONObject passJson = json_obj.optJSONObject("pass");
				PassInfo info = new PassInfo();
				info.status = passJson.optString("status");
				info.begin_time = passJson.optString("begin_time");
				info.end_time = passJson.optString("end_time");
				info.level = passJson.optString("level");
				info.status = passJson.optString("status");
				info.cardNumber = passJson.optString("cardNumber");
				// When there is no pass, this method does not replace the PassInfo already held by
				// UserModel.
				UserModel.getInstance().setPassInfo(info);
			}
			UserModel.getInstance().setIfPass(ifpass);

		}

		return ret;
	}

	/**
	 * Lighter variant that updates only url, nick and user id plus the pass state. Name, phone and
	 * passflag in UserModel are left untouched.
	 */
	public int parseWXJSON(String strContent) {
		JSONObject json_obj = null;
		try {
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (json_obj == null) {
			return -1;
		}

		if (ret == 0) {
			JSONObject object = json_obj.optJSONObject("profile");
			String nickname = object.optString("nick");
			String url = object.optString("url");

			int uin = object.optInt("uin");
			UserModel.getInstance().setUrl(url);
			UserModel.getInstance().setNick(nickname);
			UserModel.getInstance().setUserId(uin);

			boolean ifpass = json_obj.isNull("pass");

			if (!ifpass) {

				JSONObject passJson = json_obj.optJSONObject("pass");
				PassInfo info = new PassInfo();
				info.status = passJson.optString("status");
				info.begin_time = passJson.optString("begin_time");
				info.end_time = passJson.optString("end_time");
				info.level = passJson.optString("level");
				info.status = passJson.optString("status");
				info.cardNumber = passJson.optString("cardNumber");
				UserModel.getInstance().setPassInfo(info);
			}
			UserModel.getInstance().setIfPass(ifpass);

		}

		return ret;
	}

	/**
	 * Takes a Context because it hands each profile and address field to
	 * FileUtils.writeAccessToken under a fixed key.
	 */
	public int parseMyJSON(String strContent, Context mContext) {
		JSONObject json_obj = null;
		try {
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (json_obj == null) {
			return -1;
		}

		if (ret == 0) {
			JSONObject object = json_obj.optJSONObject("profile");
			String nickname = object.optString("nick");
			String url = object.optString("url");

			int uin = object.optInt("uin");

			String b = object.optString("birthday");

			// birthday stays empty when the field is missing or empty. Otherwise the text must be
			// a whole number for Long.parseLong, and a non-numeric value throws
			// NumberFormatException, which is not caught here.
			String birthday = "";
			if (!TextUtils.isEmpty(b)) {
				long bir = Long.parseLong(b);
				birthday = NumberUtil.getNormalTime(bir);
			}
			String email = object.optString("email");
			String name = object.optString("name");
			String nick = object.optString("nick");
			String place = object.optString("place");
			String placeDistrict = object.optString("placeDistrict");
			String sex = object.optString("sex");
			String wxnick = object.optString("wxnick");

			JSONObject addressiJson = json_obj.optJSONObject("address");
			if (addressiJson != null) {
				String address = addressiJson.optString("address");
				String addressee = addressiJson.optString("name");
				String sphone = addressiJson.optString("phone");

				FileUtils.writeAccessToken(mContext, "sphone", sphone);
				FileUtils.writeAccessToken(mContext, "address", address);
				FileUtils.writeAccessToken(mContext, "addressee", addressee);
			} else {
				// Without an address object, the three address keys are written with empty strings
				// rather than left unwritten.
				FileUtils.writeAccessToken(mContext, "sphone", "");
				FileUtils.writeAccessToken(mContext, "address", "");
				FileUtils.writeAccessToken(mContext, "addressee", "");
			}

			FileUtils.writeAccessToken(mContext, "birthday", birthday);
			FileUtils.writeAccessToken(mContext, "email", email);
			FileUtils.writeAccessToken(mContext, "name", name);
			// The nick key receives the same profile field that also goes to UserModel as
			// nickname.
			FileUtils.writeAccessToken(mContext, "nick", nick);
			FileUtils.writeAccessToken(mContext, "place", place);
			FileUtils.writeAccessToken(mContext, "placeDistrict", placeDistrict);
			FileUtils.writeAccessToken(mContext, "sex", sex);
			FileUtils.writeAccessToken(mContext, "wxnick", wxnick);

			UserModel.getInstance().setUrl(url);
			UserModel.getInstance().setNick(nickname);
			UserModel.getInstance().setUserId(uin);

			boolean ifpass = json_obj.isNull("pass");

			if (!ifpass) {

				// Unlike the other two methods, level is not read here. The pass dates are also
				// written under begin_time and end_time.
				JSONObject passJson = json_obj.optJSONObject("pass");
				PassInfo info = new PassInfo();
				info.status = passJson.optString("status");
				info.begin_time = passJson.optString("begin_time");
				info.end_time = passJson.optString("end_time");

				info.cardNumber = passJson.optString("cardNumber");
				UserModel.getInstance().setPassInfo(info);
				FileUtils.writeAccessToken(mContext, "begin_time", info.begin_time);
				FileUtils.writeAccessToken(mContext, "end_time", info.end_time);
			}

			UserModel.getInstance().setIfPass(ifpass);

		}

		return ret;
	}
}
