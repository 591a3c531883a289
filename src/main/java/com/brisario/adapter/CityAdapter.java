/*
 * Shows a list of CityInfo cities, marks the current one with a status view and colours each name
 * by its status field. The current city is the value read under the key "cityName". When none is
 * stored, the first row is marked instead.
 */
package com.brisario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisario.activity.R;
import com.brisario.item.CityInfo;
import com.brisario.util.FileUtils;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CityInfo> data;
	public CityAdapter(Context context,ArrayList<CityInfo> data) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Read again for each row bound, so a change to the stored city shows on the next redraw.
		String cityname = FileUtils.readAccessToken(mContext, "cityName");
		if(TextUtils.isEmpty(cityname)){
			// With nothing stored, position 0 is treated as the current city.
			if (position == 0) {
				viewHolder.tv_status.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_status.setVisibility(View.GONE);
			}
		}else{
			// A substring match: a stored "Shanghai Pudong" marks a row named "Shanghai", and a
			// row whose cityName is "" matches any stored value. cityName must not be null.
			if (cityname.contains(data.get(position).cityName)) {
				viewHolder.tv_status.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_status.setVisibility(View.GONE);
			}
		}
		viewHolder.tv_city.setText(data.get(position).cityName);
		// Status "1" gives dark text #121313; any other value, e.g. "0", gives #E6A0A7. status
		// must not be null.
		if (data.get(position).status.equals("1")) {
			viewHolder.tv_city.setTextColor(Color.parseColor("#121313"));
		} else {
			viewHolder.tv_city.setTextColor(Color.parseColor("#E6A0A7"));
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_city;
		private TextView tv_status;
	}
}
