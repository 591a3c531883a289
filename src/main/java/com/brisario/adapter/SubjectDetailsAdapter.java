/*
 * Binds a list of AlbumItemInfo entries to rows of the subject details list, one entry per row.
 * getView inflates a row only when no recycled view is given, and keeps the row's child views in a
 * ViewHolder stored as its tag. On every call it re-attaches the click listeners and rebinds the
 * image, price, titles and content for the current position. The order button opens
 * GoodsDetailsActivity, and both shop labels open ShopHomeActivity with the shop id.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.AlbumItemInfo;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubjectDetailsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so getCount and getItem see later changes to the caller's list; the list
	 * view redraws only after notifyDataSetChanged.
	 */
	private ArrayList<AlbumItemInfo> data;

	public SubjectDetailsAdapter(Context context, ArrayList<AlbumItemInfo> info) {
		mContext = context;
		data = info;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry if the list is reordered.
		return position;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		private ImageView iv;
		private TextView tv_order;
		private TextView tv_shop;
		private TextView tv_shop2;
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_title;
		private TextView tv_title2;
		private TextView tv_content;
		private RelativeLayout rl_two;
		private RelativeLayout rl_one;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_subject_details_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tv_order = (TextView) convertView
					.findViewById(R.id.tv_order);
			viewHolder.rl_two = (RelativeLayout) convertView
					.findViewById(R.id.rl_two);
			viewHolder.rl_one = (RelativeLayout) convertView
					.findViewById(R.id.rl_one);
			viewHolder.tv_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
			viewHolder.tv_shop = (TextView) convertView
					.findViewById(R.id.tv_shop);
			viewHolder.tv_shop2 = (TextView) convertView
					.findViewById(R.id.tv_shop2);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_title2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			// Stored as the tag so the recycled-row branch below can read the same holder back.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, not only at inflation, because the listener captures position; a
		// recycled row keeping its first listener would open the entry it was first built for.
		viewHolder.tv_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				bundle.putString("productid", data.get(position).entity_id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		viewHolder.tv_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ShopHomeActivity.class);
				i.putExtra("shopId", data.get(position).shop_id);
				mContext.startActivity(i);

			}
		});

		viewHolder.tv_shop2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ShopHomeActivity.class);
				i.putExtra("shopId", data.get(position).shop_id);
				mContext.startActivity(i);

			}
		});

		String icon = data.get(position).item.url
				+ "@"
				+ BrisarioApplication.b85_height+"h_1pr.jpg";
		ImageLoader.getInstance().displayImage(
				icon,
				viewHolder.iv,
				BrisarioApplication.getDisplayImageOptions(mContext));

		String s = StringUtils.convertStrToPoint2(data.get(position).price);
		// The formatted price is shown with a leading ￥ sign.
		viewHolder.tv_price.setText("￥"+s);

		// TextUtils.isEmpty treats null as empty, so a missing title also hides the view; the else
		// branch sets VISIBLE again because a recycled row may arrive with the title hidden.
		if (TextUtils.isEmpty(data.get(position).item.title)) {
			viewHolder.tv_title.setVisibility(View.GONE);
		} else {
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(data.get(position).item.title);
		}

		viewHolder.tv_title2.setText(data.get(position).title);
		viewHolder.tv_content.setText(data.get(position).item.content);
		// equals is called on album_type, so it must not be null. Both branches set all four
		// views, so a recycled row never keeps the layout of the entry it showed before.
		if (data.get(position).album_type.equals("0")) {
			viewHolder.tv_order.setVisibility(View.VISIBLE);
			viewHolder.tv_price.setVisibility(View.VISIBLE);
			viewHolder.rl_two.setVisibility(View.VISIBLE);
			viewHolder.rl_one.setVisibility(View.GONE);
		} else {
			viewHolder.tv_order.setVisibility(View.GONE);
			viewHolder.tv_price.setVisibility(View.GONE);
			viewHolder.rl_two.setVisibility(View.GONE);
			viewHolder.rl_one.setVisibility(View.VISIBLE);
		}

		
		return convertView;
	}
}
