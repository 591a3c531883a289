/*
 * Drives a booking from start to finish against the in-process server. A logged-in user opens
 * product 1001, reaches OrderActivity, picks a technician and tomorrow's first free slot on
 * TimeActivity, may change the coupon on CouponActivity, then orders. Each choice made on a screen
 * above shows on OrderActivity only after the test pauses and resumes it, which stands in for the
 * user coming back. The tests then check the shown price and the order row the server stored.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.OrderActivity;
import com.brisario.activity.PayActivity;
import com.brisario.activity.R;
import com.brisario.activity.TimeActivity;
import com.brisario.item.TimeInfo;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Book a service from a product: technician and time, a coupon picked, the order made at the rules' price. */
public class BookServiceTest extends JobTest {

	@Test
	public void bookWithTechnicianTimeAndCoupon() {
		// loggedIn stores the pass flag under key "0" as "0", so the plain, non-member price
		// applies.
		JSONObject user = loggedIn("13900000011");
		coupon(user, "402", 1); // 青丝造型 30 off
		coupon(user, "401", 2); // 20 off, newer: listed first and picked by default
		GoodsDetailsActivity goods = open(GoodsDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("productid", "1001"));
		// A click before the pay button has a listener would do nothing, so the test waits for
		// one.
		waitUntil(() -> goods.findViewById(R.id.btn_pay).hasOnClickListeners());
		goods.findViewById(R.id.btn_pay).performClick();
		// follow keeps the controller, so later steps can pause and resume the order screen.
		ActivityController<OrderActivity> oc = follow(goods, OrderActivity.class);
		OrderActivity order = oc.get();
		// With the 20-off coupon the total is 68.00, and the 30-off coupon later gives 58.00,
		// which fits a base price of 88.00.
		waitUntil(() -> text(order, R.id.tv_coupon).equals("新人立减券"));
		assertEquals("￥68.00", text(order, R.id.tv_pay));

		String at = pickTomorrow(order, 1); // 阿杰
		// Pausing and resuming stands in for coming back from TimeActivity; the chosen technician
		// shows only after this.
		oc.pause().resume();
		assertEquals("阿杰", text(order, R.id.tv_orderName));

		order.findViewById(R.id.tv_selectCoupon).performClick();
		CouponActivity coupons = next(order, CouponActivity.class);
		ListView lv = (ListView) coupons.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Row 0 is the "no coupon" entry, so position 2 is the second coupon, 402, because the
		// newer 401 is listed first.
		lv.performItemClick(null, 2, 2); // below the "no coupon" row: the second coupon
		oc.pause().resume();
		assertEquals("青丝造型代金券", text(order, R.id.tv_coupon));
		assertEquals("￥58.00", text(order, R.id.tv_pay));

		((TextView) order.findViewById(R.id.et_name)).setText("王女士");
		order.findViewById(R.id.tv_order).performClick();
		PayActivity pay = next(order, PayActivity.class);
		assertEquals("￥58.00", text(pay, R.id.tv_pay));
		JSONObject row = Store.find("orders", "uin", user.get("uin"));
		// Expected: status 0, the price after 30 off, coupon 402, technician 202 (the one at index
		// 1), product 1001 and sex "2".
		assertEquals("0|58.00|402|202|1001|2", row.getString("status") + "|" + row.getString("price") + "|" + row.getString("couponid")
				+ "|" + row.getString("employee_id") + "|" + row.getString("product_id") + "|" + row.getString("sex"));
		assertEquals(tomorrow() + " " + at, row.getString("service_day") + " " + row.getString("service_time"));
	}

	@Test
	public void passMemberWithoutCouponPaysMemberPrice() {
		JSONObject user = loggedIn("13900000018");
		// The user object and the flag stored under key "0" are both set to 1, marking a pass
		// member.
		user.put("passflag", 1);
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "0", "1");
		coupon(user, "401", 1);
		GoodsDetailsActivity goods = open(GoodsDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("productid", "1001"));
		waitUntil(() -> goods.findViewById(R.id.btn_pay).hasOnClickListeners());
		goods.findViewById(R.id.btn_pay).performClick();
		ActivityController<OrderActivity> oc = follow(goods, OrderActivity.class);
		OrderActivity order = oc.get();
		waitUntil(() -> text(order, R.id.tv_pay).equals("￥48.00")); // member price 68 less 20

		order.findViewById(R.id.tv_selectCoupon).performClick();
		CouponActivity coupons = next(order, CouponActivity.class);
		waitUntil(() -> ((ListView) coupons.findViewById(R.id.lv)).getAdapter() != null);
		// Choosing "no coupon" drops the 20 off, so the member total goes back from 48.00 to
		// 68.00.
		coupons.findViewById(R.id.ll_nocoupon).performClick();
		oc.pause().resume();
		assertEquals("￥68.00", text(order, R.id.tv_pay));
		String at = pickTomorrow(order, 0);
		oc.pause().resume();
		((TextView) order.findViewById(R.id.et_name)).setText("李先生");
		order.findViewById(R.id.tv_order).performClick();
		PayActivity pay = next(order, PayActivity.class);
		assertEquals("￥68.00", text(pay, R.id.tv_pay));
		JSONObject row = Store.find("orders", "uin", user.get("uin"));
		// couponid is empty when no coupon is chosen, and the technician at index 0 is 201.
		assertEquals("68.00||201|" + tomorrow() + " " + at, row.getString("price") + "|" + row.getString("couponid") + "|"
				+ row.getString("employee_id") + "|" + row.getString("service_day") + " " + row.getString("service_time"));
	}

	/** On TimeActivity: picks the technician at the index, then tomorrow's first free slot, and confirms; returns its time. */
	private static String pickTomorrow(OrderActivity order, int tech) {
		order.findViewById(R.id.rl_phone).performClick();
		TimeActivity time = next(order, TimeActivity.class);
		GridView grid = (GridView) time.findViewById(R.id.gv);
		waitUntil(() -> grid.getAdapter() != null);
		ListAdapter first = grid.getAdapter();
		// Picking a technician puts a new adapter on the grid, so waiting for a different adapter
		// object shows that the slots have reloaded.
		time.llGeneralArr.get(tech).performClick();
		waitUntil(() -> grid.getAdapter() != first);
		// rl_time2 brings up the slots for tomorrow, the day the tests expect in service_day.
		time.findViewById(R.id.rl_time2).performClick();
		int slot = 0;
		// Type 0 marks a free slot; the scan stops at the first one.
		while (((TimeInfo) grid.getAdapter().getItem(slot)).type != 0) {
			slot++;
		}
		// Builds that slot's row from the adapter and clicks its rl_time, so the slot does not
		// need to be on screen.
		grid.getAdapter().getView(slot, null, grid).findViewById(R.id.rl_time).performClick();
		time.findViewById(R.id.tv_right).performClick();
		// The slot's time, as the adapter holds it, is compared later with the order's
		// service_time.
		return ((TimeInfo) grid.getAdapter().getItem(slot)).time;
	}

	private static String tomorrow() {
		// 86,400,000 ms is one day, so this is the date 24 hours from now in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	}

	/**
	 * Unlike JobTest.next, this returns the controller, so the test can pause and resume the
	 * activity.
	 */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup();
	}
}
