/*
 * Seeds collect rows for a logged-in user straight into the server's store, opens the shop or
 * goods collection screen and checks its list against those rows. The remove helper long-presses
 * the first row, clicks the menu's single item and waits for the success toast. Afterwards the
 * store and the list are each checked to have lost that row. The type string "2" selects shops and
 * "1" selects goods, both in the seeded rows and in the ids query.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.R;
import com.brisario.activity.personal.CollectGoodActivity;
import com.brisario.activity.personal.CollectShopActivity;
import com.brisario.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** The collected shops and goods are listed; one is removed through the long-press menu. */
public class CollectionsTest extends JobTest {

	private JSONObject user;

	@Before
	public void logIn() {
		// Set before each test because collect and ids both key their rows on this user's uin.
		user = loggedIn("13800138016");
	}

	@Test
	public void shopsListedAndOneRemoved() {
		collect("2", 101, 103);
		CollectShopActivity a = open(CollectShopActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		waitUntil(() -> lv.getChildCount() == 2);
		assertEquals("静心SPA会所|青丝造型|", texts(lv));

		remove(lv);
		// The first row shown is the later-collected 103, so after its removal the server keeps
		// only 101.
		assertEquals("[101]", ids("2"));
		waitUntil(() -> lv.getChildCount() == 1);
		assertEquals("青丝造型|", texts(lv));
	}

	@Test
	public void goodsListedAndOneRemoved() {
		collect("1", 1001, 1013);
		CollectGoodActivity a = open(CollectGoodActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		waitUntil(() -> lv.getChildCount() == 2);
		// Only membership is checked here, since the order of the two goods is not asserted.
		assertTrue(texts(lv).contains("纯色美甲") && texts(lv).contains("男士精剪"));

		remove(lv);
		// As with shops, the first row was 1013, so only 1001 is left.
		assertEquals("[1001]", ids("1"));
		waitUntil(() -> lv.getChildCount() == 1);
		assertTrue(texts(lv).contains("男士精剪"));
	}

	private void collect(String type, int... ids) {
		for (int id : ids) {
			JSONObject c = new JSONObject();
			c.put("uin", user.get("uin"));
			c.put("type", type);
			c.put("id", id);
			Store.table("collects").add(c);
		}
	}

	/** The user's collected ids of the type, on the server. */
	private String ids(String type) {
		// Filters the uin's rows by type and renders their ids as a list string, e.g. "[101]" once
		// 103 is gone from 101 and 103.
		return Store.where("collects", "uin", user.get("uin")).stream().filter(c -> type.equals(c.getString("type")))
				.map(c -> c.getString("id")).collect(Collectors.toList()).toString();
	}

	/** Long-presses the first row and picks "删除" in the context menu; waits for the screen's answer. */
	private void remove(ListView lv) {
		lv.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The menu's list has to lay out its one item before its text can be read or the item
		// clicked.
		waitUntil(() -> menu.getListView().getChildCount() == 1);
		assertEquals("删除|", texts(menu.getListView()));
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		waitUntil(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
