/*
 * Binds ProductInfo items to product rows, reusing inflated rows through a ViewHolder in each
 * view's tag. Every row shows the title, present price and original price, then the item's senior
 * value picks one of two layouts: for "0" a grey compact row with service minutes, fixed right
 * margins and a label icon, and otherwise a white row with a brief description, restored margins,
 * the mark and a sized product image. Margins saved at inflation let the second layout undo the
 * first on recycled rows. Tapping the row opens GoodsDetailsActivity with the position and product
 * id.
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
import com.brisario.item.ProductInfo;
import com.brisario.util.MarginUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.extend.draw.DensityUtils;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ProductInfo> data;

	public ProductAdapter(Context context,ArrayList<ProductInfo> data) {
		mContext=context;
		this.data=data;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_product, null);
			viewHolder = new ViewHolder();
			viewHolder.fl_shop=(FrameLayout) convertView.findViewById(R.id.fl_shop);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.iv_shopcontent_item_icon = (ImageView) convertView.findViewById(R.id.iv_shopcontent_item_icon);
			viewHolder.tv_mark=(TextView) convertView.findViewById(R.id.tv_mark);
			viewHolder.rl_shopcontent_item=(RelativeLayout) convertView.findViewById(R.id.rl_shopcontent_item);
			viewHolder.rl_shop=(RelativeLayout) convertView.findViewById(R.id.rl_shop);
			viewHolder.tv_leftTop=(TextView) convertView.findViewById(R.id.tv_leftTop);
			viewHolder.tv_rightTop=(TextView) convertView.findViewById(R.id.tv_rightTop);
			viewHolder.tv_leftBottom=(TextView) convertView.findViewById(R.id.tv_leftBottom);
			viewHolder.tv_rightBottom=(TextView) convertView.findViewById(R.id.tv_rightBottom);
			// The right-hand text views' margins are captured once, straight from the freshly
			// inflated layout, so the non-"0" branch can put them back after a recycled row was
			// given the fixed compact margins.
			viewHolder.rightTopMargins = MarginUtils.getMargins(viewHolder.tv_rightTop);
			viewHolder.rightBottomMargins = MarginUtils.getMargins(viewHolder.tv_rightBottom);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//右上：现价；左上：商品名称
	    String presentPrice = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
		// Both price strings pass through StringUtils.convertStrToPoint2 before the currency sign
		// is prepended.
		viewHolder.tv_rightTop.setText("￥"+ presentPrice);
		viewHolder.tv_leftTop.setText(data.get(position).title);
		
		//右下：原价
		String oreiginalPrice = StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
		viewHolder.tv_rightBottom.setText("￥"+oreiginalPrice);
		// The original price is struck through only when no "uin" is stored. The other paint
		// flags are kept.
		String uin = FileUtils.readAccessToken(mContext, "uin");
		// The strike-through flag is explicitly set or cleared on every bind because a recycled
		// row may still carry the other state; the stored value is read again for each row bound.
		if(TextUtils.isEmpty(uin)){
			// 中划线
			viewHolder.tv_rightBottom.setPaintFlags(viewHolder.tv_rightBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			viewHolder.tv_rightBottom.setPaintFlags(viewHolder.tv_rightBottom.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	
		//服务信息
		if (data.get(position).senior.equals("0")) {
			viewHolder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#eaeaea"));
			viewHolder.tv_leftBottom.setText(data.get(position).serviceTime+"分钟");
			LinearLayout.LayoutParams lp_bottom = (LinearLayout.LayoutParams)viewHolder.tv_rightBottom.getLayoutParams();
			// setMargins takes pixels, so 40 and 25 are raw pixel values; the cast to
			// LinearLayout.LayoutParams holds only while the parent of these text views is a
			// LinearLayout.
			lp_bottom.setMargins(0, 0, 40, 25);
			LinearLayout.LayoutParams lp_top = (LinearLayout.LayoutParams)viewHolder.tv_rightTop.getLayoutParams();
			lp_top.setMargins(0, 0, 40, 0);
			viewHolder.tv_rightTop.setLayoutParams(lp_top);
			viewHolder.tv_rightBottom.setLayoutParams(lp_bottom);
			
			viewHolder.tv_mark.setVisibility(View.GONE);
			viewHolder.iv_shopcontent_item_icon.setVisibility(View.VISIBLE);
			viewHolder.fl_shop.setVisibility(View.GONE);
			// Only the label icon is loaded in this branch; iv_icon is not reloaded, and fl_shop
			// is hidden.
			ImageLoader.getInstance().displayImage(data.get(position).labelIcon, viewHolder.iv_shopcontent_item_icon);
		}else {
			viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
			viewHolder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#ffffff"));
			// Restoring the margins saved at inflation undoes the fixed pixel margins a recycled
			// compact row may have set.
			MarginUtils.applyMargins(viewHolder.tv_rightTop, viewHolder.rightTopMargins);
			MarginUtils.applyMargins(viewHolder.tv_rightBottom, viewHolder.rightBottomMargins);
			viewHolder.tv_mark.setVisibility(View.VISIBLE);
			viewHolder.fl_shop.setVisibility(View.VISIBLE);
			viewHolder.iv_shopcontent_item_icon.setVisibility(View.GONE);
			
			//banner：商品图片
			int h = DensityUtils.dipTopx(mContext,129);
			// The requested image size follows the view: 129dp high, and as wide as the device
			// width minus 40dp, all in pixels. With device_width 1080 and dipTopx returning 387
			// and 120, the URL ends in "@960w_387h_1pr.jpg".
			int w = BrisarioApplication.device_width - DensityUtils.dipTopx(mContext,40);
			String icon = data.get(position).imageUrl+"@"+w+"w"+"_"+h+"h_1pr"+".jpg";
			ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon ,BrisarioApplication.getDisplayProductOptions(mContext));
		}
		
		//跳转
		viewHolder.rl_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,GoodsDetailsActivity.class);
				Bundle bundle=new Bundle();
				// Passes both the list position, under "index", and the product id, under
				// "productid", in the extras bundle.
				bundle.putInt("index", position);
				bundle.putString("productid", data.get(position).productid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private FrameLayout fl_shop;
		private ImageView iv_icon;
		private ImageView iv_shopcontent_item_icon;
		private TextView tv_mark;
		private TextView tv_leftTop;
		private TextView tv_rightTop;
		private TextView tv_leftBottom;
		private TextView tv_rightBottom;
		private int[] rightTopMargins;
		private int[] rightBottomMargins;
		private RelativeLayout fragment_home_bottom;
		private RelativeLayout rl_shopcontent_item;
		private RelativeLayout rl_shop;
	}

}
