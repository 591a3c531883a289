/*
 * Seeds one coupon for a logged-in user, opens CouponActivity with the preview extra and waits for
 * that coupon in the list. The redeem panel opened by tv_right then takes a bad code, which is
 * refused with an error toast. It then takes a good code, which adds a second coupon for the user,
 * both in the store and in the list.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.R;
import com.brisario.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My coupons: the list, redeeming a code, a bad code refused. */
public class MyCouponsTest extends JobTest {

	@Test
	public void listRedeemAndBadCode() {
		JSONObject user = loggedIn("13900000017");
		coupon(user, "402", 1);
		CouponActivity coupons = open(CouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("preview", true));
		ListView lv = (ListView) coupons.findViewById(R.id.lv);
		waitUntil(() -> texts(lv).contains("青丝造型代金券"));
		TextView code = (TextView) coupons.findViewById(R.id.edit_coupon);

		coupons.findViewById(R.id.tv_right).performClick();
		// tv_right reveals the panel for entering a code.
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_coupon).getVisibility());
		code.setText("NOSUCH1");
		coupons.findViewById(R.id.btn_coupon).performClick();
		waitUntil(() -> "兑换码错误".equals(ShadowToast.getTextOfLatestToast()));

		code.setText("NEW2026");
		coupons.findViewById(R.id.btn_coupon).performClick();
		waitUntil(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The good code added exactly one coupon to the seeded one.
		assertEquals(2, Store.where("user_coupons", "uin", user.get("uin")).size());
		// Footer rows are not coupons, so they are left out of the count.
		assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		waitUntil(() -> texts(lv).contains("新人立减券"));
	}
}
