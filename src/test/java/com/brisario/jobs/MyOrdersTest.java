/*
 * Seeds orders for a logged-in user and opens MyOrderActivity with a type extra that picks the
 * tab: "0" unpaid, "1" paid and "2" to comment, as these tests use them. The list helper unwraps
 * the pull-to-refresh view to its inner ListView, and the tests click position 1 for the first
 * order. The tests cover tab switching and deleting an unpaid order, and an expired unpaid order
 * leading to feedback. They also cover the paid detail and refund, with the result handed back by
 * hand, and a comment with a cropped photo that the server accepts only once.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.PayedActivity;
import com.brisario.activity.R;
import com.brisario.activity.RefundActivity;
import com.brisario.activity.WaitingActivity;
import com.brisario.activity.personal.MyOrderActivity;
import com.brisario.activity.setting.FeedBack2Activity;
import com.brisario.model.MyOrderModel;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** My orders: the lists by status, deleting an unpaid one, the detail and a refund, commenting a served one. */
public class MyOrdersTest extends JobTest {

	private static MyOrderActivity orders(String type) {
		return open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", type));
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
	}

	@Test
	public void listsByStatusAndDeletesUnpaid() throws Exception {
		loggedIn("13900000014");
		// at is kept so that the row's formatted time can be checked below.
		long at = Store.now() + 86400;
		JSONObject unpaid = order("1001", at);
		order("1002", Store.now() + 86400).put("status", "1");
		MyOrderActivity orders = orders("0");
		ListView lv = list(orders);
		waitUntil(() -> texts(lv).startsWith("青丝造型|待付款|男士精剪|"));
		assertTrue(texts(lv).contains("|" + NumberUtil.getNormalTime2(at) + "|"));
		// The paid order 1002, 女士精剪, appears only on the paid tab.
		assertTrue(!texts(lv).contains("女士精剪"));
		orders.findViewById(R.id.tv_pay).performClick();
		waitUntil(() -> texts(lv).startsWith("木兰发艺|待服务|女士精剪|"));
		orders.findViewById(R.id.tv_nopay).performClick();
		// The child count check waits for an order row to be laid out before one is long-pressed.
		waitUntil(() -> texts(lv).startsWith("青丝造型|待付款|男士精剪|") && lv.getChildCount() > 1);

		lv.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
		waitUntil(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Store.find("orders", "indent_id", unpaid.get("indent_id")));
		// With its only order gone, the tab shows the empty text.
		assertEquals("暂无订单", ((TextView) orders.findViewById(R.id.tv_network)).getText().toString());
	}

	@Test
	public void expiredUnpaidOrderOpensFeedback() throws Exception {
		loggedIn("13900000017");
		order("1001", Store.now() - 3600); // unpaid, its time passed: -1; the product is on sale
		MyOrderActivity orders = orders("0");
		ListView lv = list(orders);
		waitUntil(() -> lv.getAdapter() != null);
		// A tap on the expired order opens FeedBack2Activity rather than payment.
		lv.performItemClick(null, 1, 1);
		next(orders, FeedBack2Activity.class);
	}

	@Test
	public void detailThenRefundMovesToRefunding() throws Exception {
		loggedIn("13900000015");
		JSONObject paid = order("1001", Store.now() + 86400);
		paid.put("status", "1");
		paid.put("employee_id", "201");
		MyOrderModel.getInstance().getShopDetailsData().clear(); // as in a new start: no order seen yet
		MyOrderActivity orders = orders("1");
		ListView lv = list(orders);
		waitUntil(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 1, 1);
		WaitingActivity detail = next(orders, WaitingActivity.class);
		// These prices come from a later reply, so they are waited for; the original price is read
		// only once they are in.
		waitUntil(() -> text(detail, R.id.tv_payValue).equals("￥ 88.00"));
		waitUntil(() -> text(detail, R.id.tv_passCoupon).equals("-20.00"));
		assertEquals("88.00", text(detail, R.id.tv_oreiginalPrice));
		// The employee_id set above makes the detail show that technician.
		waitUntil(() -> text(detail, R.id.tv_tech_name).equals("小林"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_tech).getVisibility()); // the shop shows its technicians
		assertEquals("已付款|男士精剪|青丝造型|" + paid.getString("code"), text(detail, R.id.tv_status) + "|"
				+ text(detail, R.id.tv_shopName) + "|" + text(detail, R.id.tv_shopname) + "|" + text(detail, R.id.btn_code));

		detail.findViewById(R.id.tv_fefund).performClick();
		// Peeked before next takes it, so the refund's result can be delivered back to this
		// request later.
		Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
		RefundActivity refund = next(detail, RefundActivity.class);
		((ListView) refund.findViewById(R.id.lv)).performItemClick(null, 1, 1); // 商家不能按预约时间安排
		refund.findViewById(R.id.tv_right).performClick();
		waitUntil(refund::isFinishing);
		// The server marks the order status "3" and stores the chosen reason as its refund.
		assertEquals("3|商家不能按预约时间安排", paid.getString("status") + "|" + paid.getString("refund"));
		// Delivers the refund screen's result code and intent to the detail screen's pending
		// request, which updates its status text.
		shadowOf(detail).receiveResult(asked, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
		assertEquals("退款中", text(detail, R.id.tv_status));
	}

	@Test
	public void commentServedOrderWithPhotoOnlyOnce() throws Exception {
		loggedIn("13900000016");
		JSONObject served = order("1001", Store.now() - 7200);
		served.put("status", "1"); // paid, its time over: the server counts it served
		MyOrderActivity orders = orders("2");
		ListView lv = list(orders);
		waitUntil(() -> texts(lv).contains("待评价"));
		lv.performItemClick(null, 1, 1);
		// Kept so the comment screen can be opened a second time for the same order.
		Intent commentIntent = shadowOf(orders).peekNextStartedActivity();
		PayedActivity payed = next(orders, PayedActivity.class);

		GridView grid = (GridView) payed.findViewById(R.id.myGrid);
		grid.performItemClick(null, 0, 0); // the add-photo tile
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo)
				.performClick();
		// The photo choice starts a picker for its result, which is answered with a content Uri as
		// the picked image.
		Intent pick = shadowOf(payed).getNextStartedActivityForResult().intent;
		shadowOf(payed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The app then asks for a crop, whose "output" extra names the file it will read; the test
		// writes that file itself before answering RESULT_OK.
		Intent crop = shadowOf(payed).getNextStartedActivityForResult().intent;
		// These bytes are written as the cropped photo and must come back unchanged from the
		// server's stored file.
		byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		File f = new File(FileUtils.SDPATH + ((Uri) crop.getParcelableExtra("output")).getLastPathSegment());
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), photo);
		shadowOf(payed).receiveResult(crop, Activity.RESULT_OK, new Intent());

		((TextView) payed.findViewById(R.id.et_content)).setText("剪得很好，师傅很耐心，下次还来");
		payed.findViewById(R.id.tv_right).performClick();
		waitUntil(payed::isFinishing);
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		JSONObject comment = Store.find("comments", "indent_id", served.get("indent_id"));
		assertEquals("剪得很好，师傅很耐心，下次还来", comment.getString("content"));
		// The comment's image URL is cut after "/files/" to look up the uploaded bytes in the
		// store.
		assertArrayEquals(photo, Store.file(comment.getString("image_urls").replaceFirst(".*/files/", "")));
		// back on the list, the tab is loaded again: the order is commented
		returnTo(orders);
		waitUntil(() -> lv.getChildCount() > 1 && !texts(lv).contains("待评价"));

		// Reusing the first intent reopens the comment screen for the same order; the server
		// answers 已评论 and keeps a single comment.
		PayedActivity again = open(PayedActivity.class, commentIntent);
		((TextView) again.findViewById(R.id.et_content)).setText("再评论一次，看看能不能成功");
		again.findViewById(R.id.tv_right).performClick();
		waitUntil(() -> "已评论!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Store.where("comments", "indent_id", served.get("indent_id")).size());
	}
}
