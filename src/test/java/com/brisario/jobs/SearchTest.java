/*
 * Searches for shops, products and technicians in city 1. The first test checks the hot words, the
 * results on each tab, loading a second page by dragging, and that a reopened search screen shows
 * the kept history. The second test checks that a search with no match shows the no-result label
 * over the city's recommended shops, and that clearing empties the history. swipeUp supplies the
 * drag that triggers paging.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.R;
import com.brisario.activity.SearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Search products, shops and technicians; hot words, the kept history, paging. */
public class SearchTest extends JobTest {

	@Test
	public void searchShowsResultsKeepsHistoryAndPages() {
		// Results and hot words are scoped to this city, so it is set before the screen opens.
		BrisarioApplication.cityId = 1;
		SearchActivity a = open(SearchActivity.class);
		View hot = a.findViewById(R.id.gv);
		waitUntil(() -> texts(hot).length() > 0);
		assertEquals("剪发|美甲|染发|按摩|睫毛|瑜伽|", texts(hot));

		EditText key = a.findViewById(R.id.et_search_key);
		// The pull-to-refresh wrapper holds the real ListView, whose rows the asserts count.
		ListView lv = a.<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		key.setText("美发");
		a.findViewById(R.id.btn_search).performClick();
		// The first tab searches shops; waiting for the last shop means the whole reply is shown.
		waitUntil(() -> texts(lv).contains("木兰发艺"));
		assertTrue(texts(lv).startsWith("青丝造型|"));
		assertEquals(2, rows(lv));

		a.findViewById(R.id.ll_goodTab).performClick();
		waitUntil(() -> texts(lv).contains("男士精剪"));
		// The first page of products holds 10 rows; the drag below must load the remaining 2.
		assertEquals(10, rows(lv));
		swipeUp(lv);
		waitUntil(() -> rows(lv) == 12);

		key.setText("发型师");
		// Switching tabs searches again with the key now in the box, which finds 3 technicians.
		a.findViewById(R.id.ll_techTab).performClick();
		waitUntil(() -> texts(lv).contains("小林"));
		assertEquals(3, rows(lv));
		// a hot word on the technicians tab searches technicians
		a.findViewById(R.id.iv_cancel).performClick();
		// Id 1 is the second hot word in the grid; tapping it runs a search on the current tab.
		hot.findViewById(1).performClick(); // 美甲
		waitUntil(() -> texts(lv).contains("莉莉"));

		SearchActivity again = open(SearchActivity.class);
		View history = again.findViewById(R.id.history_lv);
		waitUntil(() -> texts(history).length() > 0);
		// The reopened screen's history holds only the first search's key, not the later key or
		// the hot word.
		assertEquals("美发|", texts(history));
	}

	@Test
	public void noMatchShowsRecommendationsAndClearEmptiesHistory() {
		BrisarioApplication.cityId = 1;
		SearchActivity a = open(SearchActivity.class);
		waitUntil(() -> texts(a.findViewById(R.id.gv)).length() > 0);
		a.<EditText>findViewById(R.id.et_search_key).setText("烫睫毛");
		a.findViewById(R.id.btn_search).performClick();
		ListView lv = a.<PullToRefreshListView>findViewById(R.id.lv).getRefreshableView();
		// A non-null adapter means the reply has been shown, with or without matches.
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_noresult).getVisibility());
		// the city's recommended shops: 青丝造型 and 静心SPA会所
		assertTrue(texts(lv).startsWith("青丝造型|"));
		// With no match, the list shows the city's 2 recommended shops under the no-result label.
		assertEquals(2, rows(lv));

		a.findViewById(R.id.iv_cancel).performClick();
		View history = a.findViewById(R.id.history_lv);
		waitUntil(() -> texts(history).equals("烫睫毛|"));
		a.findViewById(R.id.tv_clear).performClick();
		waitUntil(() -> texts(history).isEmpty());
		// Clearing also hides the clear button, since there is nothing left to clear.
		assertEquals(View.GONE, a.findViewById(R.id.tv_clear).getVisibility());
	}

	/** A finger drags the list up to its end and lets go without a fling. */
	private static void swipeUp(View v) {
		// Runs pending layout on the main looper so the list has its width and height before the
		// touch points are derived from them.
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts at the bottom edge, centred horizontally.
		float x = v.getWidth() / 2f, y = v.getHeight() - 1;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves of 200 px, 10 ms apart, drag 4000 px in 200 ms and carry the list to
			// its end.
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
		}
		// The finger lifts at 5000 ms, long after the last move at 200 ms, so the velocity is
		// about zero and no fling starts.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, x, y - 4000, 0));
	}

}
