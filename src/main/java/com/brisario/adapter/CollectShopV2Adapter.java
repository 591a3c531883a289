/*
 * Binds a list of HairInfo shop entries to rows of the fragment_collect_lv_item layout for an
 * Android list view. getView inflates a row once, caches its child views in a ViewHolder stored as
 * the view's tag, and on each call rewrites the title, district, description, up to two tags and
 * the banner image for the given position. Tapping the middle section starts ShopHomeActivity with
 * the row's shop id. The adapter keeps the caller's list itself, so changes to that list appear
 * once the view redraws.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.HairInfo;
import com.brisario.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectShopV2Adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HairInfo> data;

	public CollectShopV2Adapter(Context context, ArrayList<HairInfo> data) {
		super();
		this.mContext = context;
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_collect_lv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			viewHolder.tv_leftTop = (TextView) convertView.findViewById(R.id.tv_leftTop);
			viewHolder.tv_rightTop = (TextView) convertView.findViewById(R.id.tv_rightTop);
			viewHolder.tv_leftBottom = (TextView) convertView.findViewById(R.id.tv_leftBottom);
			viewHolder.tv_rightBottom = (TextView) convertView.findViewById(R.id.tv_rightBottom);
			viewHolder.tv_right5 = (TextView) convertView.findViewById(R.id.tv_right5);
			viewHolder.fragment_home_middle = (RelativeLayout) convertView.findViewById(R.id.fragment_collect_middle);
			
			viewHolder.fragment_home_middle = (RelativeLayout) convertView.findViewById(R.id.fragment_collect_middle);
			viewHolder.fragment_home_bottom = (RelativeLayout) convertView.findViewById(R.id.fragment_collect_bottom);
			// The middle section is made visible only when the row is inflated, and it stays
			// visible on reuse because nothing below hides it.
			viewHolder.fragment_home_middle.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener adds no menu items, but setting one also makes the section long-clickable
		// in the Android framework.
		viewHolder.fragment_home_middle.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo info) {
			}
		});

		viewHolder.tv_mark.setVisibility(View.GONE);
		viewHolder.tv_leftTop.setText(data.get(position).title);
		viewHolder.tv_rightTop.setText(data.get(position).district);
		viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
		// Tags fill at most two slots: tagArr[0] goes to tv_rightBottom and tagArr[1] to
		// tv_right5, and each is hidden when its string is null or empty, while a null array hides
		// both. For example {"A", ""} shows "A" and hides the second slot.
		if (data.get(position).tagArr != null) {
			if (data.get(position).tagArr.length == 1) {
				if (TextUtils.isEmpty(data.get(position).tagArr[0]) == true) {
					viewHolder.tv_rightBottom.setVisibility(View.GONE);
				} else {
					viewHolder.tv_rightBottom.setVisibility(View.VISIBLE);
					viewHolder.tv_rightBottom.setText(data.get(position).tagArr[0]);
				}
				viewHolder.tv_right5.setVisibility(View.GONE);
			} else if (data.get(position).tagArr.length >= 2) {
				if (TextUtils.isEmpty(data.get(position).tagArr[0]) == true) {
					viewHolder.tv_rightBottom.setVisibility(View.GONE);
				} else {
					viewHolder.tv_rightBottom.setVisibility(View.VISIBLE);
					viewHolder.tv_rightBottom.setText(data.get(position).tagArr[0]);
				}

				if (TextUtils.isEmpty(data.get(position).tagArr[1]) == false) {
					viewHolder.tv_right5.setVisibility(View.VISIBLE);
					viewHolder.tv_right5.setText(data.get(position).tagArr[1]);
				} else {
					viewHolder.tv_right5.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.tv_rightBottom.setVisibility(View.GONE);
			viewHolder.tv_right5.setVisibility(View.GONE);
		}

		// Calls FileUtils.writeAccessToken with the key "shop" plus the shop id and the value "1"
		// each time the row is bound, including every rebind while scrolling; a shop id of "42"
		// gives the key "shop42".
		FileUtils.writeAccessToken(mContext, "shop" + data.get(position).shopid, "1");
		viewHolder.fragment_home_middle.setOnClickListener(new View.OnClickListener() {// 进入详情页面

					@Override
					public void onClick(View arg0) {
						// position is captured as final, so the id is read from the list at click
						// time, from whatever item then sits at that index.
						String shopId = data.get(position).shopid;

						Intent i = new Intent(mContext, ShopHomeActivity.class);
						i.putExtra("shopId", shopId);
						mContext.startActivity(i);
					}
				});
		String icon = data.get(position).banner + "@" + "258h_1pr" + ".jpg";

		// ImageLoader fills iv_icon asynchronously using the display options supplied by
		// BrisarioApplication.
		ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon, BrisarioApplication.getDisplayGSOptions(mContext));

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so getView avoids repeating findViewById
	 * on every bind.
	 */
	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_mark;
		private RelativeLayout fragment_home_middle;
		private RelativeLayout fragment_home_bottom;
		private TextView tv_leftTop;
		private TextView tv_leftBottom;
		private TextView tv_rightTop;
		private TextView tv_rightBottom;
		private TextView tv_right5;
	}
}
