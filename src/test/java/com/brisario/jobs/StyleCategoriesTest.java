package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.R;
import com.brisario.activity.ScreenActivity;
import com.brisario.activity.StartActivity;
import com.brisario.activity.StyleDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Style categories, a category's products, the filter screen narrows them. */
public class StyleCategoriesTest extends JobTest {

	@Test
	public void categoryProductsNarrowedByTheFilter() {
		BrisarioApplication.cityId = 1;
		StartActivity start = open(StartActivity.class);
		start.findViewById(R.id.btn_subjet).performClick();
		ViewGroup content = start.findViewById(R.id.layout_content);
		waitUntil(() -> content.getChildCount() == 2);
		ListView styles = content.getChildAt(1).<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		// the adapters give each tile and button its position as id: tile 0 is 美发 (the list may
		// lay out from tile 0, leaving its empty header out, so the tile is looked up by id)
		waitUntil(() -> styles.findViewById(0) != null);
		styles.findViewById(0).performClick();

		StyleDetailActivity detail = next(start, StyleDetailActivity.class);
		ListView products = detail.<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		waitUntil(() -> texts(products).contains("男士精剪"));
		assertEquals("美发", text(detail, R.id.tv_center));
		assertEquals(10, rows(products));

		detail.findViewById(R.id.btn_right).performClick();
		ScreenActivity screen = next(detail, ScreenActivity.class);
		AdapterView<?> labels = screen.findViewById(R.id.gv1), prices = screen.findViewById(R.id.gv2);
		assertEquals("全部|剪发|烫发|染发|护发|", texts(labels));
		// 染发, 到店, 200-500元
		labels.getChildAt(3).findViewById(3).performClick();
		screen.findViewById(R.id.btn2).performClick();
		prices.getChildAt(3).findViewById(3).performClick();
		screen.findViewById(R.id.tv_right).performClick();
		waitUntil(screen::isFinishing);

		returnTo(detail);
		waitUntil(() -> rows(products) == 2);
		assertTrue(texts(products), texts(products).matches(".*时尚染发.*植物染发.*"));
	}
}
