/*
 * Binds followed-shop records to rows that show a logo, a title and a star rating, and reuses rows
 * through a ViewHolder in the row tag. Each bind passes a "shop"-prefixed key with value "1" to
 * FileUtils. A tap on the row opens ShopHomeActivity with the shop id as the "shopId" extra.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.CollectShopInfo;
import com.brisario.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectShopAdapter extends BaseAdapter {

	private Context myContext;
	private ArrayList<CollectShopInfo> data; // 关注的商家

	public CollectShopAdapter(Context context, ArrayList<CollectShopInfo> data) {
		myContext = context;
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
	public View getView(final int position, View view, ViewGroup parent) {
		// Views are looked up only on inflation. Text, rating, image and listeners are all set
		// again on every call, so nothing carries over from a recycled row.
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(myContext).inflate(
					R.layout.fragment_personal_collect_shop_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = ((ImageView) view.findViewById(R.id.iv_icon));
			viewHolder.rl_shop = ((RelativeLayout) view
					.findViewById(R.id.rl_shop));
			viewHolder.rb = ((RatingBar) view.findViewById(R.id.rb));
			viewHolder.tv_title = ((TextView) view.findViewById(R.id.tv_title));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.tv_title.setText(data.get(position).title);
		// star must parse as an int, or parseInt throws NumberFormatException. Integer division
		// halves the value and drops the remainder; for example, "7" gives 3 stars and "10" gives
		// 5.
		viewHolder.rb.setRating(Integer.parseInt(data.get(position).star) / 2);
		ImageLoader.getInstance().displayImage(
				data.get(position).logo,
				viewHolder.iv_icon,
				BrisarioApplication
						.getDisplayCollectImageOptions(myContext));
		// The key is "shop" plus shopid; for example, shopid "8" gives "shop8".
		FileUtils.writeAccessToken(myContext, "shop"
				+ data.get(position).shopid, "1");

		viewHolder.rl_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(myContext, ShopHomeActivity.class);
				// The id goes straight into the Intent as a string extra, with no Bundle, and is
				// read from the list at tap time.
				i.putExtra("shopId", data.get(position).shopid);
				myContext.startActivity(i);
			}
		});

		// This listener adds no menu items, but registering it makes rl_shop long-clickable.
		viewHolder.rl_shop
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo info) {

					}
				});

		return view;
	}

	/**
	 * Holds the four row views found at inflation, stored as the row's tag.
	 */
	public class ViewHolder {

		private ImageView iv_icon;
		private TextView tv_title;
		private RatingBar rb;
		private RelativeLayout rl_shop;
	}
}
