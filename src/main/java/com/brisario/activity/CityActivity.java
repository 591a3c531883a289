/*
 * Shows the server's city list, lets the user pick a city and makes that pick the app-wide current
 * city. CityTask fetches the list in the background; the parsed entries live in the CityModel
 * singleton, and both the list rows and the GPS-city row read them. A pick writes the city to
 * static fields in BrisarioApplication, registers it with JPush, saves it through FileUtils and
 * empties cached lists in several other model singletons. The activity then either opens
 * StartActivity, when it was launched from the splash flow, or simply finishes. onDestroy empties
 * CityModel and cancels an unfinished fetch.
 */
package com.brisario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.adapter.CityAdapter;
import com.brisario.engine.CityEngine;
import com.brisario.item.CityInfo;
import com.brisario.item.CommentListInfo;
import com.brisario.model.ChoiceModel;
import com.brisario.model.CityModel;
import com.brisario.model.CraftsmanModel;
import com.brisario.model.FitModel;
import com.brisario.model.FragmentNearModel;
import com.brisario.model.HairModel;
import com.brisario.model.HomeModel;
import com.brisario.model.Manicure_EyelashesModel;
import com.brisario.model.SpaModel;
import com.brisario.model.TodayModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description:切换城市
 * 
 */
public class CityActivity extends FatherActivity {

	@ViewInject(id = R.id.lv)
	ListView lv;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_gps_city)
	TextView tv_gps_city;
	@ViewInject(id = R.id.rl_gps_city)
	RelativeLayout rl_gps_city;
	

	CityAdapter adapter;

	private ArrayList<CommentListInfo> data;

	private CityTask mCityTask;

	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	
	/**
	 * True only when the launching intent carries the boolean extra "splash_start". It decides
	 * whether a pick opens StartActivity or just closes this screen.
	 */
	private boolean splash_start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		myContext = CityActivity.this;
		initData();
		setListener();

		// The extra is read before the list can load, so splash_start is set before any row can be
		// tapped.
		getBuddle();

		// The fetch starts only when a network is available. Otherwise the no_network panel is
		// shown, and nothing in this class starts the task later.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
			initTask();
		} else {
			no_network.setVisibility(View.VISIBLE);

		}

	}
	
	private void getBuddle(){		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			// getBoolean returns false when the key is absent, so splash_start stays false in that
			// case.
			splash_start = bundle.getBoolean("splash_start");
		}
		
	}

	@Override
	protected void initData() {

		tv_left.setText("");
		tv_center.setText("切换城市");
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);

		// The same gps_city string is searched against the city names when this row is tapped.
		tv_gps_city.setText(BrisarioApplication.gps_city);

	}

	protected void initTask() {
		mCityTask = new CityTask();
		mCityTask.execute();
	}

	/**
	 * Empties the cached lists held by these model singletons, so nothing loaded for the previous
	 * city stays in them.
	 */
	protected void clear(){
		CraftsmanModel.getInstance().getData().clear();
		CraftsmanModel.getInstance().getRecommendData().clear();
		CraftsmanModel.getInstance().getTotalData().clear();
		ChoiceModel.getInstance().getRecommandData().clear();
		ChoiceModel.getInstance().clear();
		HomeModel.getInstance().getData().clear();
		TodayModel.getInstance().getAdvertise().clear();
		HomeModel.getInstance().getShopData().clear();
		FragmentNearModel.getInstance().getData().clear();
		HairModel.getInstance().clear();
		Manicure_EyelashesModel.getInstance().clear();
		SpaModel.getInstance().clear();
		FitModel.getInstance().clear();		
	}
	
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		tv_gps_city.setOnClickListener(onClick);
		rl_gps_city.setOnClickListener(onClick);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only entries whose status is "1" can be picked; a tap on any other row does
				// nothing. cityId must be a decimal integer string, because Integer.parseInt
				// throws on anything else.
				if (((CityInfo) CityModel.getInstance().getData().get(position)).status
						.equals("1")) {
					BrisarioApplication.cityId = Integer.parseInt(((CityInfo) CityModel
							.getInstance().getData().get(position)).cityId);
					BrisarioApplication.select_city = ((CityInfo) CityModel.getInstance()
							.getData().get(position)).cityName;
				
					// shift_city stays true when the screen just finishes, but the splash path
					// below resets it to false.
					BrisarioApplication.shift_city = true;

					// The city id string is used both as the JPush alias and as the only tag. The
					// callback is null, so the outcome is not reported here.
					Set<String> setStr = new HashSet<String>();
					setStr.add(BrisarioApplication.cityId + "");
					JPushInterface.setAliasAndTags(myContext,
							BrisarioApplication.cityId + "", setStr,null);

					
					// Saves the pick under the keys "cityid" and "cityName", so it is kept beyond
					// the static fields.
					FileUtils.writeAccessToken(myContext, "cityid", ((CityInfo) CityModel
							.getInstance().getData().get(position)).cityId);
					FileUtils.writeAccessToken(myContext, "cityName", ((CityInfo) CityModel
							.getInstance().getData().get(position)).cityName);
						TodayModel.getInstance().getAdvertise().clear();
						clear();
						// FLAG_ACTIVITY_SINGLE_TOP reuses StartActivity if it is already at the
						// top of the task, instead of creating a new instance.
						if(splash_start){
							BrisarioApplication.shift_city = false;
							Intent intent = new Intent();
							// 以下两句设置进入的activity不重新创建
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.setClass(myContext,
									StartActivity.class);
							CityActivity.this.startActivity(intent);
							CityActivity.this.finish();
						}else{
							CityActivity.this.finish();
						}

				}

			}

		});

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The left and right title buttons both just close the screen, without changing the
			// city.
			case R.id.btn_left:

				finish();

				break;
			case R.id.tv_gps_city:
				// Matches by substring, so a GPS name such as "北京市" matches the entry "北京". There
				// is no break, so the last match wins. The matched entry is then selected as if it
				// had been tapped in the list.
				int match = -1;
				for (int i = 0; i < CityModel.getInstance().getData().size(); i++) {
					if(BrisarioApplication.gps_city.contains(((CityInfo) CityModel.getInstance().getData().get(i)).cityName))
					match = i;
				}
				// With no match the tap does nothing. That is also the case before the list has
				// loaded, when the size is 0.
				if (match >= 0) {
					// The listener reads only the position, so passing a null view works; match is
					// passed as both position and id.
					lv.getOnItemClickListener().onItemClick(lv, null, match, match);
				}
				break;
			case R.id.btn_right:

				finish();
				break;
				// Opens the settings screen through the inherited gosetting(), then falls into
				// default, which only breaks.
				case R.id.btn_network:
					gosetting();
			default:
				break;
			}

		}

	};

	/**
	 * The request runs off the UI thread in doInBackground, and the parse result code comes back
	 * to onPostExecute on the UI thread.
	 */
	public class CityTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = EmptyStr;
			if (TextUtils.isEmpty(strContent)) {
				try {
					// Posts the city request to "get_city_list.htm", parses the reply with
					// fastjson and turns it back into a string. Any exception leaves strContent at
					// its starting value.
					strContent = JSONObject
							.parse(BrisarioNetLib.getInstance(myContext).post(
									Protocol.getInstance().makeCityRequest(),
									"get_city_list.htm")).toString();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// parseJSON runs even if the request failed. Its result code alone decides whether
			// onPostExecute binds CityModel's list.
			return CityEngine.getInstance().parseJSON(strContent);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// 0 means the list parsed and the adapter is bound. Any other code shows
			// BrisarioApplication.errorMsg, and null shows nothing.
			if (result != null) {
				if (result == 0) {
					adapter = new CityAdapter(myContext
							, CityModel.getInstance().getData());
					lv.setAdapter(adapter);
				}else{
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The whole string must consist of CJK ideographs U+4E00 to U+9FA5, digits, ASCII letters, '_'
	 * or '-'. {0,} also accepts the empty string. For example, "bj_01" matches, but "a b" fails on
	 * the space.
	 */
	public static boolean isValidTagAndAlias(String s) {
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Splits the tag string on commas and checks each piece, stopping at the first invalid one
	 * without sending anything. LinkedHashSet keeps the order and drops duplicates, so "2,2" gives
	 * the set {"2"}.
	 */
	private void setTag(){
			String tag = "2";
			
			if (TextUtils.isEmpty(tag)) {
				return;
			}

			String[] sArray = tag.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				if (!isValidTagAndAlias(sTagItme)) {
							Toast.makeText(myContext, "", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				tagSet.add(sTagItme);
			}

			//调用JPush API设置Tag
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

	}
	
	
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Created with no Looper argument during activity construction, so it runs on the main thread.
	 * MSG_SET_TAGS sets the tags with a null alias and reports the outcome through mTagsCallback.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_TAGS:
                JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                break;

            default:
                break;
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Toast.makeText(myContext,logs, Toast.LENGTH_SHORT).show();
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Toast.makeText(myContext,logs, Toast.LENGTH_SHORT).show();
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Toast.makeText(myContext,logs, Toast.LENGTH_SHORT).show();
            }			
		}
	};
	
	

		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}

	/**
	 * Emptying CityModel means the next visit starts with an empty list until CityTask has filled
	 * it again.
	 */
	@Override
	protected void onDestroy() {
		CityModel.getInstance().clear();
		if (mCityTask != null
				&& mCityTask.getStatus() != AsyncTask.Status.FINISHED) {
			// With cancel(true), onPostExecute is skipped, so no adapter gets bound after the
			// screen is gone.
			mCityTask.cancel(true);
			mCityTask = null;
		}

		super.onDestroy();
		// System.gc() is only a request; the runtime may ignore it.
		System.gc();
	}

}
