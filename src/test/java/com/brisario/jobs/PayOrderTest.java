/*
 * Seeds an unpaid order, opens it from the unpaid tab into PayActivity, picks Alipay and confirms
 * twice. While PayTask is unpaid, the first confirm closes its dialog, starts nothing and leaves
 * the order at status "0". After PayTask.setPaid(true), the second confirm opens
 * Activity15PayFinish and the store row becomes "1". The @After puts PayTask back to unpaid for
 * other tests.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brisario.JobTest;
import com.brisario.activity.Activity15PayFinish;
import com.brisario.activity.PayActivity;
import com.brisario.activity.R;
import com.brisario.activity.personal.MyOrderActivity;
import com.brisario.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pay an unpaid order with Alipay: unpaid while the billing stand-in declines, then paid. */
public class PayOrderTest extends JobTest {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void declinedStaysUnpaidThenPaidShowsFinish() throws Exception {
		loggedIn("13900000012");
		JSONObject row = order("1001", Store.now() + 86400);
		MyOrderActivity orders = open(MyOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", "0"));
		ListView lv = ((PullToRefreshListView) orders.findViewById(R.id.lv)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 1, 1);
		PayActivity pay = next(orders, PayActivity.class);
		// The pay screen shows the seeded order's amount.
		assertEquals("￥88.00", text(pay, R.id.tv_pay));
		pay.findViewById(R.id.cb_alipay).performClick();

		pay.findViewById(R.id.ll_confirmPay).performClick();
		// The dialog closing shows that the server's reply to the confirm has come back.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		Thread.sleep(300); // the payment thread answers at once
		// Runs whatever the payment thread posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// A declined payment starts no screen.
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("0", row.getString("status"));

		PayTask.setPaid(true);
		pay.findViewById(R.id.ll_confirmPay).performClick();
		// A successful payment goes straight to the finish screen and marks the order paid.
		Activity15PayFinish finish = next(pay, Activity15PayFinish.class);
		assertEquals("1", row.getString("status"));
		assertTrue(texts(finish.getWindow().getDecorView()).contains("支付成功"));
	}
}
