/*
 * Binds a list of ProductInfo entries to rows of a list view. Each row's child views are looked up
 * once and kept in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Each
 * bind loads the entry's first image through the shared ImageLoader and fills the title, shop name
 * and price texts. It also shows or hides the captive label and the header block from the entry's
 * fields, and makes the image open GoodsDetailsActivity for that entry.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brisario.item.ProductInfo;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TodayAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list reference passed to the constructor; getCount, getItem and getView all read it, so
	 * the rows follow whatever that list holds when the view is refreshed.
	 */
	private ArrayList<ProductInfo> data;
	public TodayAdapter(Context context, ArrayList<ProductInfo> list) {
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
		// The id is the position itself, so an id does not stay with an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is offered, so a row is inflated and its holder
		// built; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_today_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.rl_Title = (RelativeLayout) convertView.findViewById(R.id.rl_Title);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
			viewHolder.tv_captive = (TextView) convertView.findViewById(R.id.tv_captive);
			viewHolder.tv_originalPrice = (TextView) convertView.findViewById(R.id.tv_originalPrice);
			viewHolder.tv_presentPrice = (TextView) convertView.findViewById(R.id.tv_presentPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 图片控制
		String icon = data.get(position).arr[0] + "@" + BrisarioApplication.pic_height + "h.jpg";
		ImageLoader.getInstance().displayImage(icon, viewHolder.iv, BrisarioApplication.getDisplayGoodOptions(mContext));
				
		viewHolder.tv_title.setText(data.get(position).title);
		viewHolder.tv_shopname.setText(data.get(position).shopName);
		// tv_price and tv_presentPrice both show the present price, each formatted through
		// convertStrToPoint2.
		String s = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		viewHolder.tv_price.setText("￥" + s);
		viewHolder.tv_Title.setText(data.get(position).Title);
		String presentPrice  =StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		viewHolder.tv_presentPrice.setText("￥" + presentPrice);
		String original  =StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
		viewHolder.tv_originalPrice.setText("￥" + original);
		// Only the exact string "1" shows the captive label. Both branches set visibility because
		// a recycled row keeps the previous entry's state.
		if(data.get(position).is_captive.equals("1")){
			viewHolder.tv_captive.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.tv_captive.setVisibility(View.GONE);
		}
		// The header block shows only when Title is not empty, with a fixed background colour.
		if (!data.get(position).Title.equals("")) {
			viewHolder.rl_Title.setVisibility(View.VISIBLE);
			viewHolder.rl_Title.setBackgroundColor(Color.parseColor("#F6FAFB"));
		} else {
			viewHolder.rl_Title.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so the captured position belongs to this entry, not
		// to the entry a recycled row showed before.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives both the list position as "index" and the entry's
				// productid.
				bundle.putInt("index", position);
				bundle.putString("productid", data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv;
		private TextView tv_title;
		private TextView tv_shopname;
		private TextView tv_price;
		private RelativeLayout rl_Title;
		private TextView tv_Title;
		private TextView tv_captive;
		private TextView tv_originalPrice;
		private TextView tv_presentPrice;

	}

}
