/*
 * Opens a product's details, which the reply fills with shop, technician and two comments. It
 * toggles collecting the product and checks the server's collects rows follow each tap, then
 * follows the comments entry to the full comment list.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.CommentActivity;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Product details with shop, technician and comments; collect and un-collect; the comments screen. */
public class ProductDetailsTest extends JobTest {

	@Test
	public void detailsCollectAndComments() {
		JSONObject u = loggedIn("13900000008");
		// collected by another user on this phone: the reply's isLike decides
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "product1005", "1");
		// productid picks the product; the index extra is passed as the details screen expects
		// one.
		GoodsDetailsActivity d = open(GoodsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GoodsDetailsActivity.class).putExtra("productid", "1005").putExtra("index", 0));
		View page = d.getWindow().getDecorView();
		// The second comment's author is the last text loaded, so waiting for it means the whole
		// page has arrived before the order is matched.
		waitUntil(() -> texts(page).contains("阿花"));
		assertTrue(texts(page), texts(page).matches(".*数码烫.*青丝造型.*小林.*评论\\(2\\)\\|小美.*卷度自然，小林很耐心.*阿花.*"));

		TextView collect = d.findViewById(R.id.tv_collect);
		// Even with the local flag written above, the button starts uncollected, so the reply's
		// state wins over the stored one.
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		waitUntil(() -> collect.getText().toString().equals("已收藏"));
		// Rows are looked up by this user's uin, so other users' collects would not count.
		List<JSONObject> kept = Store.where("collects", "uin", u.get("uin"));
		assertEquals(1, kept.size());
		// A collected product is stored with type 1 and the product id.
		assertEquals("1|1005", kept.get(0).getString("type") + "|" + kept.get(0).getString("id"));
		collect.performClick();
		waitUntil(() -> collect.getText().toString().equals("收藏"));
		// A second tap deletes the row instead of adding another.
		assertTrue(Store.where("collects", "uin", u.get("uin")).isEmpty());

		d.findViewById(R.id.tv_comment).performClick();
		CommentActivity comments = next(d, CommentActivity.class);
		View list = comments.findViewById(R.id.lv);
		waitUntil(() -> texts(list).contains("阿花"));
		// The comment screen must list both comments, in the same order as the details page.
		assertTrue(texts(list), texts(list).matches(".*小美.*卷度自然，小林很耐心.*阿花.*环境干净，服务周到.*"));
	}
}
