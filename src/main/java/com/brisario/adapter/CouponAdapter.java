/*
 * Binds CouponInfo entries to rows of activity_coupon_list_item for an Android list. Each getView
 * call colours the row according to the coupon's status string, builds the face-value text from
 * its type string, and fills in the title, description and end date. It also writes the composed
 * face-value label back into the item's name field, so name is filled only for coupons whose row
 * has been shown. Row views are cached in a ViewHolder tag and reused when the list recycles them.
 */
package com.brisario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.activity.R;
import com.brisario.item.CouponInfo;
import com.brisario.util.NumberUtil;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CouponInfo> data;

	public CouponAdapter(Context context, ArrayList<CouponInfo> data) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_coupon_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			viewHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			viewHolder.rl_coupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A position at or past the list size returns the row without filling it.
		if (getCount() > position) {
			// status and type are compared with equals, so both must be non-null. Status "0" uses
			// dark text, the first line image and an empty status label; "1", "2", "3" and "-1"
			// switch to grey text and the third line image, with "1" and "2" sharing one label.
			if (data.get(position).status.equals("0")) {
				viewHolder.tv_key.setTextColor(Color.parseColor("#121313"));
				viewHolder.tv_title.setTextColor(Color.parseColor("#121313"));
				viewHolder.tv_end_time.setTextColor(Color.parseColor("#121313"));
				viewHolder.tv_value.setTextColor(Color.parseColor("#121313"));
				// The label is cleared because a recycled row may still carry the label of a
				// coupon with another status.
				viewHolder.tv_status.setText("");
				viewHolder.iv_line.setImageResource(R.drawable.coupon_img_line_1);
			} else if (data.get(position).status.equals("1")) {
				viewHolder.tv_status.setText("已使用");
				viewHolder.tv_key.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_title.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_end_time.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.iv_line.setImageResource(R.drawable.coupon_img_line_3);
			} else if (data.get(position).status.equals("2")) {
				viewHolder.tv_status.setText("已使用");
				viewHolder.tv_key.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_title.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_end_time.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.iv_line.setImageResource(R.drawable.coupon_img_line_3);
			} else if (data.get(position).status.equals("3")) {
				viewHolder.tv_status.setText("已过期");
				viewHolder.tv_key.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_title.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_end_time.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.iv_line.setImageResource(R.drawable.coupon_img_line_3);
			} else if (data.get(position).status.equals("-1")) {
				viewHolder.tv_status.setText("不可用");
				viewHolder.tv_key.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_title.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.tv_end_time.setTextColor(Color.parseColor("#B4B4B5"));
				viewHolder.iv_line.setImageResource(R.drawable.coupon_img_line_3);
			}

			// Type "1" is an amount: couponSum "20" gives "￥ 20", and the span over indexes 0 to 1
			// sets only the currency sign to 18 dip.
			if (data.get(position).type.equals("1")) {
				String str = "￥ " + data.get(position).couponSum;
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_key.setText(style);
				viewHolder.tv_value.setText("优惠券");
				// name is set to the displayed key text followed by the value text, read back from
				// the views, for example "￥ 20" followed by the type-1 label.
				data.get(position).name = viewHolder.tv_key.getText().toString() + viewHolder.tv_value.getText().toString();
			} else if (data.get(position).type.equals("2")) {
				// discountRate is parsed as a double and divided by 10, so "85" shows as "8.5"; a
				// rate that is not numeric throws NumberFormatException.
				viewHolder.tv_key.setText(Double.parseDouble(data.get(position).discountRate) / 10 + "");
				viewHolder.tv_value.setText("折券");
				data.get(position).name = viewHolder.tv_key.getText().toString() + viewHolder.tv_value.getText().toString();
			} else if (data.get(position).type.equals("3")) {
				// Type "3" uses fixed text for both the key and the label, so its name never
				// depends on the item's numbers.
				viewHolder.tv_key.setText("FREE");
				viewHolder.tv_value.setText("免单券");
				data.get(position).name = viewHolder.tv_key.getText().toString() + viewHolder.tv_value.getText().toString();
			}
			viewHolder.tv_title.setText(data.get(position).title);
			viewHolder.tv_desc.setText(data.get(position).desc);
			// use_end_time must parse as a long; NumberUtil.getNormalTime formats it and a fixed
			// suffix is appended.
			viewHolder.tv_end_time.setText(NumberUtil.getNormalTime(Long.parseLong(data.get(position).use_end_time)) + " 截止");
		}

		return convertView;
	}

	public class ViewHolder {
		private RelativeLayout rl_coupon;
		private TextView tv_desc;
		private TextView tv_end_time;
		private TextView tv_key;
		private TextView tv_value;
		private TextView tv_status;
		private TextView tv_title;
		private ImageView iv_line;
	}
}
