/*
 * Binds a list of CraftsmanInfo items into fragment_home_craftsman rows, one technician per row.
 * getView reuses rows through a ViewHolder kept in the view's tag and sets the name, info text and
 * type. It shows up to two tags, loads the portrait with the home display options, and makes the
 * bottom area open TechDetailsActivity for that technician.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.item.CraftsmanInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllCraftsmanAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself rather than a copy, so the caller owns it and decides what
	 * getCount reports.
	 */
	private ArrayList<CraftsmanInfo> data;
	private Context mContext;

	public AllCraftsmanAdapter(Context context, ArrayList<CraftsmanInfo> data) {
		this.mContext = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates fragment_home_craftsman only when no recycled view is passed in. Every call rebinds
	 * each text view, the tag views, the listener and the image from data.get(position).
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_craftsman, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon2);
			viewHolder.ll_home_bottom = (LinearLayout) convertView.findViewById(R.id.ll_home_bottom);
			viewHolder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
			viewHolder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
			viewHolder.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
			viewHolder.tv_right4 = (TextView) convertView.findViewById(R.id.tv_right4);
			viewHolder.tv_right6 = (TextView) convertView.findViewById(R.id.tv_right6);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置名字
		viewHolder.tv_right1.setText(data.get(position).name);
		// 设置简介
		viewHolder.tv_right2.setText(data.get(position).info);
		viewHolder.tv_right3.setText(data.get(position).type);
		// 设置标签
		if (data.get(position).tagArr != null) {
			if (data.get(position).tagArr.length == 1) {
				viewHolder.tv_right6.setVisibility(View.GONE);
				if (TextUtils.isEmpty(data.get(position).tagArr[0])) {
					viewHolder.tv_right4.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right4.setVisibility(View.VISIBLE);
					viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
				}
				viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
			} else if (data.get(position).tagArr.length >= 2) {
				if (TextUtils.isEmpty(data.get(position).tagArr[0])) {
					viewHolder.tv_right4.setVisibility(View.GONE);
				} else {
					viewHolder.tv_right4.setVisibility(View.VISIBLE);
					viewHolder.tv_right4.setText(data.get(position).tagArr[0]);
				}
				if (!TextUtils.isEmpty(data.get(position).tagArr[1])) {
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

		// The click target is ll_home_bottom, not the whole row. It is set again on each bind, so
		// a recycled row opens the technician at its current position.
		viewHolder.ll_home_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = position;
				Intent intent = new Intent(mContext, TechDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("techId", data.get(position).employee_id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		String icon = data.get(position).orgimg + "@" + "258h_1pr" + ".jpg";
		ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon, BrisarioApplication.getDisplayHomeOptions(mContext));
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	public class ViewHolder {
		private LinearLayout ll_home_bottom;
		private ImageView iv_icon;
		private TextView tv_right1;
		private TextView tv_right2;
		private TextView tv_right3;
		private TextView tv_right4;
		private TextView tv_right6;
		private TextView tv_mark;
	}

}
