/*
 * Main screen with four bottom tabs, each a fragment created lazily on first selection. Switching
 * hides the current fragment and shows or adds the target, so each tab keeps its state instead of
 * being rebuilt. Fragments carry the tags "tab0".."tab3". After recreation, onCreate finds the
 * restored fragments by tag and hides them before selecting tab 0. StyleTask fetches filter data
 * at startup and has no effect on this screen.
 */
package com.brisario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brisario.engine.Style12Engine;
import com.brisario.fragment.HomeFragment;
import com.brisario.fragment.NearbyFragment;
import com.brisario.fragment.PersonalFragment;
import com.brisario.fragment.SubjetFragment;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.widget.TabView;

/**
 * 主页：底部TabView切换今日、专题、附近、个人四个页面
 */
public class StartActivity extends FragmentActivity implements TabView.OnTabChangeListener {

	/**
	 * Array position is the tab index used by showTab; index 3 is the personal tab.
	 */
	private static final int[] TAB_IDS = { R.id.btn_today, R.id.btn_subjet, R.id.btn_nearby, R.id.btn_personal };

	private TabView mTabView;
	private Fragment[] fragments = new Fragment[TAB_IDS.length];
	private Fragment mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mTabView = (TabView) findViewById(R.id.tab_view);
		mTabView.setOnTabChangeListener(this);
		if (savedInstanceState != null) {
			FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < TAB_IDS.length; i++) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (fragments[i] != null) {
					// Restored fragments come back visible, so they are hidden first to avoid
					// overlapping tabs.
					restoreFt.hide(fragments[i]);
				}
			}
			restoreFt.commit();
		}
		// Always opens on tab 0, even after recreation.
		showTab(0);
		// 筛选条件(ScreenActivity读取)
		new StyleTask().execute();
	}

	@Override
	public void onTabChange(String tag) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// String.valueOf turns a missing view tag into "null" instead of throwing.
			if (String.valueOf(findViewById(TAB_IDS[i]).getTag()).equals(tag)) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// 点击个人中心后不再显示优惠券提示
		if (index == 3) {
			mTabView.setPersonTab();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent != null) {
			ft.hide(mCurrent);
		}
		if (fragments[index] == null) {
			switch (index) {
			case 0:
				fragments[index] = new HomeFragment();
				break;
			case 1:
				fragments[index] = new SubjetFragment();
				break;
			case 2:
				fragments[index] = new NearbyFragment();
				break;
			default:
				fragments[index] = new PersonalFragment();
				break;
			}
			// The tag lets onCreate find this fragment again after recreation.
			ft.add(R.id.layout_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		// Tracks what the next switch must hide.
		mCurrent = fragments[index];
	}

	public class StyleTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// getStyle returns null when the request fails
			String strContent = BrisarioNetLib.getStyle();
			if (strContent == null) {
				return -1;
			}
			// The return value is unused because there is no onPostExecute.
			return Style12Engine.getInstance().parseJSON(strContent);
		}
	}
}
