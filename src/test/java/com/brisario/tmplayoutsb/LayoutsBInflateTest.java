package com.brisario.tmplayoutsb;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brisario.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsBInflateTest {
	@Test
	public void inflate() {
		Application app = RuntimeEnvironment.getApplication();
		LayoutInflater inf = LayoutInflater.from(app);
		String[] names = { "activity14_record_list_item", "activity14_searchgood_list_item", "activity14_searchshop_list_item",
			"activity_city_list_item", "activity_comment_techlist_item", "activity_coupon_list_item",
			"activity_getcoupon_list_item", "activity_refund_list_item", "activity_techservice_list_item", "category_item",
			"fragment_all_list_item", "fragment_all_product", "fragment_collect_lv_item", "fragment_collectt_tech_item",
			"fragment_home_all_product", "fragment_home_craftsman", "fragment_home_list_item", "fragment_home_lv_item",
			"fragment_home_near_lv_item", "fragment_home_product", "fragment_nearby", "fragment_nearby_list_item",
			"fragment_personal_collect_good_list_item", "fragment_personal_collect_shop_list_item", "fragment_personal_grid_item",
			"fragment_personal_my_order_list_item", "fragment_subject_details_list_item", "fragment_subjet",
			"fragment_subjet_list_item", "fragment_today", "fragment_today_list_item", "tab_swipe",
			"activity_passdetail_list_item", "activity_passdetail_dialog_list_item" };
		for (String n : names) {
			int id = app.getResources().getIdentifier(n, "layout", app.getPackageName());
						inf.inflate(id, null);
		}
		inf.inflate(app.getResources().getIdentifier("view_tab", "layout", app.getPackageName()), new LinearLayout(app), true);
		for (String d : new String[] { "search_bg", "ic_launcher", "map_bg", "style_bg" }) app.getDrawable(app.getResources().getIdentifier(d, "drawable", app.getPackageName()));
		System.out.println(app.getResources().getStringArray(app.getResources().getIdentifier("time", "array", app.getPackageName())).length);
		app.getResources().getColorStateList(app.getResources().getIdentifier("tab_main_color", "color", app.getPackageName()));
	}
}
