/*
 * Binds CraftsmanInfo entries to rows of the fragment_home_lv_item layout, filling the bottom
 * section with a name, a brief description, a type, up to two tags and a photo. A row is inflated
 * once, its child views are cached in a ViewHolder set as the view's tag, and each getView call
 * rewrites the content that depends on position. Tapping the bottom section opens
 * TechDetailsActivity with the item's employee id under the "techId" key of a Bundle.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.item.CraftsmanInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CraftsmanAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CraftsmanInfo> data;

	public CraftsmanAdapter(Context context, ArrayList<CraftsmanInfo> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_lv_item, null);
			viewHolder = new ViewHolder();
			// In this layout the photo view is iv_icon2, not iv_icon.
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon2);
			viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			viewHolder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
			viewHolder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
			viewHolder.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
			viewHolder.tv_right4 = (TextView) convertView.findViewById(R.id.tv_right4);
			viewHolder.tv_right6 = (TextView) convertView.findViewById(R.id.tv_right6);
			viewHolder.fragment_home_middle = (RelativeLayout) convertView.findViewById(R.id.fragment_home_middle);
			viewHolder.fragment_home_bottom = (RelativeLayout) convertView.findViewById(R.id.fragment_home_bottom);
			// The bottom section is shown only at inflation and stays visible on reuse, since
			// nothing here hides it.
			viewHolder.fragment_home_bottom.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_right1.setText(data.get(position).name);
		viewHolder.tv_right2.setText(data.get(position).briefDesc);
		viewHolder.tv_right3.setText(data.get(position).type);
		// Tags fill two slots: tagArr[0] goes to tv_right4 and tagArr[1] to tv_right6, and each is
		// hidden when null or empty, while a null array hides both. With a single tag the second
		// slot is always hidden, so {"X"} shows "X" in tv_right4 only.
		if (data.get(position).tagArr != null) {
			if (data.get(position).tagArr.length == 1) {
				if (TextUtils.isEmpty(data.get(position).tagArr[0]) == true) {
					viewHolder.tv_right4.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right4.setVisibility(View.VISIBLE);
					viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
				}
				viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
				viewHolder.tv_right6.setVisibility(View.GONE);
			} else if (data.get(position).tagArr.length >= 2) {
				if (TextUtils.isEmpty(data.get(position).tagArr[0]) == true) {
					viewHolder.tv_right4.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right4.setVisibility(View.VISIBLE);
					viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
				}

				if (TextUtils.isEmpty(data.get(position).tagArr[1]) == false) {
					viewHolder.tv_right6.setVisibility(View.VISIBLE);
					viewHolder.tv_right6.setText(data.get(position).tagArr[1]);
				} else {
					viewHolder.tv_right6.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.tv_right4.setVisibility(View.GONE);
			viewHolder.tv_right6.setVisibility(View.GONE);
		}
		// position is final and read at click time, so the employee id comes from whatever item
		// sits at that index when the section is tapped.
		viewHolder.fragment_home_bottom.setOnClickListener(new View.OnClickListener() {// 进入详情页面

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, TechDetailsActivity.class);
						Bundle bundle = new Bundle();
						// The id goes into a Bundle under "techId", and putExtras copies it onto
						// the intent as an ordinary string extra.
						bundle.putString("techId", data.get(position).employee_id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

		// The listener adds no menu items, but setting one also makes the bottom section
		// long-clickable in the Android framework.
		viewHolder.fragment_home_bottom.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo info) {
			}
		});
		String icon = data.get(position).orgimg + "@" + "258h_1pr" + ".jpg";

		ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon, BrisarioApplication.getDisplayHomeOptions(mContext));

		return convertView;
	}

	public class ViewHolder {
		private LinearLayout ll_home_bottom;
		private RelativeLayout fragment_home_middle;
		private RelativeLayout fragment_home_bottom;
		private ImageView iv_icon;
		private TextView tv_mark;
		private TextView tv_right1;
		private TextView tv_right2;
		private TextView tv_right3;
		private TextView tv_right4;
		private TextView tv_right6;
	}
}
