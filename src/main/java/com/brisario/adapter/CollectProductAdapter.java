/*
 * Binds ProductInfo records to rows of the home product layout and reuses rows through a
 * ViewHolder in the row tag. Each bind formats both prices through StringUtils.convertStrToPoint2
 * and passes a "product"-prefixed key to FileUtils. It picks one of two styles from senior. "0"
 * gives a grey row with service time, a label icon and fixed right margins; any other value gives
 * the main image, the brief description and zero margins. When FileUtils returns no "uin", the
 * original price is struck through, and a tap on rl_shop opens GoodsDetailsActivity with the index
 * and productid.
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

public class CollectProductAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductInfo> data;

	public CollectProductAdapter(Context context,
			ArrayList<ProductInfo> list) {
		super();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_home_product, null);
			viewHolder = new ViewHolder();

			viewHolder.fl_shop = (FrameLayout) convertView
					.findViewById(R.id.fl_shop);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.iv_shopcontent_item_icon = (ImageView) convertView
					.findViewById(R.id.iv_shopcontent_item_icon);
			viewHolder.tv_mark = (TextView) convertView
					.findViewById(R.id.tv_mark);
			viewHolder.rl_shopcontent_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_shopcontent_item);
			viewHolder.rl_shop = (RelativeLayout) convertView
					.findViewById(R.id.rl_shop);
			viewHolder.tv_leftTop = (TextView) convertView
					.findViewById(R.id.tv_leftTop);
			viewHolder.tv_rightTop = (TextView) convertView
					.findViewById(R.id.tv_rightTop);
			viewHolder.tv_leftBottom = (TextView) convertView
					.findViewById(R.id.tv_leftBottom);
			viewHolder.tv_rightBottom = (TextView) convertView
					.findViewById(R.id.tv_rightBottom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This listener adds no menu items, but registering it makes rl_shop long-clickable.
		viewHolder.rl_shop
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo info) {

					}
				});
		String presentPrice = StringUtils
				.convertStrToPoint2(data.get(position).presentPrice);
		viewHolder.tv_rightTop.setText("VIP   ￥" + presentPrice);
		viewHolder.tv_leftTop.setText(data.get(position).title);
		String senior = data.get(position).senior;
		FileUtils.writeAccessToken(mContext, "product"
				+ data.get(position).productid, "1");
		// senior must not be null. Every view this branch changes is also set in the else branch,
		// so either style fully replaces the other on a recycled row.
		if (data.get(position).senior.equals("0")) {
			viewHolder.rl_shopcontent_item.setBackgroundColor(Color
					.parseColor("#eaeaea"));
			// serviceTime is shown followed by a fixed unit label.
			viewHolder.tv_leftBottom.setText(data.get(position).serviceTime
					+ "分钟");
			// The listener set after the branch replaces this one, since a view holds a single
			// click listener. Both listeners send the same extras.
			viewHolder.rl_shop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					bundle.putString("productid", data.get(position).productid);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			// The cast requires the price views to sit in a LinearLayout. Margins are in pixels,
			// in the order left, top, right, bottom: 40 on the right of both price lines and 25
			// below the original price.
			LinearLayout.LayoutParams lp_bottom = (LinearLayout.LayoutParams) viewHolder.tv_rightBottom
					.getLayoutParams();
			lp_bottom.setMargins(0, 0, 40, 25);
			LinearLayout.LayoutParams lp_top = (LinearLayout.LayoutParams) viewHolder.tv_rightTop
					.getLayoutParams();
			lp_top.setMargins(0, 0, 40, 0);
			// Assigning the params back makes the views lay out again with the new margins.
			viewHolder.tv_rightTop.setLayoutParams(lp_top);
			viewHolder.tv_rightBottom.setLayoutParams(lp_bottom);
			viewHolder.iv_icon.setVisibility(View.GONE);
			viewHolder.tv_mark.setVisibility(View.GONE);

			viewHolder.iv_shopcontent_item_icon.setVisibility(View.VISIBLE);
			String labelIcon = data.get(position).labelIcon;
			// The label icon is loaded with the loader's default display options, unlike the main
			// image.
			ImageLoader.getInstance().displayImage(
					labelIcon,
					viewHolder.iv_shopcontent_item_icon);
			viewHolder.fl_shop.setVisibility(View.GONE);
		} else {
			viewHolder.tv_mark.setVisibility(View.GONE);
			viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
			viewHolder.fl_shop.setVisibility(View.VISIBLE);
			viewHolder.iv_icon.setVisibility(View.VISIBLE);
			// A recycled "0" row's grey background and price margins go; the layout has neither.
			viewHolder.rl_shopcontent_item.setBackgroundResource(0);
			MarginUtils.applyMargins(viewHolder.tv_rightTop, new int[4]);
			MarginUtils.applyMargins(viewHolder.tv_rightBottom, new int[4]);
			viewHolder.iv_shopcontent_item_icon.setVisibility(View.GONE);
			// image URL with a size suffix
			String icon = data.get(position).imageUrl + "@" + "258h_1pr"
					+ ".jpg";
			ImageLoader.getInstance().displayImage(
					icon,
					viewHolder.iv_icon,
					BrisarioApplication
							.getDisplayHomeOptions(mContext));
		}
		// The original price goes through the same formatter; for example, a formatted "99.00"
		// shows as "￥99.00".
		String oreiginalPrice = StringUtils
				.convertStrToPoint2(data.get(position).oreiginalPrice);
		viewHolder.tv_rightBottom.setText("￥" + oreiginalPrice);
		// When no "uin" is stored, the original price is drawn struck through; the other paint
		// flags stay.
		String uin = FileUtils.readAccessToken(mContext, "uin");
		if (TextUtils.isEmpty(uin)) {
			viewHolder.tv_rightBottom.setPaintFlags(
					viewHolder.tv_rightBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// This listener is set on every bind for both styles. position is captured at bind time,
		// and productid is read when the row is tapped.
		viewHolder.rl_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				bundle.putString("productid", data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views in the row tag, so the lookups in getView run once per inflated row.
	 */
	public class ViewHolder {
		private ImageView iv_icon;
		private ImageView iv_shopcontent_item_icon;
		private RelativeLayout fragment_home_bottom;
		private RelativeLayout rl_shopcontent_item;
		private RelativeLayout rl_shop;

		private TextView tv_leftTop;
		private TextView tv_rightTop;
		private TextView tv_leftBottom;
		private TextView tv_rightBottom;
		private TextView tv_mark;
		private FrameLayout fl_shop;
	}
}
