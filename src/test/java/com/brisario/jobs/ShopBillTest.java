/*
 * Pays a bill at a shop. The first test checks the member discount on the bill: the amount marked
 * exempt is left out before the shop's 80 discount is applied. The second test pays 120 with no
 * discount, goes through the payment screens, checks the stored bill, and follows the finish
 * screen's link to the paid bills list. unpaid resets the payment flag after each test.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brisario.JobTest;
import com.brisario.activity.Activity14BuildOrder;
import com.brisario.activity.Activity14PayOrder;
import com.brisario.activity.Activity14Record;
import com.brisario.activity.Activity15PayFinish;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pay a bill at a shop, then find it among the bills paid. */
public class ShopBillTest extends JobTest {

	@After
	public void unpaid() {
		// PayTask's paid flag is static, so it is reset here; otherwise a payment set by one test
		// would carry into the next.
		PayTask.setPaid(false);
	}

	@Test
	public void exemptAmountStaysOutOfTheMemberDiscount() {
		// passflag 1 makes this user a member, whose bills get the shop's discount.
		loggedIn("13900000019").put("passflag", 1);
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "0", "1");
		// A discount of 80 means paying 80 percent of the non-exempt amount, as the trace at the
		// bottom shows.
		Store.find("shops", "shopid", "101").put("discount", 80);
		ShopHomeActivity shop = open(ShopHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("shopId", "101"));
		// The pay button gets its listener only once the shop has loaded, so the tap waits for it.
		waitUntil(() -> shop.findViewById(R.id.tv_pay).hasOnClickListeners());
		shop.findViewById(R.id.tv_pay).performClick();
		Activity14BuildOrder build = next(shop, Activity14BuildOrder.class);
		build.findViewById(R.id.tv_nocoupon).performClick();
		((EditText) build.findViewById(R.id.et_noprice)).setText("20"); // before any price
		((EditText) build.findViewById(R.id.et_price)).setText("120");
		// 120 minus the 20 exempt is 100, times 0.8 is 80, plus the 20 exempt is 100; the saving
		// shown is 120 - 100 = 20.
		assertEquals("￥100.00|- 20.00", text(build, R.id.tv_pay) + "|" + text(build, R.id.tv_coupon_value)); // (120-20)*0.8+20
	}

	@Test
	public void payBillThenRecordListsIt() {
		loggedIn("13900000013");
		ShopHomeActivity shop = open(ShopHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("shopId", "101"));
		waitUntil(() -> shop.findViewById(R.id.tv_pay).hasOnClickListeners());
		shop.findViewById(R.id.tv_pay).performClick();
		Activity14BuildOrder build = next(shop, Activity14BuildOrder.class);
		((EditText) build.findViewById(R.id.et_price)).setText("120");
		// With no member discount and nothing exempt, the total equals the price entered.
		assertEquals("￥120.00", text(build, R.id.tv_pay));
		build.findViewById(R.id.ll_fu).performClick();

		Activity14PayOrder pay = next(build, Activity14PayOrder.class);
		pay.findViewById(R.id.cb_alipay).performClick();
		// Set just before confirming, so the payment call reports success and the finish screen
		// opens.
		PayTask.setPaid(true);
		pay.findViewById(R.id.ll_confirmPay).performClick();
		Activity15PayFinish finish = next(pay, Activity15PayFinish.class);
		assertEquals("￥120.00|查看买单订单", text(finish, R.id.tv_price) + "|" + text(finish, R.id.tv_order));
		JSONObject bill = Store.find("bills", "shop_id", "101");
		// The stored bill is marked status 1 with the full amount paid.
		assertEquals("1|120.00", bill.getString("status") + "|" + bill.getString("pay_price"));

		finish.findViewById(R.id.tv_order).performClick();
		Activity14Record record = next(finish, Activity14Record.class);
		ListView lv = ((PullToRefreshListView) record.findViewById(R.id.lv)).getRefreshableView();
		// The first row must be this bill: shop name, order-number label, then the bill's id.
		waitUntil(() -> texts(lv).startsWith("青丝造型|订单号：|" + bill.getString("id")));
		assertTrue(texts(lv).contains("实付金额：|￥120.00"));
	}
}
