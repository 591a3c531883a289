/*
 * Lets the user pick a province, city and district on three linked NumberPickers, drawing from the
 * inherited mAreaDatas table keyed by six-digit area codes. Each list holds the codes shown at the
 * same index in its picker. Changing the province rebuilds the cities, which in turn rebuilds the
 * districts, and every rebuilt picker starts at index 0. Save posts the chosen district's full
 * name and code with SetPlaceTask; on success it stores both and closes.
 */
package com.brisario.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.engine.RetEngine;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * [修改所在地区] 省、市、区三级选择
 */
public class ModifyAddressActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.id_province)
	NumberPicker id_province;
	@ViewInject(id = R.id.id_city)
	NumberPicker id_city;
	@ViewInject(id = R.id.id_district)
	NumberPicker id_district;

	/** 各级当前可选的代码 */
	private ArrayList<Integer> provinces, cities, districts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify_address);
		myContext = this;
	}

	@Override
	protected void initData() {
		tv_center.setText("所在地区");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_right.setText("保存");
		initProvinceDatas();
		// 省: 代码 xx0000
		provinces = new ArrayList<Integer>();
		// A code is a province when its last four digits are zero: 990000 qualifies, 990100 does
		// not.
		for (int i = 0; i < mAreaDatas.size(); i++) {
			if (mAreaDatas.keyAt(i) % 10000 == 0) {
				provinces.add(mAreaDatas.keyAt(i));
			}
		}
		setPicker(id_province, provinces);
		updateCities();
	}

	/** 市: 代码 xxyy00; 直辖市没有市一级, 以省代替 */
	private void updateCities() {
		int province = provinces.get(id_province.getValue());
		cities = new ArrayList<Integer>();
		for (int i = 0; i < mAreaDatas.size(); i++) {
			int code = mAreaDatas.keyAt(i);
			// A city has the same first two digits as the province, is not the province itself,
			// and ends in 00. For province 990000 this keeps 990100 and 990200 but drops 990101.
			if (code / 10000 == province / 10000 && code % 10000 != 0 && code % 100 == 0) {
				cities.add(code);
			}
		}
		// Fallback for a province with no city-level codes. It keeps cities non-empty, so the
		// district step still has a key to match against.
		if (cities.isEmpty()) {
			cities.add(province);
		}
		setPicker(id_city, cities);
		updateDistricts();
	}

	/** 区: 代码 xxyyzz */
	private void updateDistricts() {
		int city = cities.get(id_city.getValue());
		// For a real city such as 990100 the unit is 100, so districts share its first four digits
		// (990101, 990102). For a province standing in as city, such as 980000, the unit is 10000,
		// and every 98xxxx code not ending in 00 is kept.
		int unit = city % 10000 == 0 ? 10000 : 100;
		districts = new ArrayList<Integer>();
		for (int i = 0; i < mAreaDatas.size(); i++) {
			int code = mAreaDatas.keyAt(i);
			if (code / unit == city / unit && code % 100 != 0) {
				districts.add(code);
			}
		}
		setPicker(id_district, districts);
	}

	private void setPicker(NumberPicker picker, ArrayList<Integer> codes) {
		String[] names = new String[codes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mAreaDatas.get(codes.get(i));
		}
		// 先清空显示值, 否则新的最大值可能超出旧的显示值
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		// Resetting to 0 keeps the picker's index valid for the new list, since the old index may
		// be past its end.
		picker.setValue(0);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		// Only province and city need listeners; the district picker is read once, when saving.
		id_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCities();
			}
		});
		id_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDistricts();
			}
		});
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_right:
				int district = districts.get(id_district.getValue());
				// Params are the uin, the name from the inherited getFullName, and the district
				// code as a string.
				new SetPlaceTask().execute(FileUtils.readAccessToken(myContext, "uin"), getFullName(district), district + "");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * [保存所在地区] uin, place, placeDistrict
	 */
	public class SetPlaceTask extends AsyncTask<String, Void, Integer> {
		private String place, placeDistrict;

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.submiting), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Kept on the task so that onPostExecute stores exactly the values that were sent.
			place = params[1];
			placeDistrict = params[2];
			String strContent = "";
			try {
				// The uin is parsed as an int. A non-numeric or empty uin throws inside the try
				// and leaves strContent empty for RetEngine.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makePlaceRequest(Integer.parseInt(params[0]), place, placeDistrict),
						"set_profile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dissmissDialog();
			if (result == 0) {
				// ModifyActivity 读回这两个值
				FileUtils.writeAccessToken(myContext, "place", place);
				FileUtils.writeAccessToken(myContext, "placeDistrict", placeDistrict);
				Toast.makeText(myContext, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
