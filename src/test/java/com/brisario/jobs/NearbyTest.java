/*
 * Sets a fixed location through a system property before the class runs. It then opens the nearby
 * tab of StartActivity, waits for five shops and picks a category from the btn_left dialog, after
 * which the list shrinks to two with 木兰发艺 first. A pull is simulated by calling the list's refresh
 * listener through reflection, and it must keep the same two rows. The map button then opens
 * MapActivity, whose map holds one marker per listed shop in list order. The @After resets the
 * static location fields that the app filled.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.MapActivity;
import com.brisario.activity.R;
import com.brisario.activity.StartActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Nearby shops of a category, nearest first; the map screen gets their markers. */
public class NearbyTest extends JobTest {

	@Test
	public void categoryShopsNearestFirstAndOnTheMap() throws Exception {
		BrisarioApplication.cityId = 1;
		StartActivity start = open(StartActivity.class);
		start.findViewById(R.id.btn_nearby).performClick();
		ViewGroup content = start.findViewById(R.id.layout_content);
		// The nearby view is added as the content's second child.
		waitUntil(() -> content.getChildCount() == 2);
		ViewGroup nearby = (ViewGroup) content.getChildAt(1);
		ListView shops = nearby.<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		waitUntil(() -> shops.getAdapter() != null && rows(shops) == 5);

		nearby.findViewById(R.id.btn_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_one).performClick();
		waitUntil(() -> rows(shops) == 2);
		// The texts are the failure message; the ".*" parts allow other row texts between and
		// after the two names.
		assertTrue(texts(shops), texts(shops).matches("木兰发艺\\|.*青丝造型\\|.*"));
		pull(nearby.findViewById(R.id.lv)); // a pull reloads the category that the title shows
		finishTasks();
		assertEquals(2, rows(shops));

		nearby.findViewById(R.id.btn_right).performClick();
		MapActivity map = next(start, MapActivity.class);
		List<OverlayOptions> markers = map.<MapView>findViewById(R.id.bmapView).getMap().getOverlays();
		// One marker for each of the two shops left after the category was picked.
		assertEquals(2, markers.size());
		// The first marker sits at the fixed location's latitude, matching the nearest shop listed
		// first.
		assertEquals(39.912, ((MarkerOptions) markers.get(0)).getPosition().latitude, 1e-6);
		assertEquals(39.915, ((MarkerOptions) markers.get(1)).getPosition().latitude, 1e-6);
		// no single shop here: 导航 does nothing
		map.findViewById(R.id.tv_navigate).performClick();
	}

	/** The user pulls the list: its refresh listener runs (a drag needs a real screen). */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView list) throws Exception {
		// Fetches the listener that the nearby view set on the list and calls it with that list,
		// as a finished pull would.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
	}

	/** The location setting, read when the app starts: next to 木兰发艺 (104), west of 青丝造型 (101). */
	@BeforeClass
	public static void standNextTo104() {
		// The value is latitude, longitude, city and address; it has to be set before any screen
		// opens, hence @BeforeClass.
		System.setProperty("location.fix", "39.912,116.366,北京市,西城区示例路13号");
	}

	@AfterClass
	public static void noFix() {
		// Cleared so that later test classes start without a fixed location.
		System.clearProperty("location.fix");
	}

	@After
	public void leave() {
		// The app copied the fix into these statics, so they are put back for the tests that
		// follow.
		BrisarioApplication.latitude = 0;
		BrisarioApplication.longitude = 0;
		BrisarioApplication.gps_city = "北京";
	}
}
