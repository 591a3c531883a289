/*
 * Walks a shop's home page and the screens it opens. It checks the product list and the narrowing
 * by a category, the technician list, and coupon claiming. A claim must add one user_coupons row
 * and show a toast; after returning to the screen, the server shows the coupon as claimed, and a
 * second tap adds nothing and shows no toast.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.ChoiceActivity;
import com.brisario.activity.GetCouponActivity;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.TecherActivity;
import com.brisario.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A shop's home, its product list, technician list and coupon claiming. */
public class ShopHomeTest extends JobTest {

	@Test
	public void shopHomeListsAndCoupons() {
		JSONObject u = loggedIn("13900000009");
		ShopHomeActivity shop = open(ShopHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("shopId", "101"));
		View page = shop.getWindow().getDecorView();
		// The last comment author loads last, so the full page is matched only after it shows.
		waitUntil(() -> texts(page).contains("阿花"));
		assertTrue(texts(page), texts(page).matches("青丝造型\\|.*全部商品\\(6\\)\\|男士精剪.*头皮护理.*小林.*阿杰.*评论\\(2\\)\\|小美.*阿花.*"));

		shop.findViewById(R.id.tv_product).performClick();
		ChoiceActivity products = next(shop, ChoiceActivity.class);
		ListView productList = products.findViewById(R.id.listview);
		waitUntil(() -> productList.getAdapter() != null);
		// The product list starts with all 6 of the shop's products.
		assertEquals(6, productList.getAdapter().getCount());
		products.findViewById(R.id.ll_tab1).performClick();
		ViewGroup categories = products.findViewById(R.id.list);
		// The category list fills in asynchronously, so the test waits for the fourth row before
		// tapping it.
		waitUntil(() -> categories.getChildCount() > 3);
		categories.getChildAt(3).performClick(); // 美发 › 染发
		// Choosing the category narrows the list to its 2 products.
		waitUntil(() -> productList.getAdapter().getCount() == 2 && texts(productList).matches("时尚染发\\|.*挑染\\|.*"));

		shop.findViewById(R.id.tv_tech).performClick();
		TecherActivity techs = next(shop, TecherActivity.class);
		View techList = techs.findViewById(R.id.lv);
		waitUntil(() -> texts(techList).contains("阿杰"));
		assertTrue(texts(techList).matches("小林\\|.*阿杰\\|.*"));

		shop.findViewById(R.id.tv_coupon).performClick();
		GetCouponActivity coupons = next(shop, GetCouponActivity.class);
		ListView couponList = coupons.<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		waitUntil(() -> texts(couponList).matches(".*青丝造型代金券.*\\|领取\\|"));
		couponList.findViewById(R.id.tv_status).performClick();
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The claimed coupon is stored for this user with id 402.
		assertEquals("402", Store.where("user_coupons", "uin", u.get("uin")).get(0).getString("couponId"));

		// back on the screen later, the server marks it claimed and a second tap claims nothing
		returnTo(coupons);
		waitUntil(() -> texts(couponList).matches(".*青丝造型代金券.*\\|已领取\\|"));
		// Clearing the toasts lets the last assert prove that the second tap showed none.
		ShadowToast.reset();
		couponList.findViewById(R.id.tv_status).performClick();
		long tapped = System.currentTimeMillis();
		// There is no visible outcome to wait for, so the test gives any request half a second of
		// wall time before checking that nothing changed.
		waitUntil(() -> System.currentTimeMillis() - tapped > 500);
		assertEquals(1, Store.where("user_coupons", "uin", u.get("uin")).size());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
