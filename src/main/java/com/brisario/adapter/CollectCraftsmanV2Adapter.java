/*
 * Binds a list of CraftsmanInfo records to rows of a collected-technician layout and reuses
 * recycled rows through a ViewHolder kept in each row's tag. Each getView call reads the record at
 * its position and fills in name, info and type. It then picks one of two layouts from the senior
 * field and shows up to two tags from tagArr. For each bound record it also passes a
 * "tech"-prefixed key with value "1" to FileUtils, and it makes a tap on the row's bottom area
 * open TechDetailsActivity with that record's employee_id.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.item.CraftsmanInfo;
import com.brisario.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CollectCraftsmanV2Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is kept as given, not copied, so getCount, getItem and the click listener
	 * all read it live. A tap reads whatever record sits at that index when the tap happens.
	 */
	private ArrayList<CraftsmanInfo> data;

	public CollectCraftsmanV2Adapter(Context context,
			ArrayList<CraftsmanInfo> list) {
		super();
		this.mContext = context;
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the index, so an id does not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its child views. A recycled row reuses the holder
		// from its tag, so any view state set below carries over from the earlier record unless it
		// is set again on this call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_collectt_tech_item, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon2);
			viewHolder.tv_mark = (TextView) convertView
					.findViewById(R.id.tv_mark);

			viewHolder.tv_right1 = (TextView) convertView
					.findViewById(R.id.tv_right1);
			viewHolder.tv_right2 = (TextView) convertView
					.findViewById(R.id.tv_right2);
			viewHolder.tv_right3 = (TextView) convertView
					.findViewById(R.id.tv_right3);
			viewHolder.tv_right4 = (TextView) convertView
					.findViewById(R.id.tv_right4);
			viewHolder.tv_right6 = (TextView) convertView
					.findViewById(R.id.tv_right6);

			viewHolder.iv_headicon = (CircleImageView) convertView
					.findViewById(R.id.iv_headicon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			viewHolder.tv_tag1 = (TextView) convertView
					.findViewById(R.id.tv_tag1);
			viewHolder.tv_tag2 = (TextView) convertView
					.findViewById(R.id.tv_tag2);

			viewHolder.fragment_home_bottom = (RelativeLayout) convertView
					.findViewById(R.id.fragment_collect_bottom);
			viewHolder.ll_generalTechnician = (RelativeLayout) convertView
					.findViewById(R.id.ll_generalTechnician);

			viewHolder.rl_top = (LinearLayout) convertView
					.findViewById(R.id.rl_top);
			viewHolder.fl_shop = (FrameLayout) convertView
					.findViewById(R.id.fl_shop);
			// This is set once, at inflation, and nothing later hides the view, so it stays
			// visible on reuse.
			viewHolder.fragment_home_bottom.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The key is "tech" plus employee_id; for example, employee_id "42" gives "tech42". The
		// same call is made again further down.
		FileUtils.writeAccessToken(mContext,
				"tech" + data.get(position).employee_id, "1");
		viewHolder.tv_right1.setText(data.get(position).name);
		viewHolder.tv_right2.setText(data.get(position).info);
		viewHolder.tv_right3.setText(data.get(position).type);
		// senior must not be null. "0" shows the general-technician block with the round head
		// image, shop name and name. Any other value shows the top and shop blocks instead and
		// loads the image into iv_icon.
		if (data.get(position).senior.equals("0")) {
			viewHolder.rl_top.setVisibility(View.GONE);
			viewHolder.fl_shop.setVisibility(View.GONE);
			viewHolder.ll_generalTechnician.setVisibility(View.VISIBLE);
			// image URL with a size suffix
			String icon = data.get(position).orgimg + "@" + "258h_1pr"
					+ ".jpg";
			ImageLoader.getInstance().displayImage(
					icon,
					viewHolder.iv_headicon,
					BrisarioApplication
							.getDisplayHomeOptions(mContext));
			viewHolder.tv_content.setText(data.get(position).shopname);
			viewHolder.tv_name.setText(data.get(position).name);
		} else {
			viewHolder.rl_top.setVisibility(View.VISIBLE);
			viewHolder.fl_shop.setVisibility(View.VISIBLE);
			viewHolder.ll_generalTechnician.setVisibility(View.GONE);
			String icon = data.get(position).orgimg + "@" + "258h_1pr"
					+ ".jpg";
			ImageLoader.getInstance().displayImage(
					icon,
					viewHolder.iv_icon,
					BrisarioApplication
							.getDisplayHomeOptions(mContext));
		}
		// If tagArr is null, both tag views are hidden. One entry drives tv_right4 alone and hides
		// tv_right6. Two or more entries use the first two and ignore the rest. An empty or null
		// entry hides its own view.
		if (data.get(position).tagArr != null) {
			if (data.get(position).tagArr.length == 1) {

				if (TextUtils.isEmpty(data.get(position).tagArr[0])) {
					viewHolder.tv_right4.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right4.setVisibility(View.VISIBLE);
					viewHolder.tv_right4
							.setText(data.get(position).tagArr[0]);
				}
				viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
				viewHolder.tv_right6.setVisibility(View.GONE);
			} else if (data.get(position).tagArr.length >= 2) {
				if (TextUtils.isEmpty(data.get(position).tagArr[0])) {
					viewHolder.tv_right4.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right4.setVisibility(View.VISIBLE);

					viewHolder.tv_right4
							.setText(data.get(position).tagArr[0]);
				}
				if (TextUtils.isEmpty(data.get(position).tagArr[1])) {
					viewHolder.tv_right6.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right6.setVisibility(View.VISIBLE);
					viewHolder.tv_right6
							.setText(data.get(position).tagArr[1]);
				}
			}
		} else {
			viewHolder.tv_right4.setVisibility(View.GONE);
			viewHolder.tv_right6.setVisibility(View.GONE);
		}

		FileUtils.writeAccessToken(mContext, "tech"
				+ data.get(position).employee_id, "1");
		// position is final so the listener can use it, but the record is looked up at tap time,
		// not at bind time.
		viewHolder.fragment_home_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TechDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("techId", data.get(position).employee_id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			}
		});
		// This listener adds no menu items, but registering it also makes the row long-clickable.
		viewHolder.fragment_home_bottom
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo info) {

					}
				});
		return convertView;
	}

	/**
	 * Holds the row's child views so each inflated row runs findViewById only once. It is stored
	 * as the row's tag and read back on reuse.
	 */
	public class ViewHolder {

		private ImageView iv_icon;
		private RelativeLayout fragment_home_bottom;
		private CircleImageView iv_headicon;
		private RelativeLayout ll_generalTechnician;

		private TextView tv_right1;
		private TextView tv_right2;
		private TextView tv_right3;
		private TextView tv_right4;
		private TextView tv_right6;

		private LinearLayout ll_home_bottom;
		private LinearLayout rl_top;
		private FrameLayout fl_shop;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_mark;

		private TextView tv_tag1;
		private TextView tv_tag2;

	}



}
