/*
 * Backs a list of nearby shop entries held in an ArrayList of HairInfo, inflating one row layout
 * per item and reusing it through a ViewHolder kept in the view's tag. getView fills a row from
 * the item at its position: a category mark, the title, district and description, a distance
 * computed from the item's coordinates, up to two tags, and a banner image loaded asynchronously
 * by ImageLoader. The value set through setPage decides whether the category mark is shown at all.
 * Tapping the row's middle area opens ShopHomeActivity with the item's shop id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.HairInfo;
import com.brisario.util.LocationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NearShopAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so the row count and contents follow whatever the caller puts in this
	 * list; after changing it the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	private ArrayList<HairInfo> data;
	/**
	 * Defaults to 0, which shows the category mark on every row; any other value hides it on every
	 * row.
	 */
	private int page;
	
	public NearShopAdapter(Context context,ArrayList<HairInfo> data) {
		mContext=context;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public void setPage(int page)
	{
		this.page=page;
	}
	
	public int getPage()
	{
		return this.page;
	}
	
	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered; recycled views carry their
		// ViewHolder in the tag, so the findViewById lookups run once per inflated row rather than
		// on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_near_lv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_mark=(TextView) convertView.findViewById(R.id.tv_mark);
			viewHolder.tv_leftTop=(TextView) convertView.findViewById(R.id.tv_leftTop);
			viewHolder.tv_rightTop=(TextView) convertView.findViewById(R.id.tv_rightTop);
			viewHolder.tv_leftBottom=(TextView) convertView.findViewById(R.id.tv_leftBottom);
			viewHolder.tv_rightBottom=(TextView) convertView.findViewById(R.id.tv_rightBottom);
			viewHolder.tv_lbs=(TextView) convertView.findViewById(R.id.tv_lbs);
			viewHolder.tv_right5=(TextView) convertView.findViewById(R.id.tv_right5);
			viewHolder.fragment_home_middle=(RelativeLayout) convertView.findViewById(R.id.fragment_home_middle);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//mark：商品类型
		String type= data.get(position).type;
		// The mark is made visible again on each bind because a recycled row may have had it
		// hidden; a type matching none of the branches clears the text and hides it.
		viewHolder.tv_mark.setVisibility(View.VISIBLE);
		if(type.equals("美发")) {
			viewHolder.tv_mark.setText("HAIR");
		}else if (type.contains("美甲") || type.contains("美睫") ) {
			viewHolder.tv_mark.setText("NAILS");
		}else if (type.equals("瑜伽")) {
			viewHolder.tv_mark.setText("YOGA");
		}else if (type.equals("SPA")) {
			viewHolder.tv_mark.setText("SPA");
		}else{
			viewHolder.tv_mark.setText("");
			viewHolder.tv_mark.setVisibility(View.GONE);
		}
		
		// Runs after the type mapping and overrides its visibility: on page 0 the mark is shown
		// even when its text was cleared, and on any other page it is hidden whatever the type.
		if (this.getPage() == 0) {
			viewHolder.tv_mark.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_mark.setVisibility(View.GONE);
		}
		
		//左上：商品名称
		viewHolder.tv_leftTop.setText(data.get(position).title);
		//右上：区域
		viewHolder.tv_rightTop.setText(data.get(position).district);
		//左下：服务信息
		viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
		
		//lbs：计算距离
		if( !TextUtils.isEmpty( data.get(position).latitude) && !TextUtils.isEmpty( data.get(position).longitude)) {
			// Both coordinates are stored as strings scaled by a million, so "31230416" becomes
			// 31.230416 before LocationUtil.returnRangeValue turns the pair into the distance
			// text; a non-numeric string throws NumberFormatException here.
			String value = LocationUtil.returnRangeValue(Double.valueOf(data.get(position).latitude) / 1000000 ,Double.valueOf(data.get(position).longitude) / 1000000);
			viewHolder.tv_lbs.setText(value+"km");
		}else{
			// Cleared rather than left alone so a recycled row does not keep another shop's
			// distance.
			viewHolder.tv_lbs.setText("");
		}
		
		//右下
		if (data.get(position).tagArr != null) {
			// Each tag view is shown only when its tag text is non-empty; with exactly one tag the
			// second view is hidden, and with two or more only the first two tags are used.
			if(data.get(position).tagArr.length==1){
				//右下1：标签
				if(TextUtils.isEmpty(data.get(position).tagArr[0])){
					viewHolder.tv_rightBottom.setVisibility(View.GONE);
				}else{
					viewHolder.tv_rightBottom.setVisibility(View.VISIBLE);
					viewHolder.tv_rightBottom.setText(data.get(position).tagArr[0]);
				}
				//右下2：标签
				viewHolder.tv_right5.setVisibility(View.GONE);
			}else if(data.get(position).tagArr.length>=2){
				//右下1：标签
				if(TextUtils.isEmpty(data.get(position).tagArr[0])){
					viewHolder.tv_rightBottom.setVisibility(View.GONE);
				}else{
					viewHolder.tv_rightBottom.setVisibility(View.VISIBLE);
					viewHolder.tv_rightBottom.setText(data.get(position).tagArr[0]);
				}
				
				if(TextUtils.isEmpty(data.get(position).tagArr[1])){
					viewHolder.tv_right5.setVisibility(View.GONE);
				}else{
					viewHolder.tv_right5.setVisibility(View.VISIBLE);
					viewHolder.tv_right5.setText(data.get(position).tagArr[1]);
				}
			}
		}else{
			viewHolder.tv_rightBottom.setVisibility(View.GONE);
			viewHolder.tv_right5.setVisibility(View.GONE);
		}
		
		//跳转店铺主页
		viewHolder.fragment_home_middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shopId = data.get(position).shopid;
				Intent i = new Intent(mContext, ShopHomeActivity.class);
				i.putExtra("shopId", shopId);
				mContext.startActivity(i);
			}
		});
		
		//图标：Banner
		String icon=data.get(position).banner +"@"+"258h_1pr"+".jpg";
	    // The banner URL is the item's banner followed by '@' and a fixed size suffix, loaded with
	    // the options from BrisarioApplication.getDisplayGSOptions.
	    ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon ,BrisarioApplication.getDisplayGSOptions(mContext));
		return convertView;
	}

	/**
	 * Caches the row's child views found at inflation, so rebinding a recycled row needs no
	 * further lookups.
	 */
	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_mark;
		private TextView tv_leftTop;
		private TextView tv_rightTop;
		private TextView tv_leftBottom;
		private TextView tv_rightBottom;
		private TextView tv_lbs;
		private TextView tv_right5;
		private RelativeLayout fragment_home_middle;
		private RelativeLayout fragment_home_bottom;
	}

}
