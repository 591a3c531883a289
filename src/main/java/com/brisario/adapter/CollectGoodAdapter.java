/*
 * Binds CollectGoodInfo records to rows of the collected-goods list and reuses rows through a
 * ViewHolder in the row tag. Each bind passes a "product"-prefixed key with value "1" to FileUtils
 * and loads the first entry of arr as the image. It fills in shop name, price and title, and makes
 * a tap on the row open GoodsDetailsActivity with the record's productid.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.CollectGoodInfo;
import com.brisario.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectGoodAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CollectGoodInfo> data;

	public CollectGoodAdapter(Context context,
			ArrayList<CollectGoodInfo> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only iv_icon and rl_good are cached at inflation. The three text views are looked up
		// again on every call further down.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_personal_collect_good_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = ((ImageView) convertView
					.findViewById(R.id.iv_icon));
			viewHolder.rl_good = ((RelativeLayout) convertView
					.findViewById(R.id.rl_good));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FileUtils.writeAccessToken(mContext, "product"
				+ data.get(position).productid, "1");
		// The image is reset to the default drawable first, so a recycled row starts from that
		// image before the new one loads.
		viewHolder.iv_icon.setImageResource(R.drawable.default_head_icon);
		viewHolder.rl_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// productid is read from the list when the row is tapped, not when it is bound.
				bundle.putString("productid", data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		viewHolder.rl_good
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo info) {

					}
				});
		// arr must be non-null and have at least one entry. Only arr[0] is shown.
		ImageLoader.getInstance().displayImage(data.get(position).arr[0],
				viewHolder.iv_icon,
				BrisarioApplication
						.getDisplayGoodOptions(mContext));
		viewHolder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
		viewHolder.tv_name.setText(data.get(position).shopName);
		viewHolder.tv_price = ((TextView) convertView
				.findViewById(R.id.tv_price));
		// presentPrice is shown as given after the currency sign; for example, "12.5" gives
		// "￥12.5".
		viewHolder.tv_price.setText("￥"+data.get(position).presentPrice);
		viewHolder.tv_title = ((TextView) convertView
				.findViewById(R.id.tv_title));
		viewHolder.tv_title.setText(data.get(position).title);
		return convertView;
	}

	/**
	 * Caches the row's views in the row tag. Only the first two fields are filled at inflation;
	 * the text fields are reassigned on every bind.
	 */
	public class ViewHolder {
		private ImageView iv_icon;
		private RelativeLayout rl_good;
		private TextView tv_title;
		private TextView tv_name;
		private TextView tv_price;
	}
}
