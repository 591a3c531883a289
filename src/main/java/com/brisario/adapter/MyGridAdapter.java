/*
 * Supplies the three cells of the personal-page grid, each an icon and a label, and routes a tap
 * to the matching screen. Labels and icons come from two parallel arrays indexed by position. The
 * cell count follows the label array, so the icon array must be at least as long. A tap first
 * checks for a stored "uin" value and sends users without one to the login screen instead.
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

import com.brisario.activity.R;
import com.brisario.activity.personal.CollectGoodActivity;
import com.brisario.activity.personal.CollectShopActivity;
import com.brisario.activity.personal.MyOrderActivity;
import com.brisario.activity.user.LoginActivity;
import com.brisario.util.FileUtils;

public class MyGridAdapter extends BaseAdapter{
	
	/**
	 * Positions 0, 1 and 2 of these labels must line up with the icons in imgs and with the
	 * position branches in the click handler.
	 */
	public String[] img_text = { "我的订单","单品收藏","门店收藏"};
	public int[] imgs = { R.drawable.my_icon_order, R.drawable.my_icon_goods, R.drawable.my_icon_shop};

	private Context mContext;

	public MyGridAdapter(Context mContext) {
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object, since the cells have no backing
		// items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_personal_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			viewHolder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			viewHolder.iv_item.setBackgroundResource(imgs[position]);
			// The listener is recreated on every bind so that a recycled cell opens the screen for
			// its current position, not the position it was first inflated for.
			viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A missing or empty uin, as judged by TextUtils.isEmpty, counts as logged
					// out. That check runs at tap time, so logging in makes the next tap go
					// straight through.
					String uin=FileUtils.readAccessToken(mContext, "uin");
					if(TextUtils.isEmpty(uin)){
						mContext.startActivity(new Intent(mContext,LoginActivity.class));
					}else{
						if(position==0){//跳转我的订单
							mContext.startActivity(new Intent(mContext,MyOrderActivity.class).putExtra("type", "0"));
						}else if(position==1){//跳转单品收藏
							mContext.startActivity(new Intent(mContext,CollectGoodActivity.class));
						}else if(position==2){//跳转门店收藏
							mContext.startActivity(new Intent(mContext,CollectShopActivity.class));
						}
					}
					
				}
			});
			viewHolder.tv_item.setText(img_text[position]);
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_item;
		private ImageView iv_item;
		private RelativeLayout rl_item;
	}
}
