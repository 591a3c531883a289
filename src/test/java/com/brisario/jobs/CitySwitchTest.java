package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisario.JobTest;
import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.StartActivity;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 3: pick a city, then switch it from the home tab; the home feed reloads for the new city. */
public class CitySwitchTest extends JobTest {

	private static void pick(CityActivity cities, int index) {
		ListView lv = (ListView) cities.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null);
		lv.performItemClick(lv.getChildAt(index), index, index);
	}

	@Test
	public void switchingCityReloadsHomeFeed() {
		CityActivity first = open(CityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CityActivity.class).putExtra("splash_start", true));
		pick(first, 0);
		Intent started = shadowOf(first).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class, started).setup();
		View feed = home.get().findViewById(R.id.lv);
		waitUntil(() -> texts(feed).contains("青丝造型"));

		home.get().findViewById(R.id.tv_left).performClick();
		home.pause();
		CityActivity second = next(home.get(), CityActivity.class);
		pick(second, 1);
		assertEquals("2", FileUtils.readAccessToken(second, "cityid"));
		home.resume();
		waitUntil(() -> texts(feed).contains("海上美发"));
		assertFalse(texts(feed).contains("青丝造型"));
		assertEquals("上海", ((TextView) home.get().findViewById(R.id.tv_left)).getText().toString());
	}
}
