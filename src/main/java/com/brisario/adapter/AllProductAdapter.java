/*
 * Binds a list of ProductInfo records to product rows and keeps each row's child views in a
 * ViewHolder stored as the row's tag. getView fills in the title, prices and description, then
 * branches on the senior field. For "0" it hides the image frame and the mark; for any other value
 * it shows the frame and loads a sized image URL through the shared ImageLoader. The original
 * price is struck through only when no "uin" value can be read. Tapping a row opens
 * GoodsDetailsActivity with the row's position and product id.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.ProductInfo;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllProductAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so getCount and getItem see later changes to the caller's
	 * list; it must not be null.
	 */
	private ArrayList<ProductInfo> data;
	public AllProductAdapter(Context context,ArrayList<ProductInfo> data) {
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
		// Ids are plain positions; nothing from ProductInfo is used as an id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
		// Only a new row is inflated and looked up. A recycled row brings its ViewHolder and
		// whatever visibility, text and flags another item left on it, so each field below is set
		// again for every position.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.fragment_all_product, null);
			viewholder=new ViewHolder();
			viewholder.fl_shop = (FrameLayout) convertView.findViewById(R.id.fl_shop);
			viewholder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewholder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			viewholder.rl_shop = (RelativeLayout)convertView.findViewById(R.id.rl_shop);
			viewholder.tv_leftTop = (TextView) convertView.findViewById(R.id.tv_leftTop);
			viewholder.tv_rightTop = (TextView) convertView.findViewById(R.id.tv_rightTop);
			viewholder.tv_leftBottom = (TextView) convertView.findViewById(R.id.tv_leftBottom);
			viewholder.tv_rightBottom = (TextView) convertView.findViewById(R.id.tv_rightBottom);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.rl_shop.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
	            public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	        }
		});
		// The present price is shown as stored, while the original price below first goes through
		// StringUtils.convertStrToPoint2.
		viewholder.tv_rightTop.setText("￥"+data.get(position).presentPrice);
		viewholder.tv_leftBottom.setText(data.get(position).briefDesc);
		viewholder.tv_leftTop.setText(data.get(position).title);
		viewholder.tv_mark.setVisibility(View.VISIBLE);
		viewholder.tv_mark.setText("COLLECTION");
		String senior=data.get(position).senior;
		// senior must not be null, since equals is called on it. "0" gives a text-only row; any
		// other value, e.g. "1", shows the image frame.
		if (data.get(position).senior.equals("0")) {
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
			viewholder.iv_icon.setVisibility(View.GONE);
			viewholder.tv_mark.setVisibility(View.GONE);
			viewholder.fl_shop.setVisibility(View.GONE);
		} else {
			// Undoes the GONE that a senior "0" item may have left on this recycled row's frame.
			viewholder.fl_shop.setVisibility(View.VISIBLE);
			// a recycled row may still have the icon hidden
			viewholder.iv_icon.setVisibility(View.VISIBLE);
			String icon = data.get(position).imageUrl+"@"+"258h_1pr"+".jpg";
			ImageLoader.getInstance().displayImage(icon, viewholder.iv_icon, BrisarioApplication.getDisplayGSOptions(mContext));
		}
		String oreiginalPrice=StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
		viewholder.tv_rightBottom.setText("￥"+oreiginalPrice);
		// Read on every bind. TextUtils.isEmpty treats both null and "" as empty, and either case
		// turns the strike-through on.
		String uin = FileUtils.readAccessToken(mContext, "uin");
			// Both branches set the flag, OR-ing STRIKE_THRU_TEXT_FLAG in or masking it out while
			// keeping other paint flags, so a recycled row cannot keep a strike from an earlier
			// state.
			if (TextUtils.isEmpty(uin)) {
				viewholder.tv_rightBottom.setPaintFlags(viewholder.tv_rightBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				viewholder.tv_rightBottom.setPaintFlags(viewholder.tv_rightBottom.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Attached for every row and replacing any listener set above, it sends the position
			// as "index" and the product id as "productid".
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
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		private RelativeLayout fragment_home_bottom;
		private RelativeLayout rl_shop;
		private TextView tv_leftTop;
		private TextView tv_mark;
		private ImageView iv_icon;
		private TextView  tv_rightTop;
		private TextView  tv_rightBottom;
		private TextView  tv_leftBottom;
		private FrameLayout fl_shop;
		
	}
}
