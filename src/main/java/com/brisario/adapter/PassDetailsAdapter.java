/*
 * Shows a list of strings, one per row. It inflates a row layout chosen at construction and writes
 * each string into that layout's tv_content view.
 */
package com.brisario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisario.activity.R;

import java.util.ArrayList;

/**
 * 会籍详情列表, 每行一条文字
 */
public class PassDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> data;
	private int layoutId;

	public PassDetailsAdapter(Context mContext, ArrayList<String> data) {
		this(mContext, data, R.layout.activity_passdetail_list_item);
	}

	/**
	 * Lets subclasses swap the row layout. Any layout passed here must contain a TextView with id
	 * tv_content, which getView casts and fills.
	 */
	protected PassDetailsAdapter(Context mContext, ArrayList<String> data, int layoutId) {
		this.mContext = mContext;
		this.data = data;
		this.layoutId = layoutId;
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
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row layout's own size
			// parameters.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(data.get(position));
		return convertView;
	}
}
