/*
 * Opens a technician's page and an album's page, checks the texts each loads and their order, then
 * taps a product in each page's product list. openProduct checks that the details screen shows the
 * tapped product and receives its row position as the index extra.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brisario.JobTest;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.activity.SubjetDetailsActivity;
import com.brisario.activity.TechDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Technician and album details, their lists, and opening a product from them. */
public class TechAlbumDetailsTest extends JobTest {

	@Test
	public void technicianDetailsOpenAProduct() {
		TechDetailsActivity tech = open(TechDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TechDetailsActivity.class).putExtra("techId", "201"));
		View page = tech.getWindow().getDecorView();
		// The last comment author shows last, so the page is fully loaded before the match.
		waitUntil(() -> texts(page).contains("阿花"));
		// Expected order: name, rating, title, shop, then 6 service items, then the 2 comments.
		assertTrue(texts(page), texts(page).matches(".*小林\\|4\\.8 分\\|首席发型师\\|青丝造型\\|.*服务项目\\(6\\)\\|男士精剪.*评论\\(2\\)\\|小美.*阿花.*"));
		openProduct(tech, 1, "儿童剪发");
	}

	@Test
	public void albumDetailsOpenAProduct() {
		SubjetDetailsActivity album = open(SubjetDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubjetDetailsActivity.class).putExtra("shopId", "301"));
		View page = album.getWindow().getDecorView();
		waitUntil(() -> texts(page).contains("数码烫"));
		assertTrue(texts(page), texts(page).matches("春季焕新\\|换个发型迎春天\\|精选美发项目\\|.*青丝造型.*木兰发艺.*男士精剪.*女士精剪.*数码烫.*"));
		openProduct(album, 2, "数码烫");
	}

	/** Taps a product of the screen's list and checks its details screen shows it. */
	private static void openProduct(Activity from, int position, String title) {
		ListView products = from.findViewById(R.id.lv_product);
		// getChildAt counts the rows on screen, so it equals the list position only while the list
		// shows from its first row.
		products.getChildAt(position).findViewById(R.id.rl_shop).performClick();
		GoodsDetailsActivity goods = next(from, GoodsDetailsActivity.class);
		waitUntil(() -> texts(goods.findViewById(R.id.tv_title)).equals(title + "|"));
		// The details screen must get the tapped row's position as index, or -1 if the extra is
		// missing.
		assertEquals(position, goods.getIntent().getIntExtra("index", -1));
	}
}
