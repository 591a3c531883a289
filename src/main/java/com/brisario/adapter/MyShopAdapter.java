/*
 * Binds ProductInfo items to product rows showing a name, present and original prices, a badge
 * only for captive products, and an image. getView recycles rows through a ViewHolder kept in the
 * view's tag and rewrites every field on each bind. It also sets a click listener on the image
 * that opens GoodsDetailsActivity for that row's product.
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
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.ProductInfo;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyShopAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductInfo> data;
	public MyShopAdapter(Context context, ArrayList<ProductInfo> data) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation happens only when no recycled view is passed; a recycled row keeps its cached
		// holder and has its fields overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_techservice_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			
			holder.tv_captive = (TextView) convertView.findViewById(R.id.tv_captive);
			holder.tv_originalPrice = (TextView) convertView.findViewById(R.id.tv_originalPrice);
			holder.tv_presentPrice = (TextView) convertView.findViewById(R.id.tv_presentPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// is_captive must be non-null; only the exact string "1" shows the badge, and any other
		// value hides it so a recycled row does not keep it.
		if(data.get(position).is_captive.equals("1")){
			holder.tv_captive.setVisibility(View.VISIBLE);
		}else{
			holder.tv_captive.setVisibility(View.GONE);
		}
		String s= data.get(position).presentPrice;
		// One presentPrice value is formatted for both tv_presentPrice and tv_price, each with the
		// ￥ prefix.
		String preString = StringUtils.convertStrToPoint2(s);
		holder.tv_presentPrice.setText("￥" +  preString);
		
		String original = StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
		holder.tv_originalPrice.setText("￥" + original);
		
		String presentPrice = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		holder.tv_price.setText("￥" + presentPrice);
		
		holder.tv_name.setText(data.get(position).title);
		String url = data.get(position).arr[0]+"@"+ 

				BrisarioApplication.b85_height + "h_1pr.jpg";
		
		
		if(data.get(position).is_captive.equals("1")){
			holder.tv_captive.setVisibility(View.VISIBLE);
		}else{
			holder.tv_captive.setVisibility(View.GONE);
		}
		
		
		ImageLoader.getInstance().displayImage(url, holder.iv, BrisarioApplication.getDisplayGoodOptions(mContext));
		// A fresh listener per bind captures this call's position, so a recycled row opens the
		// product it now shows; the bundle carries both the index and the productid.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				bundle.putString("productid",data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	public class ViewHolder {
		private ImageView iv;
		private TextView tv_name;
		private TextView tv_price;
		
		private TextView tv_captive;
		private TextView tv_originalPrice;
		private TextView tv_presentPrice;
	}
}
