/*
 * Hosts MainFragment in layout_content and passes it the order status from the intent's "type"
 * extra. After recreation the FragmentManager has already restored the fragment, so it is reused,
 * not added again as a second copy.
 */
package com.brisario.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.orderfragment.MainFragment;

/**
 * 我的订单：type为打开时选中的订单状态（-1全部，0待付款，1待服务，2待评价，3退款）
 */
public class OrderListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);

		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.return_btn_bg);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_center)).setText(getString(R.string.my_order));

		// setStatus must come before the fragment creates its view
		MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
		// null means a first launch. Otherwise the restored instance is reused.
		boolean isNew = fragment == null;
		if (isNew) {
			fragment = new MainFragment();
		}
		// Called on new and restored fragments alike, so the status always follows this intent. It
		// may be null if the extra is absent.
		fragment.setStatus(getIntent().getStringExtra("type"));
		if (isNew) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commit();
		}
	}
}
