/*
 * Lists products as cards with a picture, title, current and original price and an optional badge,
 * and opens the product detail screen when the picture is tapped. Each row reads one ProductInfo
 * from the list given to the constructor. Child views are cached in a ViewHolder, so recycled rows
 * are found quickly but must be rebound in full.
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

public class TechServiceAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductInfo> data;

	public TechServiceAdapter(Context mContext, ArrayList<ProductInfo> data) {
		this.mContext = mContext;
		this.data = data;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (convertView == null) {
            
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_techservice_list_item, null);
			viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_captive = (TextView) convertView.findViewById(R.id.tv_captive);
            viewHolder.tv_originalPrice = (TextView) convertView.findViewById(R.id.tv_originalPrice);
            viewHolder.tv_presentPrice = (TextView) convertView.findViewById(R.id.tv_presentPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = data.get(position).arr[0] + "@" + BrisarioApplication.pic_height + "h.jpg";
        ImageLoader.getInstance().displayImage(url, viewHolder.iv,
                BrisarioApplication.getDisplayGoodOptions(mContext));
        viewHolder.tv_title.setText(data.get(position).title);
        // Both tv_price and tv_presentPrice show presentPrice, each formatted by
        // StringUtils.convertStrToPoint2 and prefixed with the currency sign; only
        // tv_originalPrice uses oreiginalPrice.
        String price = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
        viewHolder.tv_price.setText("￥" + price);
        String presentPrice = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
        viewHolder.tv_presentPrice.setText("￥" + presentPrice);
        String oreiginalPrice = StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
        viewHolder.tv_originalPrice.setText("￥" + oreiginalPrice);
        // Only the exact string "1" shows the badge; any other value hides it. Both branches are
        // needed because a recycled row may keep the previous product's visibility. is_captive
        // must not be null, since equals is called on it.
        if (data.get(position).is_captive.equals("1")) {
            viewHolder.tv_captive.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_captive.setVisibility(View.GONE);
        }
        // Only the picture is clickable. The listener is rebuilt on each bind so it captures this
        // row's position, which goes into the extras as index together with the product id.
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                Bundle bul = new Bundle();
                bul.putInt("index", position);
                bul.putString("productid", data.get(position).productid);
                intent.putExtras(bul);
                mContext.startActivity(intent);
            }
        });
		return convertView;
	}

	public class ViewHolder {
        private ImageView iv; 
        private TextView tv_title; 
        private TextView tv_price;
        private TextView tv_captive;
        private TextView tv_originalPrice;
        private TextView tv_presentPrice;
	}
}
