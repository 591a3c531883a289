/*
 * Checks the user centre tab of the main screen. centre opens the tab and returns its view. add
 * seeds server rows for a user, and started reads which screen the last click opened. One test
 * checks that the badges count only the user's unpaid orders and unused coupons. The other checks
 * that each gated entry opens login while logged out and its own screen once logged in, and that
 * settings opens in either state.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.activity.StartActivity;
import com.brisario.activity.personal.CollectGoodActivity;
import com.brisario.activity.personal.CollectShopActivity;
import com.brisario.activity.personal.MyOrderActivity;
import com.brisario.activity.setting.MainActivity;
import com.brisario.activity.user.AddressActivity;
import com.brisario.activity.user.LoginActivity;
import com.brisario.activity.user.ModifyActivity;
import com.brisario.fragment.PersonalFragment;
import com.brisario.server.Store;

import org.junit.Test;

/** The user centre tab — badge counts from the server, and where each entry leads. */
public class UserCentreTest extends JobTest {

	/**
	 * Set by centre and read by started, so centre must run before any click is checked.
	 */
	private StartActivity start;

	/** The user centre tab of the main screen. */
	private View centre() {
		start = open(StartActivity.class);
		start.findViewById(R.id.btn_personal).performClick();
		// The tab's fragment is swapped in asynchronously, so the test waits until it is the user
		// centre before using its view.
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof PersonalFragment);
		return start.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView();
	}

	private void add(String table, JSONObject user, String key, Object value, String status) {
		JSONObject o = new JSONObject();
		o.put("uin", user.get("uin"));
		o.put(key, value);
		o.put("status", status);
		// Gives every seeded row a comment_time, as the rows read back expect one.
		o.put("comment_time", "0");
		Store.table(table).add(o);
	}

	/** The screen the last click started, with its "type" extra if any. */
	private String started() {
		// Takes the started intent off the queue, so each call sees the next screen started; two
		// clicks need two calls.
		Intent i = shadowOf(start).getNextStartedActivity();
		// Screens opened with a type extra are told apart by it, for example the order list per
		// tab.
		return i.getComponent().getClassName() + (i.hasExtra("type") ? ":" + i.getStringExtra("type") : "");
	}

	@Test
	public void badgesCountTheUsersOrdersAndCoupons() {
		JSONObject user = loggedIn("13800138020");
		// Two orders have status "0" and one has "3"; the badge must show 2, counting only the "0"
		// rows.
		add("orders", user, "indent_id", 9001, "0");
		add("orders", user, "indent_id", 9002, "0");
		add("orders", user, "indent_id", 9003, "3");
		// Of the two coupons only status "0" counts, so the coupon badge shows 1.
		add("user_coupons", user, "couponId", 401, "0");
		add("user_coupons", user, "couponId", 402, "1");
		View v = centre();
		TextView pay = (TextView) v.findViewById(R.id.tv_icon), coupon = (TextView) v.findViewById(R.id.tv_coupon);
		waitUntil(() -> pay.getVisibility() == View.VISIBLE && coupon.getVisibility() == View.VISIBLE);
		assertEquals("2|1", pay.getText() + "|" + coupon.getText());
		assertEquals(View.GONE, v.findViewById(R.id.iv_coupon).getVisibility());
	}

	@Test
	public void entriesOpenTheirScreensOrLogin() {
		View v = centre();
		// The same 12 entries are tapped twice: logged out each must open login, and logged in
		// each opens the screen at the same index in screens.
		int[] gated = { R.id.ll_person, R.id.iv_headicon, R.id.rl_myorder, R.id.ll_pay, R.id.ll_service, R.id.ll_comment,
				R.id.rl_coupon, R.id.rl_amilypass, R.id.rl_goodcollect, R.id.rl_shopcollect, R.id.rl_address, R.id.ll_share };
		for (int id : gated) {
			v.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), started());
		}
		v.findViewById(R.id.btn_right).performClick();
		// Settings opens without logging in.
		assertEquals(MainActivity.class.getName(), started());

		loggedIn("13800138020");
		// One screen per gated entry, in the same order; order entries carry their tab as the type
		// extra.
		String[] screens = { ModifyActivity.class.getName(), ModifyActivity.class.getName(), MyOrderActivity.class.getName() + ":0",
				MyOrderActivity.class.getName() + ":0", MyOrderActivity.class.getName() + ":1", MyOrderActivity.class.getName() + ":2",
				CouponActivity.class.getName(), PassPayActivity.class.getName(), CollectGoodActivity.class.getName(),
				CollectShopActivity.class.getName(), AddressActivity.class.getName(), PassPayActivity.class.getName() };
		for (int i = 0; i < gated.length; i++) {
			v.findViewById(gated[i]).performClick();
			// Peeked before started() takes the intent off the queue, so its extras can still be
			// checked below.
			Intent next = shadowOf(start).peekNextStartedActivity();
			assertEquals(screens[i], started());
			if (gated[i] == R.id.rl_coupon) {
				// The coupon entry opens the coupon list in preview mode.
				assertEquals(true, next.getBooleanExtra("preview", false));
			} else if (gated[i] == R.id.ll_share) {
				assertEquals("http://i.shop.example/h5/user/share", next.getStringExtra("url"));
			}
		}

		// The grid's "我的订单" cell opens the order list on its first tab.
		GridView gv = (GridView) v.findViewById(R.id.gv);
		// Tapping the grid's first cell opens the order list on its first tab, as the title shows.
		gv.getChildAt(0).findViewById(R.id.rl_item).performClick();
		MyOrderActivity orders = next(start, MyOrderActivity.class);
		assertEquals("待付款", ((TextView) orders.findViewById(R.id.tv_center)).getText().toString());
	}
}
