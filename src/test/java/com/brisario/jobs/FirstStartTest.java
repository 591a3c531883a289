/*
 * Drives the app from SplashActivity through the screens a first start reaches. The after helper
 * pumps the main looper with its clock moving until the splash starts its next activity. Without a
 * session, the landing screen's skip leads to the city list, and its first row stores city id "1"
 * and opens the tabbed StartActivity. Each tab button is then clicked and the shared content
 * view's texts are checked. A raised version in the app table makes the splash hold on an update
 * dialog until it is cancelled, and a logged-in user is sent to the intro pages instead.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.SplashActivity;
import com.brisario.activity.StartActivity;
import com.brisario.activity.WelcomeActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.item.NearbyInfo;
import com.brisario.model.Style1Model;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** First start — the splash, the landing screen, the city list, then the four tabs; with a session, the intro pages. */
public class FirstStartTest extends JobTest {

	/** The splash moves on when its logo animation ends: runs the looper with its clock advancing. */
	private static <T extends Activity> T after(Activity from, Class<T> expected) {
		// Each poll advances the main looper's clock by 200 ms, so a timed animation ends after
		// enough polls; the started activity is then handed to next with the expected class.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(from).peekNextStartedActivity() != null;
		});
		return next(from, expected);
	}

	@Test
	public void startsWithoutThePhoneStatePermission() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false); // as on Android 10 and later
		// The test passes only if the splash still reaches the landing screen with the permission
		// denied.
		after(open(SplashActivity.class), WXEntryActivity.class);
	}

	@Test
	public void withoutSessionSkipLeadsToCityListThenTabs() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BrisarioApplication);
		WXEntryActivity landing = after(open(SplashActivity.class), WXEntryActivity.class);
		// The landing screen copies the app table's passUrl into local storage.
		assertEquals(Store.table("app").get(0).getString("passUrl"), FileUtils.readAccessToken(landing, "passUrl"));

		landing.findViewById(R.id.rl_skip).performClick();
		CityActivity cities = next(landing, CityActivity.class);
		ListView lv = (ListView) cities.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null);
		// The "当前城市" row is stripped so that only the server's cities are compared, in their
		// order.
		assertEquals("北京|上海|杭州|广州|", texts(lv).replace("当前城市|", ""));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Clicking the first row, 北京, stores city id "1".
		assertEquals("1", FileUtils.readAccessToken(cities, "cityid"));

		StartActivity start = next(cities, StartActivity.class);
		View content = start.findViewById(R.id.layout_content);
		ListView feed = (ListView) start.findViewById(R.id.lv);
		waitUntil(() -> feed.getAdapter() != null && feed.getChildCount() > 1);
		String home = texts(content);
		// Header views come first in the adapter, so the index getHeaderViewsCount is the first
		// feed item, and its shop name must appear on the home tab.
		assertTrue(home.contains(((NearbyInfo) feed.getAdapter().getItem(feed.getHeaderViewsCount())).shopName));
		start.findViewById(R.id.btn_subjet).performClick();
		// The category tab's model holds one entry per row of the types table.
		waitUntil(() -> texts(content).equals("分类|") && Style1Model.getInstance().getData().size() == Store.table("types").size());
		start.findViewById(R.id.btn_nearby).performClick();
		waitUntil(() -> texts(content).startsWith("分类|全部|地图|") && texts(content).contains("km|"));
		start.findViewById(R.id.btn_personal).performClick();
		waitUntil(() -> texts(content).startsWith("我的|") && texts(content).contains("请登录"));
		start.findViewById(R.id.btn_today).performClick();
		// Going back to the today tab must restore exactly the home texts captured before
		// switching away.
		waitUntil(() -> texts(content).equals(home));
	}

	@Test
	public void newerVersionIsOfferedAndCancelGoesOn() {
		// Raising the server's version makes the splash show the update offer checked below.
		Store.table("app").get(0).put("version", "2.7.0");
		SplashActivity splash = open(SplashActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		returnTo(splash); // the user leaves and comes back: the offer still waits for an answer
		// Three seconds of looper time pass with no activity started, so the splash is still
		// waiting on the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling with the negative button lets the splash move on to the landing screen.
		after(splash, WXEntryActivity.class);
	}

	@Test
	public void withSessionFirstRunShowsIntroPages() {
		// With a session, the splash leads to WelcomeActivity rather than to the landing screen.
		loggedIn("13800000001");
		WelcomeActivity intro = after(open(SplashActivity.class), WelcomeActivity.class);
		assertTrue(texts(intro.getWindow().getDecorView()).contains("开启定位服务"));
		// Clicking ll_know leaves the intro for the city list.
		intro.findViewById(R.id.ll_know).performClick();
		next(intro, CityActivity.class);
	}
}
