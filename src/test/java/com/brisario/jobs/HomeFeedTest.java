/*
 * Checks the home screen for city 1 against the server store. The feed's shop names must match the
 * city's shops, the banner pager must have one page per city ad, and TodayModel's recommended
 * products must come in a fixed order. A feed row's image opens ShopHomeActivity and the second
 * banner opens GoodsDetailsActivity. The second test blocks AsyncTask.SERIAL_EXECUTOR with latches
 * so that the popup's reply arrives only after the feed is shown. It then destroys the screen and
 * checks that no popup dialog was ever shown.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.StartActivity;
import com.brisario.item.NearbyInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.TodayModel;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home feed shows the city's shops, advertisements and recommended products; a row opens its detail screen. */
public class HomeFeedTest extends JobTest {

	@Test
	public void feedFromServerAndRowsOpenDetails() {
		// The city goes both into stored preferences and into the static field before the screen
		// opens, so both give city 1.
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityid", "1");
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityName", "北京");
		BrisarioApplication.cityId = 1;
		StartActivity start = open(StartActivity.class);
		ListView lv = (ListView) start.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null && lv.getChildCount() > lv.getHeaderViewsCount());

		List<String> shown = new ArrayList<String>(), city = new ArrayList<String>();
		// Feed items start after the header views in the adapter.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			shown.add(((NearbyInfo) lv.getAdapter().getItem(i)).shopName);
		}
		for (JSONObject s : Store.where("shops", "cityId", "1")) {
			city.add(s.getString("title"));
		}
		// Two-way containsAll compares the names as sets: order is ignored, and so is how many
		// times a name appears.
		assertTrue(shown.containsAll(city) && city.containsAll(shown));
		ViewPager banners = (ViewPager) start.findViewById(R.id.viewpager);
		assertEquals(Store.where("ads", "cityId", "1").size(), banners.getAdapter().getCount());
		List<String> recommended = new ArrayList<String>();
		for (ProductInfo p : TodayModel.getInstance().getProduct()) {
			// A product with a non-empty Title shows as "Title:title", e.g. "美发:女士精剪"; an empty
			// Title leaves only title, as with "数码烫".
			recommended.add((p.Title.isEmpty() ? "" : p.Title + ":") + p.title);
		}
		assertEquals("[美发:女士精剪, 数码烫, 植物染发, 美甲:纯色美甲, 美睫:自然嫁接睫毛, SPA:补水面部护理, 瑜伽:瑜伽私教课]", recommended.toString());

		// This is the first feed item's row, whose shop is shown.get(0).
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.iv_bgnearby).performClick();
		ShopHomeActivity shop = next(start, ShopHomeActivity.class);
		String first = shown.get(0);
		waitUntil(() -> texts(shop.getWindow().getDecorView()).contains(first + "|"));
		assertTrue(texts(shop.getWindow().getDecorView()).contains(Store.find("shops", "title", first).getString("address")));

		// The second banner's page is selected before its view is clicked; its product is 女士精剪.
		banners.setCurrentItem(1);
		banners.getChildAt(1).performClick();
		GoodsDetailsActivity product = next(start, GoodsDetailsActivity.class);
		waitUntil(() -> texts(product.getWindow().getDecorView()).contains("女士精剪|"));
	}

	@Test
	public void closingHomeWhileItsPopupLoads() throws Exception {
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityid", "1");
		BrisarioApplication.cityId = 1;
		// hold queues a blocking task first, so the requests StartActivity makes during setup wait
		// behind it.
		CountDownLatch opened = hold(); // the app's tasks run one after another: this holds the next ones
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		CountDownLatch popup = hold(); // behind the feed's request: the popup's, made when the feed is shown
		// Releasing this latch lets the feed's request run, while the popup's latch still blocks
		// everything after it.
		opened.countDown();
		ListView lv = (ListView) home.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null);
		popup.countDown();
		CountDownLatch replied = new CountDownLatch(1);
		// A task queued now runs only after the popup's request on the serial executor, so its
		// countdown shows that the reply is in.
		AsyncTask.SERIAL_EXECUTOR.execute(replied::countDown);
		replied.await(15, TimeUnit.SECONDS); // the popup's reply is in; the user closes the screen before it is shown
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		// The lifecycle is driven by hand in the platform's order: pause, stop, then destroy.
		host.callActivityOnPause(home);
		host.callActivityOnStop(home);
		host.callActivityOnDestroy(home);
		// Lets the queued replies complete after the screen is destroyed.
		finishTasks();
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.btn_x) != null)); // no popup
	}

	/** Holds the tasks queued after it until the latch is counted down. */
	private static CountDownLatch hold() {
		CountDownLatch latch = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				// Blocks the executor's single serial thread, so every task queued after it waits
				// for the latch.
				latch.await();
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of silently letting the queue run.
				throw new AssertionError(e);
			}
		});
		return latch;
	}
}
