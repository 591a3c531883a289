package com.brisario.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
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

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

/** Job 6: style categories, a category's products, the filter screen narrows them. */
public class StyleCategoriesTest extends JobTest {

	@Test
	public void categoryProductsNarrowedByTheFilter() {
		BrisarioApplication.cityId = 1;
		StartActivity start = open(StartActivity.class);
		start.findViewById(R.id.btn_subjet).performClick();
		ViewGroup content = start.findViewById(R.id.layout_content);
		waitUntil(() -> content.getChildCount() == 2);
		ListView styles = content.getChildAt(content.getChildCount() - 1).<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		waitUntil(() -> styles.getAdapter() != null && styles.getChildCount() > styles.getHeaderViewsCount());
		// the adapter gives each tile its position as id: 0 is 美发
		styles.getChildAt(styles.getHeaderViewsCount()).findViewById(0).performClick();

		StyleDetailActivity detail = next(start, StyleDetailActivity.class);
		ListView products = detail.<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		waitUntil(() -> texts(products).contains("男士精剪"));
		assertEquals("美发", detail.<android.widget.TextView>findViewById(R.id.tv_center).getText().toString());
		assertEquals(10, rows(products));

		detail.findViewById(R.id.btn_right).performClick();
		ScreenActivity screen = next(detail, ScreenActivity.class);
		AdapterView<?> labels = screen.findViewById(R.id.gv1), prices = screen.findViewById(R.id.gv2);
		assertEquals("全部|剪发|烫发|染发|护发|", texts(labels));
		labels.getChildAt(3).findViewById(3).performClick();
		screen.findViewById(R.id.btn2).performClick();
		prices.getChildAt(3).findViewById(3).performClick();
		screen.findViewById(R.id.tv_right).performClick();
		waitUntil(screen::isFinishing);

		InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		waitUntil(() -> rows(products) == 2);
		System.out.println(texts(products));
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
