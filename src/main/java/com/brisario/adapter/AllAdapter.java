/*
 * Renders a mixed feed list in which each HomeInfo row is one of four kinds chosen by its key:
 * "shop", "album", "product" or "tech". getView inflates one layout that holds a section for every
 * kind and caches its child views in a ViewHolder stored as the view's tag. It then hides all four
 * sections and fills and shows only the one that matches the row's key. Each section loads its
 * image through the shared ImageLoader, using display options from BrisarioApplication, and sets a
 * click listener that starts a detail activity with the row's id as an extra.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.SubjetDetailsActivity;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.item.HomeInfo;
import com.brisario.util.MarginUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes show up in getCount
	 * and getView.
	 */
	private ArrayList<HomeInfo> data;
	private Context mContext;

	public AllAdapter(Context context, ArrayList<HomeInfo> data) {
		this.mContext = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position is the id, so ids stay the same only while the list keeps its order.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or reuses a row, then binds it from data.get(position) according to that item's key.
	 * The key must not be null, because each branch calls equals on it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The single layout holds all four sections, so any recycled row can be rebound to any
			// key.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_all_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.home_product_item = (LinearLayout) convertView.findViewById(R.id.home_product_item);
			viewHolder.home_craftsman_item = (LinearLayout) convertView.findViewById(R.id.home_craftsman_item);
			viewHolder.home_shop_item = (LinearLayout) convertView.findViewById(R.id.home_shop_item);
			viewHolder.home_album_item = (LinearLayout) convertView.findViewById(R.id.home_album_item);
			
			// shop
			viewHolder.sp_iv_icon = (ImageView) convertView.findViewById(R.id.sp_iv_icon);
			viewHolder.sp_tv_mark = (TextView) convertView.findViewById(R.id.sp_tv_mark);
			viewHolder.sp_tv_leftTop = (TextView) convertView.findViewById(R.id.sp_tv_leftTop);
			viewHolder.sp_tv_rightTop = (TextView) convertView.findViewById(R.id.sp_tv_rightTop);
			viewHolder.sp_tv_leftBottom = (TextView) convertView.findViewById(R.id.sp_tv_leftBottom);
			viewHolder.sp_tv_rightBottom = (TextView) convertView.findViewById(R.id.sp_tv_rightBottom);
			viewHolder.sp_tv_right5 = (TextView) convertView.findViewById(R.id.sp_tv_right5);
			// product
			viewHolder.pc_fl_shop = (FrameLayout) convertView.findViewById(R.id.pc_fl_shop);
			viewHolder.pc_iv_icon = (ImageView) convertView.findViewById(R.id.pc_iv_icon);
			viewHolder.pc_iv_shopcontent_item_icon = (ImageView) convertView.findViewById(R.id.pc_iv_shopcontent_item_icon);
			viewHolder.pc_tv_mark = (TextView) convertView.findViewById(R.id.pc_tv_mark);
			viewHolder.pc_rl_shopcontent_item = (RelativeLayout) convertView.findViewById(R.id.pc_rl_shopcontent_item);
			viewHolder.pc_rl_shop = (RelativeLayout) convertView.findViewById(R.id.pc_rl_shop);
			viewHolder.pc_tv_leftTop = (TextView) convertView.findViewById(R.id.pc_tv_leftTop);
			viewHolder.pc_tv_rightTop = (TextView) convertView.findViewById(R.id.pc_tv_rightTop);
			viewHolder.pc_tv_leftBottom = (TextView) convertView.findViewById(R.id.pc_tv_leftBottom);
			viewHolder.pc_tv_rightBottom = (TextView) convertView.findViewById(R.id.pc_tv_rightBottom);
			// craftsman
			viewHolder.cm_iv_icon = (ImageView) convertView.findViewById(R.id.cm_iv_icon2);
			viewHolder.cm_tv_mark = (TextView) convertView.findViewById(R.id.cm_tv_mark);
			viewHolder.cm_tv_right1 = (TextView) convertView.findViewById(R.id.cm_tv_right1);
			viewHolder.cm_tv_right2 = (TextView) convertView.findViewById(R.id.cm_tv_right2);
			viewHolder.cm_tv_right3 = (TextView) convertView.findViewById(R.id.cm_tv_right3);
			viewHolder.cm_tv_right4 = (TextView) convertView.findViewById(R.id.cm_tv_right4);
			viewHolder.cm_tv_right6 = (TextView) convertView.findViewById(R.id.cm_tv_right6);
			
			// album
			viewHolder.ab_iv_icon = (ImageView) convertView.findViewById(R.id.ab_iv_icon);
			
			// The holder travels with the view, so findViewById runs only once for each inflated
			// row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled view may still show the section from its last binding, so all four are hidden
		// first. An unknown key leaves the row with no section shown.
		viewHolder.home_shop_item.setVisibility(View.GONE);
		viewHolder.home_product_item.setVisibility(View.GONE);
		viewHolder.home_craftsman_item.setVisibility(View.GONE);
		viewHolder.home_album_item.setVisibility(View.GONE);
		
		if (data.get(position).key.equals("shop")) {
			viewHolder.home_shop_item.setVisibility(View.VISIBLE);
			// 根据 type 设置 Shop 标签的显示

			viewHolder.sp_tv_mark.setVisibility(View.GONE);
			// For shop rows, hair_data must be non-null. Its title, district and brief description
			// fill three text views directly.
			viewHolder.sp_tv_leftTop.setText(data.get(position).hair_data.title);
			viewHolder.sp_tv_rightTop.setText(data.get(position).hair_data.district);
			viewHolder.sp_tv_leftBottom.setText(data.get(position).hair_data.briefDesc);
			
			// type must not be null. Only "0", "1", "2", "4" and "5" set a label. Any other value
			// hides the mark.
			String type = data.get(position).hair_data.type;
			viewHolder.sp_tv_mark.setVisibility(View.VISIBLE);
			if (type.equals("0")) {
				viewHolder.sp_tv_mark.setText("COLLECTION");
			}else if (type.equals("1")) {
				viewHolder.sp_tv_mark.setText("HAIR");
			}else if (type.equals("2")) {
				viewHolder.sp_tv_mark.setText("NAILS");
			}else if (type.equals("5")) {
				viewHolder.sp_tv_mark.setText("YOGA");
			}else if (type.equals("4")) {
				viewHolder.sp_tv_mark.setText("SPA");
			}else {
				viewHolder.sp_tv_mark.setVisibility(View.GONE);
			}
			
			// Shows at most two tags: with one tag only the first view is used, and with two or
			// more the first two are shown and the rest are ignored. Each view is hidden when its
			// tag is empty, and both are hidden when the array is null.
			if (data.get(position).hair_data.tagArr != null) {
				if (data.get(position).hair_data.tagArr.length == 1) {
					if (TextUtils.isEmpty(data.get(position).hair_data.tagArr[0])) {
						viewHolder.sp_tv_rightBottom.setVisibility(View.GONE);
					} else {
						viewHolder.sp_tv_rightBottom.setVisibility(View.VISIBLE);
						viewHolder.sp_tv_rightBottom.setText(data.get(position).hair_data.tagArr[0]);
					}
					viewHolder.sp_tv_right5.setVisibility(View.GONE);
				} else if (data.get(position).hair_data.tagArr.length >= 2) {
					if (TextUtils.isEmpty(data.get(position).hair_data.tagArr[0])) {
						viewHolder.sp_tv_rightBottom.setVisibility(View.GONE);
					} else {
						viewHolder.sp_tv_rightBottom.setVisibility(View.VISIBLE);
						viewHolder.sp_tv_rightBottom.setText(data.get(position).hair_data.tagArr[0]);
					}
					if (!TextUtils.isEmpty(data.get(position).hair_data.tagArr[1])) {
						viewHolder.sp_tv_right5.setVisibility(View.VISIBLE);
						viewHolder.sp_tv_right5.setText(data.get(position).hair_data.tagArr[1]);
					} else {
						viewHolder.sp_tv_right5.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.sp_tv_rightBottom.setVisibility(View.GONE);
				viewHolder.sp_tv_right5.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so a recycled row never opens the previous
			// item. It reads data.get(position) at click time.
			viewHolder.home_shop_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shopId = data.get(position).hair_data.shopid;
					Intent i = new Intent(mContext, ShopHomeActivity.class);
					i.putExtra("shopId", shopId);
					mContext.startActivity(i);
				}
			});

			String icon = data.get(position).hair_data.banner + "@" + "258h_1pr" + ".jpg";
			ImageLoader.getInstance().displayImage(icon, viewHolder.sp_iv_icon, BrisarioApplication.getDisplayGSOptions(mContext));
		} else if(data.get(position).key.equals("album")){
			//专辑
			viewHolder.home_album_item.setVisibility(View.VISIBLE);
			// The album image URL appends "@", the BrisarioApplication.main_banner value and
			// "h.webp" to image_url.
			String icon = data.get(position).album_data.image_url + "@" + BrisarioApplication.main_banner + "h.webp";
			ImageLoader.getInstance().displayImage(icon, viewHolder.ab_iv_icon, BrisarioApplication.getDisplayDefault16B9Options(mContext));
			viewHolder.home_album_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// SubjetDetailsActivity receives the album id under the extra key "shopId".
					bundle.putString("shopId", data.get(position).album_data.albumid);
					Intent int_ = new Intent(mContext, SubjetDetailsActivity.class);
					int_.putExtras(bundle);
					mContext.startActivity(int_);
				}
			});
		} else if (data.get(position).key.equals("product")) {
			viewHolder.home_product_item.setVisibility(View.VISIBLE);
			// The present price is shown as stored, after "￥". The original price first goes
			// through StringUtils.convertStrToPoint2.
			viewHolder.pc_tv_rightTop.setText("￥" + data.get(position).product_data.presentPrice);
			viewHolder.pc_tv_leftTop.setText(data.get(position).product_data.title);
			String senior = data.get(position).product_data.senior; // 是否高端产品
			String oreiginalPrice = StringUtils.convertStrToPoint2(data.get(position).product_data.oreiginalPrice);
			viewHolder.pc_tv_rightBottom.setText("￥" + oreiginalPrice);

			// "COLLECTION" is the default mark, and the senior "0" branch hides it again. senior
			// must be non-null, because equals is called on it.
			viewHolder.pc_tv_mark.setVisibility(View.VISIBLE);
			viewHolder.pc_tv_mark.setText("COLLECTION");
			// Products with senior "0" get a grey background, a service time in minutes,
			// right-side price margins and a label icon instead of the product image frame. Every
			// other value takes the white layout in the else branch.
			if (data.get(position).product_data.senior.equals("0")) { // 普通产品(For Shop)
				viewHolder.pc_rl_shopcontent_item.setBackgroundColor(Color.parseColor("#eaeaea"));
				viewHolder.pc_tv_leftBottom.setText(data.get(position).product_data.serviceTime + "分钟");

				// The cast needs both price views to sit directly in a LinearLayout. The margins
				// are pixels: right 40 on both prices and bottom 25 on the original price.
				LinearLayout.LayoutParams lp_bottom = (LinearLayout.LayoutParams) viewHolder.pc_tv_rightBottom.getLayoutParams();
				lp_bottom.setMargins(0, 0, 40, 25);
				LinearLayout.LayoutParams lp_top = (LinearLayout.LayoutParams) viewHolder.pc_tv_rightTop.getLayoutParams();
				lp_top.setMargins(0, 0, 40, 0);

				viewHolder.pc_tv_rightTop.setLayoutParams(lp_top);
				viewHolder.pc_tv_rightBottom.setLayoutParams(lp_bottom);

				viewHolder.pc_tv_mark.setVisibility(View.GONE);
				viewHolder.pc_iv_shopcontent_item_icon.setVisibility(View.VISIBLE);
				viewHolder.pc_fl_shop.setVisibility(View.GONE);
				// The label icon loads with the ImageLoader's default options, because no display
				// options are passed.
				ImageLoader.getInstance().displayImage(data.get(position).product_data.labelIcon, viewHolder.pc_iv_shopcontent_item_icon);
			} else {
				viewHolder.pc_tv_leftBottom.setText(data.get(position).product_data.briefDesc);
				viewHolder.pc_rl_shopcontent_item.setBackgroundColor(Color.parseColor("#ffffff"));
				// A recycled "0" row's price margins go; the layout has none.
				MarginUtils.applyMargins(viewHolder.pc_tv_rightTop, new int[4]);
				MarginUtils.applyMargins(viewHolder.pc_tv_rightBottom, new int[4]);
				viewHolder.pc_fl_shop.setVisibility(View.VISIBLE);
				viewHolder.pc_iv_shopcontent_item_icon.setVisibility(View.GONE);
				String icon = data.get(position).product_data.imageUrl + "@" + "258h_1pr" + ".jpg";
				ImageLoader.getInstance().displayImage(icon, viewHolder.pc_iv_icon, BrisarioApplication.getDisplayProductOptions(mContext));
			}

			// A stored "uin" value decides the strikethrough on the original price. When it is
			// empty or missing, the flag is added; otherwise it is cleared, so a recycled row does
			// not keep a strike from an earlier binding.
			String uin = FileUtils.readAccessToken(mContext, "uin");

			if (TextUtils.isEmpty(uin)) {
				viewHolder.pc_tv_rightBottom.setPaintFlags(viewHolder.pc_tv_rightBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // Android给TextView添加中间横线
			} else {
				viewHolder.pc_tv_rightBottom.setPaintFlags(viewHolder.pc_tv_rightBottom.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// Only pc_rl_shop responds to clicks. Besides the product id, the list position is
			// passed as "index".
			viewHolder.pc_rl_shop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					bundle.putString("productid", data.get(position).product_data.productid);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		} else if (data.get(position).key.equals("tech")) {
			// Tech rows read craftsman_data and follow the same two-tag display as the shop
			// section.
			viewHolder.home_craftsman_item.setVisibility(View.VISIBLE);
			viewHolder.cm_tv_right1.setText(data.get(position).craftsman_data.name);
			viewHolder.cm_tv_right2.setText(data.get(position).craftsman_data.briefDesc);
			viewHolder.cm_tv_right3.setText(data.get(position).craftsman_data.type);
			
			if (data.get(position).craftsman_data.tagArr != null) {
				if (data.get(position).craftsman_data.tagArr.length == 1) {
					if (TextUtils.isEmpty(data.get(position).craftsman_data.tagArr[0])) {
						viewHolder.cm_tv_right4.setVisibility(View.GONE);
					} else {
						viewHolder.cm_tv_right4.setVisibility(View.VISIBLE);
						viewHolder.cm_tv_right4.setText(data.get(position).craftsman_data.tagArr[0]);
					}
					viewHolder.cm_tv_right4.setText(data.get(position).craftsman_data.tagArr[0]);
					viewHolder.cm_tv_right6.setVisibility(View.GONE);
				} else if (data.get(position).craftsman_data.tagArr.length >= 2) {
					if (TextUtils.isEmpty(data.get(position).craftsman_data.tagArr[0])) {
						viewHolder.cm_tv_right4.setVisibility(View.GONE);
					} else {
						viewHolder.cm_tv_right4.setVisibility(View.VISIBLE);
						viewHolder.cm_tv_right4.setText(data.get(position).craftsman_data.tagArr[0]);
					}
					if (!TextUtils.isEmpty(data.get(position).craftsman_data.tagArr[1])) {
						viewHolder.cm_tv_right6.setVisibility(View.VISIBLE);
						viewHolder.cm_tv_right6.setText(data.get(position).craftsman_data.tagArr[1]);
					} else {
						viewHolder.cm_tv_right6.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.cm_tv_right4.setVisibility(View.GONE);
				viewHolder.cm_tv_right6.setVisibility(View.GONE);
			}
			
			// Opens the technician's details, with craftsman_data.employee_id passed as "techId".
			viewHolder.home_craftsman_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TechDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("techId", data.get(position).craftsman_data.employee_id);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
			// Built the same way as the shop image URL, but from orgimg and with the home display
			// options.
			String icon = data.get(position).craftsman_data.orgimg + "@" + "258h_1pr" + ".jpg";
			ImageLoader.getInstance().displayImage(icon, viewHolder.cm_iv_icon, BrisarioApplication.getDisplayHomeOptions(mContext));
		}
		
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row. The prefixes group fields by section: sp for
	 * shop, pc for product, cm for craftsman and ab for album.
	 */
	public class ViewHolder {
		private LinearLayout home_shop_item,home_product_item,home_craftsman_item,home_album_item;
		private RelativeLayout fragment_home_bottom;
		// shop
		private ImageView sp_iv_icon;
		private TextView sp_tv_mark;
		private TextView sp_tv_leftTop;
		private TextView sp_tv_rightTop;
		private TextView sp_tv_leftBottom;
		private TextView sp_tv_rightBottom;
		private TextView sp_tv_right5;
		// product
		private FrameLayout pc_fl_shop;
		private ImageView pc_iv_icon;
		private ImageView pc_iv_shopcontent_item_icon;
		private TextView pc_tv_mark;
		private RelativeLayout pc_rl_shopcontent_item;
		private RelativeLayout pc_rl_shop;
		private TextView pc_tv_leftTop;
		private TextView pc_tv_rightTop;
		private TextView pc_tv_leftBottom;
		private TextView pc_tv_rightBottom;
		// craftsman
		private ImageView cm_iv_icon;
		private TextView cm_tv_mark;
		private TextView cm_tv_right1;
		private TextView cm_tv_right2;
		private TextView cm_tv_right3;
		private TextView cm_tv_right4;
		private TextView cm_tv_right6;
		//album
		private ImageView ab_iv_icon;

	}

}
