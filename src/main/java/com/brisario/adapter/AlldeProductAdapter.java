/*
 * Binds ProductInfo records to rows of fragment_home_all_product, with two looks chosen by the
 * senior field. A senior "0" item is drawn as a grey row showing its service time in minutes,
 * fixed right margins on both price views and a label icon. Any other item gets a white row with
 * its brief description, the image frame and a sized product image. The margins read from the
 * layout when a row is inflated stay in the ViewHolder and are put back for non-"0" items, so a
 * recycled row drops the fixed margins. Tapping a row opens GoodsDetailsActivity with the position
 * and product id.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.ProductInfo;
import com.brisario.util.MarginUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlldeProductAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; must not be null, since getCount calls size on it.
	 */
	private ArrayList<ProductInfo> data;
	public AlldeProductAdapter(Context context,ArrayList<ProductInfo> data) {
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
        ViewHolder viewholder;
		// A new row is inflated and its views cached. A recycled row reuses the cached views and
		// still carries the margins, colours and visibility of the item last bound to it.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.fragment_home_all_product, null);
			viewholder=new ViewHolder();
			viewholder.fl_shop = (FrameLayout) convertView.findViewById(R.id.fl_shop);
			viewholder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewholder.iv_shopcontent_item_icon = (ImageView) convertView.findViewById(R.id.iv_shopcontent_item_icon);
			viewholder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			viewholder.rl_shopcontent_item = (RelativeLayout) convertView.findViewById(R.id.rl_shopcontent_item);
			viewholder.rl_shop = (RelativeLayout)convertView.findViewById(R.id.rl_shop);
			viewholder.tv_leftTop = (TextView) convertView.findViewById(R.id.tv_leftTop);
			viewholder.tv_rightTop = (TextView) convertView.findViewById(R.id.tv_rightTop);
			viewholder.tv_leftBottom = (TextView) convertView.findViewById(R.id.tv_leftBottom);
			viewholder.tv_rightBottom = (TextView) convertView.findViewById(R.id.tv_rightBottom);
			// Stored while the views are fresh from the layout and before any binding changes
			// them, so they hold the layout's own margins for restoring later.
			viewholder.rightTopMargins = MarginUtils.getMargins(viewholder.tv_rightTop);
			viewholder.rightBottomMargins = MarginUtils.getMargins(viewholder.tv_rightBottom);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.rl_shop.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
	            public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	        }
		});
		// Both prices go through StringUtils.convertStrToPoint2 and get the ￥ prefix.
		String presentPrice=StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		viewholder.tv_rightTop.setText("￥"+presentPrice);
		viewholder.tv_leftTop.setText(data.get(position).title);
		String senior=data.get(position).senior;
		String oreiginalPrice=StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
		viewholder.tv_rightBottom.setText("￥"+oreiginalPrice);
		viewholder.tv_mark.setVisibility(View.VISIBLE);
		viewholder.tv_mark.setText("COLLECTION");
		
		// senior must not be null, since equals is called on it. Every branch-specific property is
		// set in both branches, because rows are recycled between the two looks.
		if (data.get(position).senior.equals("0")) {
			viewholder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#eaeaea"));
			// serviceTime gets the suffix 分钟 (minutes), e.g. "45" is shown as 45分钟.
			viewholder.tv_leftBottom.setText(data.get(position).serviceTime+"分钟");
			// The cast requires both price views to sit in a LinearLayout. Both get a right margin
			// of 40, and the lower one also gets a bottom margin of 25, all in pixels as
			// setMargins takes them.
			LinearLayout.LayoutParams lp_bottom = (LinearLayout.LayoutParams) viewholder.tv_rightBottom.getLayoutParams();
			lp_bottom.setMargins(0, 0, 40, 25);
			LinearLayout.LayoutParams lp_top = (LinearLayout.LayoutParams) viewholder.tv_rightTop.getLayoutParams();
			lp_top.setMargins(0, 0, 40, 0);
			// Setting the params back makes the view lay itself out again with the changed
			// margins.
			viewholder.tv_rightTop.setLayoutParams(lp_top);
			viewholder.tv_rightBottom.setLayoutParams(lp_bottom);
			viewholder.tv_mark.setVisibility(View.GONE);
			viewholder.iv_shopcontent_item_icon.setVisibility(View.VISIBLE);
			viewholder.fl_shop.setVisibility(View.GONE);
			// Loaded without display options, unlike the product image in the other branch.
			ImageLoader.getInstance().displayImage(data.get(position).labelIcon, viewholder.iv_shopcontent_item_icon);
		} else {
			viewholder.tv_leftBottom.setText(data.get(position).briefDesc);
			// Restores the inflate-time margins, so a row last bound to a "0" item does not keep
			// the 40 and 25 pixel margins.
			MarginUtils.applyMargins(viewholder.tv_rightTop, viewholder.rightTopMargins);
			MarginUtils.applyMargins(viewholder.tv_rightBottom, viewholder.rightBottomMargins);
			viewholder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#ffffff"));
			viewholder.fl_shop.setVisibility(View.VISIBLE);
			viewholder.iv_shopcontent_item_icon.setVisibility(View.GONE);
			// Same suffix scheme as the shop banners: imageUrl + "@" +
			// BrisarioApplication.b219_height + "h_1pr.jpg".
			String icon = data.get(position).imageUrl+"@"+BrisarioApplication.b219_height+"h_1pr.jpg";
			ImageLoader.getInstance().displayImage(icon, viewholder.iv_icon, BrisarioApplication.getDisplayProductOptions(mContext));
		}
		String uin = FileUtils.readAccessToken(mContext, "uin");
		// TextUtils.isEmpty covers both null and "". In that case STRIKE_THRU_TEXT_FLAG is OR-ed
		// into the existing paint flags.
		if (TextUtils.isEmpty(uin)) {
			viewholder.tv_rightBottom.setPaintFlags(viewholder.tv_rightBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// Sends the position as "index" and the product id as "productid", reading the id at tap
		// time.
		viewholder.rl_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,GoodsDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("index", position);
				bundle.putString("productid", data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Holds one row's views plus the two margin arrays saved at inflate time.
	 */
	public class ViewHolder {
		private RelativeLayout fragment_home_bottom;
		private RelativeLayout rl_shop;
		private TextView tv_leftTop;
		private TextView tv_mark;
		private ImageView iv_icon,iv_shopcontent_item_icon;
		private TextView  tv_rightTop;
		private TextView  tv_rightBottom;
		private TextView  tv_leftBottom;
		private FrameLayout fl_shop;
		private RelativeLayout rl_shopcontent_item;
		private int[] rightTopMargins, rightBottomMargins;
	}
}
