/*
 * Checks city selection on CityActivity and on the home StartActivity against the in-process
 * server: a first pick from the list, a switch from the home tab, the GPS switch prompt and the
 * GPS city entry. The feed check compares the shop names the home list shows with the shop titles
 * the server's store holds for the city id. It also reads back the cityid and cityName stored
 * through FileUtils. An @After step clears the location fix and resets gps_city, so the next test
 * starts from 北京.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.StartActivity;
import com.brisario.item.NearbyInfo;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Pick a city, then switch it from the home tab; the home feed reloads for the new city. */
public class CitySwitchTest extends JobTest {

	/**
	 * getChildAt(index) is the on-screen child, so the index must be visible, counting from the
	 * top of the list.
	 */
	private static void pick(CityActivity cities, int index) {
		ListView lv = (ListView) cities.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null);
		lv.performItemClick(lv.getChildAt(index), index, index);
	}

	private static Set<String> shown(ListView feed) {
		Set<String> shops = new HashSet<String>();
		// Starts after the header rows, so only feed items are cast to NearbyInfo; a null adapter
		// gives an empty set.
		for (int i = feed.getHeaderViewsCount(); feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
			shops.add(((NearbyInfo) feed.getAdapter().getItem(i)).shopName);
		}
		return shops;
	}

	private static Set<String> cityShops(String cityId) {
		Set<String> shops = new HashSet<String>();
		for (JSONObject s : Store.where("shops", "cityId", cityId)) {
			shops.add(s.getString("title"));
		}
		return shops;
	}

	@Test
	public void switchingCityReloadsHomeFeed() {
		CityActivity first = open(CityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CityActivity.class).putExtra("splash_start", true));
		pick(first, 0);
		Intent started = shadowOf(first).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class, started).setup();
		ListView feed = (ListView) home.get().findViewById(R.id.lv);
		// City 1's shops must fill the feed before the switch, so there is something to compare
		// against.
		waitUntil(() -> shown(feed).equals(cityShops("1")));
		ViewPager banners = (ViewPager) home.get().findViewById(R.id.viewpager);
		// Moves the banner pager off page 0; the later click checks that the new city's page
		// replaced it.
		banners.setCurrentItem(2);

		home.get().findViewById(R.id.tv_left).performClick();
		// Pausing mirrors the host leaving the home screen for CityActivity; the resume below
		// stands in for coming back.
		home.pause();
		CityActivity second = next(home.get(), CityActivity.class);
		pick(second, 1);
		// The second row is city 2, and picking it stores its id before the home screen resumes.
		assertEquals("2", FileUtils.readAccessToken(second, "cityid"));
		home.resume();
		waitUntil(() -> shown(feed).equals(cityShops("2")));
		// The banner count must equal the number of ads the store lists for city 2.
		assertEquals(Store.where("ads", "cityId", "2").size(), banners.getAdapter().getCount());
		assertEquals("上海", ((TextView) home.get().findViewById(R.id.tv_left)).getText().toString());
		// the new city's one banner opens its own ad, not the page shown before the switch
		banners.getChildAt(0).performClick();
		assertEquals("106", next(home.get(), ShopHomeActivity.class).getIntent().getStringExtra("shopId"));
	}

	@Test
	public void gpsCityPromptSwitchesOnceWithOnePopup() {
		// Starts with city 2 stored, then supplies a location fix in 北京市, so the app offers to
		// switch cities.
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityid", "2");
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityName", "上海");
		BrisarioApplication.cityId = 2;
		System.setProperty("location.fix", "39.915,116.455,北京市,朝阳区示例路1号");
		BrisarioApplication.mLocationClient.requestLocation();
		StartActivity start = open(StartActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView feed = (ListView) start.findViewById(R.id.lv);
		// The feed must show city 1's shops, and exactly one pop-up must have appeared.
		waitUntil(() -> shown(feed).equals(cityShops("1")) && popups() == 1);
		long shownAt = System.currentTimeMillis();
		// Runs the looper a further second, so a second pop-up, if one were queued, would show
		// before the count is checked.
		waitUntil(() -> System.currentTimeMillis() - shownAt > 1000);
		assertEquals(1, popups());
		assertEquals("北京", ((TextView) start.findViewById(R.id.tv_left)).getText().toString());
	}

	@Test
	public void gpsCityEntryPicksThatCity() {
		// gps_city carries the 市 suffix, yet the entry must still resolve to city 2, stored as 上海.
		BrisarioApplication.gps_city = "上海市";
		CityActivity cities = open(CityActivity.class);
		waitUntil(() -> ((ListView) cities.findViewById(R.id.lv)).getAdapter() != null);
		cities.findViewById(R.id.tv_gps_city).performClick();
		assertEquals("2|上海", FileUtils.readAccessToken(cities, "cityid") + "|" + FileUtils.readAccessToken(cities, "cityName"));
	}

	/** The home pop-ups (bomb_dialog) shown so far. */
	private static long popups() {
		// Only dialogs that contain btn_x are counted, which leaves out the GPS prompt.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_x) != null).count();
	}

	@After
	public void noFix() {
		// Restores the location fix and gps_city, so later tests do not inherit this test's city.
		System.clearProperty("location.fix");
		BrisarioApplication.gps_city = "北京";
	}
}
