/*
 * Binds a list of HairInfo shops to rows of fragment_home_lv_item and caches each row's child
 * views in a ViewHolder stored as the row's tag. For each position, getView sets the title,
 * district and brief description. It then maps the type code to a category label, shows up to two
 * tags from tagArr and loads the banner image with a height suffix through ImageLoader. Tapping
 * the middle area opens ShopHomeActivity with the shop id as the "shopId" extra.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.HairInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllShopAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference and read on every call; it must not be null, since getCount calls size on
	 * it.
	 */
	private ArrayList<HairInfo> data;

	public AllShopAdapter(Context context, ArrayList<HairInfo> data) {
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
		// The position is returned as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Views are looked up only for a new row. A recycled row reuses its tagged ViewHolder and
		// may still show another shop's values until they are set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_lv_item, null);
			viewholder = new ViewHolder();
			viewholder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewholder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			viewholder.tv_leftTop = (TextView) convertView.findViewById(R.id.tv_leftTop);
			viewholder.tv_rightTop = (TextView) convertView.findViewById(R.id.tv_rightTop);
			viewholder.tv_leftBottom = (TextView) convertView.findViewById(R.id.tv_leftBottom);
			viewholder.tv_rightBottom = (TextView) convertView.findViewById(R.id.tv_rightBottom);
			viewholder.tv_right5 = (TextView) convertView.findViewById(R.id.tv_right5);
			viewholder.fragment_home_middle = (RelativeLayout)convertView.findViewById(R.id.fragment_home_middle);
			viewholder.fragment_home_middle =(RelativeLayout) convertView.findViewById(R.id.fragment_home_middle);
			viewholder.fragment_home_bottom = (RelativeLayout) convertView.findViewById(R.id.fragment_home_bottom);
			// Set once when the row is inflated; nothing in this adapter hides it later, so
			// recycled rows stay visible too.
			viewholder.fragment_home_middle.setVisibility(View.VISIBLE);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.fragment_home_middle.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
	            public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	        }

        });
		viewholder.tv_mark.setVisibility(RelativeLayout.GONE);
		viewholder.tv_leftTop.setText(data.get(position).title);
		viewholder.tv_rightTop.setText(data.get(position).district);
		viewholder.tv_leftBottom.setText(data.get(position).briefDesc);
		// type must not be null. Codes map as 0 COLLECTION, 1 HAIR, 2 NAILS, 4 SPA and 5 YOGA. Any
		// other code, e.g. "3", leaves the mark visible with whatever text the row last held.
		String type = data.get(position).type;
		viewholder.tv_mark.setVisibility(View.VISIBLE);
		if (type.equals("0")) {
			viewholder.tv_mark.setText("COLLECTION");
		} else if (type.equals("1")) {
			viewholder.tv_mark.setText("HAIR");
		} else if (type.equals("2")) {
			viewholder.tv_mark.setText("NAILS");
		} else if (type.equals("5")) {
			viewholder.tv_mark.setText("YOGA");
		}else if (type.equals("4")){
			viewholder.tv_mark.setText("SPA");
		}
		// A null tagArr hides both tag views. An empty array matches neither inner branch and
		// leaves both views as the recycled row had them.
		if(data.get(position).tagArr != null){
			// With one tag only tv_rightBottom can show: {"Parking"} shows Parking, while {""}
			// hides both views.
			if (data.get(position).tagArr.length == 1) {
				if(TextUtils.isEmpty(data.get(position).tagArr[0])){
					viewholder.tv_rightBottom.setVisibility(View.GONE);
				}else{
					viewholder.tv_rightBottom.setVisibility(View.VISIBLE);
					viewholder.tv_rightBottom.setText(data.get(position).tagArr[0]);
				}
				// a recycled row may still show a second tag
				viewholder.tv_right5.setVisibility(View.GONE);
			}else if(data.get(position).tagArr.length >= 2){
				if(TextUtils.isEmpty(data.get(position).tagArr[0])){
					viewholder.tv_rightBottom.setVisibility(View.GONE);
				}else{
					viewholder.tv_rightBottom.setVisibility(View.VISIBLE);
					viewholder.tv_rightBottom.setText(data.get(position).tagArr[0]);
				}
				if(!TextUtils.isEmpty(data.get(position).tagArr[1])){
					viewholder.tv_right5.setVisibility(View.VISIBLE);
					viewholder.tv_right5.setText(data.get(position).tagArr[1]);
				}else{
					viewholder.tv_right5.setVisibility(View.GONE);
				}
			}
		}else{
			viewholder.tv_rightBottom.setVisibility(View.GONE);
			viewholder.tv_right5.setVisibility(View.GONE);
		}
		// shopid is read when the row is tapped, through the captured position, so the value comes
		// from the list as it is at tap time.
		viewholder.fragment_home_middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shopId = data.get(position).shopid;
				Intent i = new Intent(mContext, ShopHomeActivity.class);
				i.putExtra("shopId", shopId);
				mContext.startActivity(i);
			}
		});
		// The banner URL is the banner base, "@", BrisarioApplication.b219_height and "h_1pr.jpg";
		// e.g. banner "b/s1" becomes "b/s1@" + that height + "h_1pr.jpg".
		String icon = data.get(position).banner+"@"+BrisarioApplication.b219_height+"h_1pr.jpg";
		// Called on every bind so that a recycled row's ImageView is given this shop's banner.
		ImageLoader.getInstance().displayImage(icon, viewholder.iv_icon, BrisarioApplication.getDisplayGSOptions(mContext));
		return convertView;
	}

	/**
	 * Holds one row's child views between binds.
	 */
	public class ViewHolder {
		private RelativeLayout fragment_home_bottom,fragment_home_middle;
		private TextView tv_leftTop;
		private TextView tv_mark;
		private ImageView iv_icon;
		private TextView tv_rightTop;
		private TextView tv_rightBottom;
		private TextView tv_right5;
		private TextView tv_leftBottom;
	}
}
