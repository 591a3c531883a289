/*
 * Binds nearby-shop entries (NearbyInfo) to rows of fragment_home_list_item, reusing rows through
 * a ViewHolder kept in each row's tag. Each bind sets the district and shop name, loads a banner
 * image and a logo (or a default drawable), and shows category icons matching the shop's typeids.
 * Tapping the banner opens ShopHomeActivity with the shop's id.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.NearbyInfo;
import com.brisario.util.LocationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference from the constructor, so the adapter always reflects the caller's current
	 * list.
	 */
	private ArrayList<NearbyInfo> data;

	public HomeAdapter(Context mContext, ArrayList<NearbyInfo> data) {
		super();
		this.mContext = mContext;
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
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Views are inflated and looked up only for new rows; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_home_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.iv_bgnearby = (ImageView) convertView
					.findViewById(R.id.iv_bgnearby);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_lbs = (TextView) convertView.findViewById(R.id.tv_lbs);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.ll_home_icon_hair=(LinearLayout) convertView.findViewById(R.id.ll_home_icon_hair);
			viewHolder.ll_home_icon_manicure=(LinearLayout) convertView.findViewById(R.id.ll_home_icon_manicure);
			viewHolder.ll_home_icon_eyelash=(LinearLayout) convertView.findViewById(R.id.ll_home_icon_eyelash);
			viewHolder.ll_home_icon_spa=(LinearLayout) convertView.findViewById(R.id.ll_home_icon_spa);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageView iv_icon = viewHolder.iv_icon;
		ImageView iv_bgnearby = viewHolder.iv_bgnearby;
		viewHolder.tv_lbs.setText(data.get(position).district);
		viewHolder.tv_name.setText(data.get(position).shopName);
		//bg
		String url = data.get(position).banner+"@"+BrisarioApplication.shop_banner+"h_1pr"+".jpg";
		ImageLoader.getInstance().displayImage(url, iv_bgnearby, BrisarioApplication.getDisplayStore2B1Options(mContext));
		
		// Coordinates are stored as strings scaled by one million; for example "39915000" parses
		// to 39915000.0 and divides to 39.915. A non-numeric string makes Double.valueOf throw.
		double latitudeBdD= Double.valueOf(data.get(position).latitude)/1E6;
		double longitudeBdD= Double.valueOf(data.get(position).longitude)/1E6;		
		LocationUtil.returnRangeValue(latitudeBdD,longitudeBdD);
		// All four category icons are hidden first so a recycled row does not keep icons from the
		// previous shop.
		viewHolder.ll_home_icon_hair.setVisibility(View.GONE);
		viewHolder.ll_home_icon_manicure.setVisibility(View.GONE);
		viewHolder.ll_home_icon_eyelash.setVisibility(View.GONE);
		viewHolder.ll_home_icon_spa.setVisibility(View.GONE);
		
		// Ids "1" to "4" each reveal one icon; other ids are ignored, and a repeated id just sets
		// the same icon visible again.
		for (int i=0;i<data.get(position).typeids.size();i++) {
			if(data.get(position).typeids.get(i).equals("1")) {
				viewHolder.ll_home_icon_hair.setVisibility(View.VISIBLE);
			}else if(data.get(position).typeids.get(i).equals("2")) {
				viewHolder.ll_home_icon_manicure.setVisibility(View.VISIBLE);
			}else if(data.get(position).typeids.get(i).equals("3")) {
				viewHolder.ll_home_icon_eyelash.setVisibility(View.VISIBLE);
			}else if(data.get(position).typeids.get(i).equals("4")) {
				viewHolder.ll_home_icon_spa.setVisibility(View.VISIBLE);
			}
		}
		
		// 头像
		if (!TextUtils.isEmpty(data.get(position).logo)) {
			ImageLoader.getInstance().displayImage(data.get(position).logo, iv_icon, 
					BrisarioApplication.getDisplayNearbyImageOptions(mContext));
		} else {
			// The default logo covers null or empty logo values and replaces any image left on a
			// recycled row.
			viewHolder.iv_icon
					.setImageResource(R.drawable.public_img_default_logo);
		}
		
		// Only the banner image responds to taps; the captured position is refreshed on every
		// bind.
		viewHolder.iv_bgnearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String shopId=data.get(position).shopId;
				Intent i = new Intent(mContext,ShopHomeActivity.class);
				i.putExtra("shopId", shopId);
				mContext.startActivity(i);			
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the row's eight views so getView skips findViewById on recycled rows.
	 */
	public class ViewHolder {
		private  ImageView iv_bgnearby;
		private  TextView    tv_name;
		private  TextView tv_lbs;
		private  ImageView iv_icon;
		private  LinearLayout ll_home_icon_hair;
		private  LinearLayout ll_home_icon_manicure;
		private  LinearLayout  ll_home_icon_eyelash;
		private  LinearLayout  ll_home_icon_spa;

	}

}
