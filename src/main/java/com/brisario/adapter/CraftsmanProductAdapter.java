/*
 * Binds a list of ProductInfo items to rows of the fragment_home_product layout, reusing inflated
 * rows through a ViewHolder stored in each row's tag. Each bind picks one of two looks from the
 * item's senior field. The value "0" gives a grey row with the service time in minutes, a label
 * icon, fixed right-side margins, and no tag or product image. Any other value gives a white row
 * with the brief description, the product image, and the margins the layout had when first
 * inflated. Tapping the row opens GoodsDetailsActivity for that product.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CraftsmanProductAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference from the constructor, not copied, so getCount and getView always read the
	 * caller's current list.
	 */
	private ArrayList<ProductInfo> data;

	public CraftsmanProductAdapter(Context mContext,
			ArrayList<ProductInfo> data) {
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
		// The id is just the position, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Inflation and view lookups run only when no recycled row is offered; a recycled row gets
		// its cached holder back from the tag.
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
			// Margins are captured right after inflation, before any bind changes them. This lets
			// a non-"0" bind restore the original spacing on a recycled row that a "0" item had
			// shifted.
			viewHolder.rightTopMargins = MarginUtils.getMargins(viewHolder.tv_rightTop);
			viewHolder.rightBottomMargins = MarginUtils.getMargins(viewHolder.tv_rightBottom);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.rl_shop.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu conMenu, View view,
					ContextMenu.ContextMenuInfo info) {
			}
		});

		// The raw price string is formatted by convertStrToPoint2 and prefixed with the yuan sign;
		// the original price below is handled the same way.
		String presentPrice = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		viewHolder.tv_rightTop.setText("￥" + presentPrice);
		
		viewHolder.tv_leftTop.setText(data.get(position).title);

		String senior=data.get(position).senior;
		String oreiginalPrice=StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
		viewHolder.tv_rightBottom.setText("￥" + oreiginalPrice);
		// The tag is shown before the branch and hidden again in the "0" branch. Because rows are
		// recycled, every visibility a branch depends on must be set on each bind.
		viewHolder.tv_mark.setVisibility(View.VISIBLE);
		viewHolder.tv_mark.setText("COLLECTION");
		// Only the exact string "0" selects the compact look; every other value, including an
		// empty string, takes the else branch.
		if(data.get(position).senior.equals("0"))
		{	
			viewHolder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#eaeaea"));
			viewHolder.tv_leftBottom.setText(data.get(position).serviceTime+"分钟");
			// These are the view's own LayoutParams objects, changed in place to 40 px right
			// margin (plus 25 px bottom for the lower price) and then set back so the views lay
			// out again.
			LinearLayout.LayoutParams lp_bottom = (LinearLayout.LayoutParams) viewHolder.tv_rightBottom.getLayoutParams(); 
			lp_bottom.setMargins(0,0,40,25); 
			LinearLayout.LayoutParams lp_top = (LinearLayout.LayoutParams) viewHolder.tv_rightTop.getLayoutParams(); 
			lp_top.setMargins(0, 0, 40, 0); 
			viewHolder.tv_rightTop.setLayoutParams(lp_top);
			viewHolder.tv_rightBottom.setLayoutParams(lp_bottom);
			viewHolder.tv_mark.setVisibility(View.GONE);
			viewHolder.iv_shopcontent_item_icon.setVisibility(View.VISIBLE);
			viewHolder.fl_shop.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(data.get(position).labelIcon, viewHolder.iv_shopcontent_item_icon);
		}
		else
		{
			viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
			// Puts back the margins captured at inflation, undoing the fixed values a "0" item may
			// have left on this recycled row.
			MarginUtils.applyMargins(viewHolder.tv_rightTop, viewHolder.rightTopMargins);
			MarginUtils.applyMargins(viewHolder.tv_rightBottom, viewHolder.rightBottomMargins);
			viewHolder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.fl_shop.setVisibility(View.VISIBLE);
			viewHolder.iv_shopcontent_item_icon.setVisibility(View.GONE);
			// The image URL is the item's imageUrl with the fixed suffix "@258h_1pr.jpg" appended.
			String icon = data.get(position).imageUrl+"@"+"258h_1pr"+".jpg";
			ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon,BrisarioApplication.getDisplayProductOptions(mContext));
		}
		// A new listener is attached on every bind, so the captured position always matches the
		// item now shown in this row. It passes the position as "index" and the product id as
		// "productid".
		viewHolder.rl_shop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				bundle.putString("productid",
						data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});

		return convertView;
	}

	public class ViewHolder {

		private RelativeLayout fragment_home_bottom;
		private ImageView iv_shopcontent_item_icon;
		private FrameLayout fl_shop;
		private ImageView iv_icon;
		private RelativeLayout rl_shop;
		private TextView tv_leftTop;
		private TextView tv_rightTop;
		private TextView tv_leftBottom;
		private TextView tv_rightBottom;
		private TextView tv_mark;
		private RelativeLayout rl_shopcontent_item;
		/**
		 * Margin arrays returned by MarginUtils.getMargins, filled once per inflated row and only
		 * read afterwards.
		 */
		private int[] rightTopMargins;
		private int[] rightBottomMargins;
	}

}
