/*
 * Shows a list of coupons, one row per GetCouponInfo, with the amount, description and end time. A
 * row whose uin is 0 shows a green claim button. Tapping it starts a GetCouponTask, which posts a
 * claim request to receive_coupon.htm on a worker thread. The task turns the reply into a result
 * code through RetEngine and shows a toast on the main thread. Rows with any other uin show a grey
 * claimed label and ignore taps.
 */
package com.brisario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.engine.RetEngine;
import com.brisario.item.GetCouponInfo;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.brisario.util.StringUtils;

import java.util.ArrayList;

public class GetCouponAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GetCouponInfo> data;

	public GetCouponAdapter(Context mContext,
			ArrayList<GetCouponInfo> data) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_getcoupon_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.ll_get_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_getbg);
			viewHolder.tv_couponSum = (TextView) convertView
					.findViewById(R.id.tv_couponSum);
			viewHolder.tv_use_end_time = (TextView) convertView
					.findViewById(R.id.tv_use_end_time);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.tv_getbg = (TextView) convertView
					.findViewById(R.id.tv_getbg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The amount string is formatted by convertStrToPoint2 and shown with a yuan prefix.
		String couponSum = StringUtils.convertStrToPoint2(data.get(position).couponSum);
		viewHolder.tv_couponSum.setText("￥"+couponSum);
		viewHolder.tv_desc.setText(data.get(position).desc);
		// use_end_time must be a numeric string. Long.parseLong throws NumberFormatException on
		// null or non-digits, which would fail the whole bind. The formatted time gets a trailing
		// "截止" (deadline).
		viewHolder.tv_use_end_time.setText(NumberUtil.getNormalTime2(Long.parseLong(data.get(position).use_end_time))+" 截止");
		// uin 0 marks a coupon not yet claimed.
		if (data.get(position).uin == 0) {
			viewHolder.tv_getbg.setText("领取");
			viewHolder.ll_get_bg.setBackgroundColor(Color.parseColor("#57FFD1"));
			viewHolder.ll_get_bg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String uin = FileUtils.readAccessToken(mContext, "uin");
					// The three arguments map in order to makeGetCouponRequest: the stored "uin"
					// token, this row's couponId, and an empty third value.
					new GetCouponTask().execute(new String[] { uin,
							data.get(position).couponId, "" });
				}
			});
		} else {
			viewHolder.tv_getbg.setText("已领取");
			viewHolder.ll_get_bg.setBackgroundColor(Color.parseColor("#DBDCDC"));
			// The listener is cleared because a recycled row may still carry the claim listener
			// from an unclaimed coupon.
			viewHolder.ll_get_bg.setOnClickListener(null);
		}
		return convertView;
	}

	public class GetCouponTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {

			String strContent = "";

			// If the post or the JSON parse throws, the exception is only printed and the initial
			// content still goes to parseJSON.
			try {
				byte[] json = BrisarioNetLib.getInstance(mContext).post(
						Protocol.getInstance().makeGetCouponRequest(params[0],
								params[1], params[2]), "receive_coupon.htm");
				strContent = JSONObject.parse(json).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs off the main thread; the Integer code is handed to onPostExecute, which runs on
			// the main thread and can show toasts.
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null code produces no toast at all.
			if (result != null) {

				int ret = result.intValue();
				// 0 means success. Otherwise the message comes from the static
				// BrisarioApplication.errorMsg, with one error code mapped to "兑换码错误". The duration 0
				// equals Toast.LENGTH_SHORT.
				if (ret == 0) {
					Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
				} else if (BrisarioApplication.errorMsg.equals("RESULT_ID_ERROR_COUPON_CODE")) {
					Toast.makeText(mContext, "兑换码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}

	public class ViewHolder {

		private TextView tv_couponSum;
		private TextView tv_use_end_time;
		private TextView tv_desc;
		private LinearLayout ll_get_bg;
		private TextView tv_getbg;
	}

}
