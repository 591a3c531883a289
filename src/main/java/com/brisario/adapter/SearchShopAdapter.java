/*
 * Binds shop search results to rows showing the shop name, a banner image, a distance and markers
 * for the service types the shop offers. The distance is computed by LocationUtil from the shop's
 * stored coordinates. Rows are inflated once, and their children are cached in a ViewHolder kept
 * as the view tag. Each bind resets all service markers before turning on the ones that apply.
 * Tapping a row opens ShopHomeActivity with the shop's shopId.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.NearbyInfo;
import com.brisario.util.LocationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchShopAdapter extends BaseAdapter {
	private Context myContext;
	private ArrayList<NearbyInfo> data;

	public SearchShopAdapter(Context context, ArrayList<NearbyInfo> data) {
		this.myContext = context;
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
		ViewHolder holder;
		// Inflate and cache the children only when no row is offered for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.activity14_searchshop_list_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rl_good = (RelativeLayout) convertView.findViewById(R.id.rl_good);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_lbs = (TextView) convertView.findViewById(R.id.tv_lbs);

			holder.ll_home_icon_hair = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_hair);
			holder.ll_home_icon_manicure = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_manicure);
			holder.ll_home_icon_eyelash = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_eyelash);
			holder.ll_home_icon_spa = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_spa);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// shopName
		holder.tv_title.setText(data.get(position).shopName);

		// 图片
		String iconUrl = data.get(position).banner + "@" + "240w_120h_1e_1c_100Q" + ".webp";
		ImageLoader.getInstance().displayImage(iconUrl, holder.iv_icon, BrisarioApplication.getDisplayImageOptions(myContext));

		// 距离
		double lat1 = Double.valueOf(data.get(position).latitude) / 1E6;
		// Coordinates are stored as strings scaled by one million. For example, a latitude of
		// "31230000" becomes 31.23 before being passed to LocationUtil. A null string makes
		// Double.valueOf throw NullPointerException, and a non-numeric one makes it throw
		// NumberFormatException.
		double lng1 = Double.valueOf(data.get(position).longitude) / 1E6;
		String range = LocationUtil.returnRangeValue(lat1, lng1);
		// The km suffix is appended to whatever string returnRangeValue returns.
		holder.tv_lbs.setText(range + "km");

		// 服务类型标记
		holder.ll_home_icon_hair.setVisibility(View.GONE);
		// All four markers are hidden first so that a recycled row does not keep markers from the
		// previous shop.
		holder.ll_home_icon_manicure.setVisibility(View.GONE);
		holder.ll_home_icon_eyelash.setVisibility(View.GONE);
		holder.ll_home_icon_spa.setVisibility(View.GONE);
		// Type ids "1" to "4" each turn on one marker (hair, manicure, eyelash, spa); other ids
		// are ignored, and repeated ids are harmless. An empty typeids list leaves all four
		// markers hidden, and a null list throws.
		for (int i = 0; i < data.get(position).typeids.size(); i++) {
			if (data.get(position).typeids.get(i).equals("1")) {
				holder.ll_home_icon_hair.setVisibility(View.VISIBLE);
			} else if (data.get(position).typeids.get(i).equals("2")) {
				holder.ll_home_icon_manicure.setVisibility(View.VISIBLE);
			} else if (data.get(position).typeids.get(i).equals("3")) {
				holder.ll_home_icon_eyelash.setVisibility(View.VISIBLE);
			} else if (data.get(position).typeids.get(i).equals("4")) {
				holder.ll_home_icon_spa.setVisibility(View.VISIBLE);
			}
		}

		// The listener is replaced on each bind so that the captured position matches the shop now
		// shown. The shopId is passed as a plain intent extra under "shopId".
		holder.rl_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(myContext, ShopHomeActivity.class);
				i.putExtra("shopId", data.get(position).shopId);
				myContext.startActivity(i);
			}

		});

		return convertView;
	}

	/**
	 * Caches the row's image, container, title, distance field and the four service-type markers.
	 */
	public class ViewHolder {
		private ImageView iv_icon;// 图标
		private RelativeLayout rl_good;
		private TextView tv_title;// title
		private TextView tv_lbs;// 距离

		private LinearLayout ll_home_icon_hair;// 美剪染烫标记
		private LinearLayout ll_home_icon_manicure;// 美甲标记
		private LinearLayout ll_home_icon_eyelash;// 美睫标记
		private LinearLayout ll_home_icon_spa;// SPA标记

	}
}
