/*
 * Binds a list of NearbyInfo shops to rows of a nearby-shops list, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each bind sets a star rating, the name and district,
 * category icons chosen from the shop's type ids, a banner and a logo loaded through ImageLoader,
 * and a distance computed from stored coordinates. Tapping the banner opens ShopHomeActivity for
 * the shop id read from NearbyModel's shared data at the same position.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.NearbyInfo;
import com.brisario.model.NearbyModel;
import com.brisario.util.ComponentUtil;
import com.brisario.util.LocationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NearbyInfo> data;
	/**
	 * Created once per adapter and passed to every banner load, so all rows share one listener
	 * instance.
	 */
	private ComponentUtil.ImageLoadingListenerImpl mImageLoadingListenerImpl;
	public NearbyAdapter(Context context,ArrayList<NearbyInfo> data) {
		mContext=context;
		this.data=data;
		mImageLoadingListenerImpl=new ComponentUtil.ImageLoadingListenerImpl();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public class ViewHolder {
		private ImageView iv_bgnearby;
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_lbs;
		private TextView tv_circle;
		private RatingBar rb;
		private LinearLayout ll_home_icon_hair;//美发
		private LinearLayout ll_home_icon_manicure;//美甲
		private LinearLayout ll_home_icon_eyelash;//美睫
		private LinearLayout ll_home_icon_spa;//spa
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_nearby_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_bgnearby=(ImageView) convertView.findViewById(R.id.iv_bgnearby);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_lbs=(TextView) convertView.findViewById(R.id.tv_lbs);
			viewHolder.tv_circle = (TextView) convertView.findViewById(R.id.tv_circle);
			viewHolder.ll_home_icon_hair = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_hair);
			viewHolder.ll_home_icon_manicure = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_manicure);
			viewHolder.ll_home_icon_eyelash = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_eyelash);
			viewHolder.ll_home_icon_spa = (LinearLayout) convertView.findViewById(R.id.ll_home_icon_spa);
			viewHolder.rb = (RatingBar) convertView.findViewById(R.id.rb);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// star must be an integer string; integer division halves it before it reaches the rating
		// bar, so "7" gives 3 and "9" gives 4, and a null or non-numeric value throws
		// NumberFormatException.
		viewHolder.rb.setRating(Integer.parseInt(data.get(position).star)/2);
		//title：店铺名称
		viewHolder.tv_name.setText(data.get(position).shopName);
		//其他：商圈
		viewHolder.tv_circle.setText(data.get(position).district);
		
		//Banner
		String url = data.get(position).banner+"@"+ BrisarioApplication.shop_banner +"h_1pr.jpg";
		
		//类型：美发/美甲/美睫/SPA
		viewHolder.ll_home_icon_hair.setVisibility(View.GONE);
		viewHolder.ll_home_icon_manicure.setVisibility(View.GONE);
		viewHolder.ll_home_icon_eyelash.setVisibility(View.GONE);
		viewHolder.ll_home_icon_spa.setVisibility(View.GONE);
		// All four icons are hidden first so a recycled row shows only this shop's categories;
		// each id "1" to "4" then reveals its own icon, and any other id or a repeated id changes
		// nothing more. typeids must not be null.
		for (int i = 0; i < data.get(position).typeids.size(); i++) {
			if(data.get(position).typeids.get(i).equals("1")){
				viewHolder.ll_home_icon_hair.setVisibility(View.VISIBLE);
			}else if(data.get(position).typeids.get(i).equals("2")){
				viewHolder.ll_home_icon_manicure.setVisibility(View.VISIBLE);
			}else if(data.get(position).typeids.get(i).equals("3")){
				viewHolder.ll_home_icon_eyelash.setVisibility(View.VISIBLE);
			}else if(data.get(position).typeids.get(i).equals("4")){
				viewHolder.ll_home_icon_spa.setVisibility(View.VISIBLE);
			}
		}
		
		// Loads the banner URL built above, the shop's banner plus '@',
		// BrisarioApplication.shop_banner and a fixed suffix, into the background image with the
		// shared listener.
		ImageLoader.getInstance().displayImage(url, viewHolder.iv_bgnearby, BrisarioApplication.getDisplayStore2B1Options(mContext),mImageLoadingListenerImpl);
		
		//计算距离
		String value = LocationUtil.returnRangeValue(Double.valueOf(data.get(position).latitude) / 1000000 ,Double.valueOf(data.get(position).longitude) / 1000000);
		// The coordinates are parsed with no emptiness check: both strings are divided by a
		// million, so "121473701" becomes 121.473701, and an empty, null or non-numeric value
		// throws.
		viewHolder.tv_lbs.setText(value+"km");
		
		//logo：店铺图标
		if(TextUtils.isEmpty(data.get(position).logo)){
			// A shop with no logo gets the bundled default drawable, which also replaces any logo
			// left on a recycled row.
			viewHolder.iv_icon.setImageResource(R.drawable.public_img_default_logo);
		}else{
			String icon_url = data.get(position).logo+"@"+48+"h.jpg";
			// Loads the logo URL exactly as stored, with the nearby image options.
			ImageLoader.getInstance().displayImage(data.get(position).logo, viewHolder.iv_icon , BrisarioApplication.getDisplayNearbyImageOptions(mContext));
		}
		
		viewHolder.iv_bgnearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop id comes from NearbyModel's singleton list rather than this adapter's
				// data, so both lists must hold the same shops in the same order for a tap to open
				// the shop shown in the row.
				String shopId =NearbyModel.getInstance().getData().get(position).shopId;
				Intent i = new Intent(mContext, ShopHomeActivity.class);
				i.putExtra("shopId", shopId);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}
}
