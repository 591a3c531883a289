/*
 * Binds a list of IndentInfo orders to order rows, choosing each row's labels, colours and visible
 * parts from the order's status string. getView inflates a row once, caches its child views in a
 * ViewHolder kept as the view's tag, and on every bind rewrites the fields all rows share before
 * the status-specific ones. An unreviewed status "2" row gets a 评价 button whose tap calls
 * startComment. startComment reads the order from the MyOrderModel singleton rather than from this
 * adapter's list, then opens PayedActivity with its details.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.PayedActivity;
import com.brisario.activity.R;
import com.brisario.item.IndentInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.util.NumberUtil;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private int status = 0;
	/**
	 * The caller's list is kept by reference, so getCount and getItem index straight into it and
	 * its changes show after notifyDataSetChanged.
	 */
	private ArrayList<IndentInfo> data;
	public MyOrderAdapter(Context context, ArrayList<IndentInfo> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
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
		// A null convertView means no recycled row is available; a recycled row reuses the holder
		// from its tag and still shows the last order bound to it, so each field below must be set
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_personal_my_order_list_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rl_code = (RelativeLayout) convertView.findViewById(R.id.rl_code);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			
			holder.xu_line  = (View) convertView.findViewById(R.id.xu_line);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// status must be non-null because equals is called on it; a value other than "-1" to "4"
		// runs no branch and leaves the status-specific views as the recycled row had them.
		String type= data.get(position).status;
			
			String price = "￥" + StringUtils.convertStrToPoint2(data.get(position).price);
			

			// appointment_time must be a decimal string that Long.parseLong accepts, or binding
			// throws NumberFormatException.
			String time = NumberUtil.getNormalTime2(Long.parseLong(data.get(position).appointment_time));
			
			holder.tv_time.setText(time);

			holder.tv_code.setText(data.get(position).code);
			
			holder.tv_price.setText("￥" +StringUtils.convertStrToPoint2(data.get(position).price));
			
			holder.tv_name.setText(data.get(position).shopName);
			
			holder.tv_title.setText(data.get(position).title);
			
			String avator = data.get(position).labelIcon;
			ImageLoader.getInstance().displayImage(avator,
					holder.iv_icon,
					BrisarioApplication.getDisplayProductListIconOptions(mContext));
			
			
			holder.tv_new.setBackgroundColor(Color.parseColor("#eaeaea"));
			
			// Each branch sets only some properties; any it leaves alone, such as tv_price's
			// colour in "-1" or tv_new's text colour in "1", keeps what the recycled row last had.
			if (type.equals("-1")) {
				holder.tv_status.setVisibility(View.GONE);
				holder.tv_new.setText("已过期");
				holder.tv_new.setTextColor(Color.parseColor("#121313"));
				holder.rl_code.setVisibility(View.GONE);
				
				holder.xu_line.setVisibility(View.GONE);
				
			}else if(type.equals("0")) {
				// Status "0" awaits payment: the price turns red, tv_status becomes a white-on-red
				// 去支付 label, and the code block and its line are hidden.
				holder.tv_new.setVisibility(View.VISIBLE);
				holder.tv_new.setText("待付款");
				holder.tv_price.setTextColor(Color.parseColor("#FF4B49"));
				holder.tv_status.setTextColor(Color.parseColor("#121313"));
				holder.tv_status.setText("去支付");
				holder.tv_status.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_status.setBackgroundColor(Color.parseColor("#FF6A5E"));
				holder.tv_status.setVisibility(View.VISIBLE);
				// A tap on 去支付 is the row's tap, even where a reused 评价 row left its listener.
				holder.tv_status.setClickable(false);
				
				holder.rl_code.setVisibility(View.GONE);
				
				holder.xu_line.setVisibility(View.GONE);
				
			}else if(type.equals("1")) {
				// Status "1" is the only branch that shows rl_code and xu_line, so only these rows
				// display the order's code.
				holder.tv_status.setVisibility(View.GONE);
				holder.tv_new.setText("待服务");
				holder.rl_code.setVisibility(View.VISIBLE);
				holder.xu_line.setVisibility(View.VISIBLE);
				holder.tv_new.setCompoundDrawables(null, null, null, null);
			}else if(type.equals("2")) {
				// Status "2" splits on comment_time: "0" shows the 评价 button with 待评价, and any
				// other value shows 已完成 and hides tv_status.
				holder.tv_price.setTextColor(Color.parseColor("#121313"));
				if(data.get(position).comment_time.equals("0")){
					holder.tv_status.setText("评价");
					holder.tv_status.setVisibility(View.VISIBLE);
					holder.tv_new.setVisibility(View.VISIBLE);
					holder.tv_new.setText("待评价");
					holder.tv_status.setTextColor(Color.parseColor("#ffffff"));
					holder.tv_status.setBackgroundColor(Color.parseColor("#FF6A5E"));
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.go2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tv_new.setCompoundDrawables(null, null, null, null);
					
					// setOnClickListener also makes tv_status clickable again, undoing the
					// setClickable(false) of a 去支付 row; a new listener per bind keeps the captured
					// position on this row.
					holder.tv_status.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//评论
							startComment(position);
						}
					});
					
					
				}else{
					holder.tv_new.setText("已完成");
					holder.tv_new.setTextColor(Color.parseColor("#121313"));
					holder.tv_status.setVisibility(View.GONE);
				}
				holder.rl_code.setVisibility(View.GONE);
				
				holder.xu_line.setVisibility(View.GONE);
				
			}else if(type.equals("3")) {
				// Status "3" and "4" both hide the action, the code block and the line; they
				// differ in label text, and "3" also clears tv_new's compound drawables.
				holder.tv_price.setTextColor(Color.parseColor("#121313"));
				holder.tv_new.setText("退款中");
				
				holder.tv_new.setTextColor(Color.parseColor("#121313"));
				holder.tv_status.setVisibility(View.GONE);
				holder.rl_code.setVisibility(View.GONE);
				
				holder.xu_line.setVisibility(View.GONE);
				holder.tv_new.setCompoundDrawables(null, null, null, null);
				
			}else if(type.equals("4")) {
				holder.tv_price.setTextColor(Color.parseColor("#121313"));
				holder.tv_new.setText("已退款");
				holder.tv_new.setTextColor(Color.parseColor("#121313"));
				holder.tv_status.setVisibility(View.GONE);
				holder.rl_code.setVisibility(View.GONE);
				
				holder.xu_line.setVisibility(View.GONE);
			}
		return convertView;
	}
	/**
	 * Holds the child views found once at inflation, so later binds skip findViewById.
	 */
	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_status;
		private TextView tv_new;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_code;
		private TextView tv_price;
		private TextView tv_name;
		private RelativeLayout rl_code;
		private View xu_line;
	}
	
	
	/**
	 * position indexes MyOrderModel's data list, not this adapter's, so the two must be in the
	 * same order. The loop looks for a product whose productid equals the order's product_id. It
	 * acts only if comment_time is "0" and status is neither "3" nor "4": it fills a Bundle, opens
	 * PayedActivity and returns. With no match nothing happens.
	 */
	public void startComment(int position){
		for(int i = 0; i < MyOrderModel.getInstance().getProduct().size();i++){
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid) && MyOrderModel.getInstance().getData().get(position).comment_time.equals("0")&&(!MyOrderModel.getInstance().getData().get(position).status.equals("4"))&&(!MyOrderModel.getInstance().getData().get(position).status.equals("3"))){
				Bundle bundle = new Bundle();
				bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);
				bundle.putInt("position", position);
				String idd = MyOrderModel.getInstance().getProduct().get(i).productid;
				bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);
				bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);
				bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).labelIcon);
				bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);
				bundle.putString("code", MyOrderModel.getInstance().getData().get(position).code);
				// The timestamp is formatted here, so PayedActivity receives display text rather
				// than the raw number.
				bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).appointment_time)));
				
				// The loop does not stop at a match, so with several equal shopids the last title
				// wins; with none, subtitle is absent from the bundle.
				for (int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++) {
					if (MyOrderModel.getInstance().getData().get(position).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)) {
						bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);
					}
				}
				
				Intent intent = new Intent(mContext,PayedActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
				
				// Returning on the first match starts at most one PayedActivity per tap.
				return;
			}
		}
		
		
	}
	
}
