/*
 * Binds product search results to recycled list rows that show an image, title, shop name, prices
 * and an optional badge. Tapping a row's image opens GoodsDetailsActivity for that item. Each row
 * is inflated once, and its child views are cached in a ViewHolder stored as the row's tag. The
 * adapter keeps the caller's list by reference, so the caller must call notifyDataSetChanged after
 * changing that list.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.SearchInfo;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SearchInfo> data;

	public SearchAdapter(Context context, ArrayList<SearchInfo> data) {
		mContext = context;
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
		// The position doubles as the id, so an id follows a slot in the list rather than a
		// particular item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its children
		// are looked up once. Otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_today_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);// 图标
			holder.tv_captive = (TextView) convertView.findViewById(R.id.tv_captive);//抢单中
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 标题
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);// 价格
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);// 店铺
			holder.tv_originalPrice = (TextView) convertView.findViewById(R.id.tv_originalPrice);// 原始价格
			holder.tv_presentPrice = (TextView) convertView.findViewById(R.id.tv_presentPrice);// 折扣价格
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String iconUrl = data.get(position).iconUrl + "@" + BrisarioApplication.b85_height + "h_1pr.jpg";
		ImageLoader.getInstance().displayImage(iconUrl, holder.iv, BrisarioApplication.getDisplayImageOptions(mContext));
		holder.tv_title.setText(data.get(position).title);
		// The formatted present price fills both tv_price and tv_presentPrice.
		String presentPrice = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		holder.tv_price.setText("￥" + presentPrice);
		holder.tv_shopname.setText(data.get(position).shopName);
		holder.tv_presentPrice.setText("￥" + presentPrice);
		String originalPrice = StringUtils.convertStrToPoint2(data.get(position).originalPrice);
		holder.tv_originalPrice.setText("￥" + originalPrice);
		// Only the exact string "1" shows the badge; any other value hides it. Both branches are
		// needed because a recycled row may still show the previous item's state. A null
		// is_captive throws NullPointerException here.
		if(data.get(position).is_captive.equals("1")){
			holder.tv_captive.setVisibility(View.VISIBLE);
		}else{
			holder.tv_captive.setVisibility(View.GONE);
		}

		// A fresh listener is set on every bind so that the final position it captures matches the
		// item now in this row. That position is sent as "index" and the productId as "productid".
		holder.iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("index", position);
						bundle.putString("productid", data.get(position).productId);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		private TextView tv_captive;// 抢单中
		private ImageView iv;// 图标
		private TextView tv_title; // 标题
		private TextView tv_price;
		private TextView tv_shopname;
		private TextView tv_presentPrice;
		private TextView tv_originalPrice;
		private RatingBar rb;// 星星
	}

}
