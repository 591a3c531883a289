/*
 * Shows order records as list rows: the paid and original prices after
 * StringUtils.convertStrToPoint2, the order number, the creation time and the shop name. Rows are
 * reused through a ViewHolder held in the view's tag. Tapping the shop name area passes the
 * record's shop id to goNext, which opens ShopHomeActivity.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.RecordInfo;
import com.brisario.util.NumberUtil;
import com.brisario.util.StringUtils;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RecordInfo> data;

	public RecordAdapter(Context context,ArrayList<RecordInfo> data) {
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

	public class ViewHolder {
		private EditText et_pay;
		private EditText et_total;
		private TextView tv_number;
		private TextView tv_time;
		private TextView tv_shopname;
		private RelativeLayout rl_shopname;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity14_record_list_item, null);
			viewHolder = new ViewHolder();
		    viewHolder.et_pay = (EditText) convertView.findViewById(R.id.et_pay);
		    viewHolder.et_total = (EditText) convertView.findViewById(R.id.et_total);
			viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			viewHolder.rl_shopname = (RelativeLayout) convertView.findViewById(R.id.rl_shopname);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//支付价格
		String pay_price = StringUtils.convertStrToPoint2(data.get(position).pay_price);
		//原价
		String price = StringUtils.convertStrToPoint2(data.get(position).price);
		// Prices are written into EditText views with the currency sign prepended.
		viewHolder.et_pay.setText("￥"+pay_price);
		viewHolder.et_total.setText("￥"+price);
		//订单号，时间
		viewHolder.tv_number.setText(data.get(position).indent_id);
		// create_time must be a numeric string; Long.parseLong throws NumberFormatException on
		// empty, null or non-numeric text, and the parsed number is formatted by
		// NumberUtil.getNormalTime2.
		viewHolder.tv_time.setText(NumberUtil.getNormalTime2(Long.parseLong(data.get(position).create_time)));
        
		//商户名称
		viewHolder.tv_shopname.setText(data.get(position).shopName);
		
		//点击商户名称
		viewHolder.rl_shopname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads shop_id for the captured position only when tapped, and a new
				// listener replaces the old one on every bind.
				goNext(data.get(position).shop_id);
			}
		});
		return convertView;
	}
	
	/**
	 * Single launch path for the shop home screen from this list; the id travels under the
	 * "shopId" extra.
	 */
	private void goNext(String shopid){
		Intent i = new Intent(mContext, ShopHomeActivity.class);
		i.putExtra("shopId", shopid);
		mContext.startActivity(i);
	}
}
