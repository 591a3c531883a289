/*
 * Lists refund entries by name and shows a status view only for entries whose status is not "0".
 * Rows are reused through a ViewHolder held in each view's tag.
 */
package com.brisario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisario.activity.R;
import com.brisario.item.RefundInfo;

import java.util.ArrayList;

public class RefundAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<RefundInfo> data;

	public RefundAdapter(Context context,ArrayList<RefundInfo> data) {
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
		private TextView tv_city;
		private TextView tv_status;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_refund_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_city.setText(data.get(position).name);
		// Visibility is set in both branches because a recycled row keeps the previous item's
		// state; status must be non-null, and any value other than exactly "0" shows the view,
		// whose text this code never sets.
		if(data.get(position).status.equals("0")){
			viewHolder.tv_status.setVisibility(View.GONE);
		}else{
			viewHolder.tv_status.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
