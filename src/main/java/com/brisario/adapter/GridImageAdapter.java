/*
 * Adapts a list of local image paths to grid cells. The entry "camera_default" draws a built-in
 * drawable instead of a file. The list is held by reference, so changes the caller makes show once
 * the adapter is notified.
 */
package com.brisario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 评价时选择的本地图片, 最后一项"camera_default"为添加图片
 */
public class GridImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> dataList;

	public GridImageAdapter(Context mContext, ArrayList<String> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (80 * mContext.getResources().getDisplayMetrics().density)));
		}
		String path = dataList.get(position);
		// The sentinel is compared by value, so it may sit at any position; every other entry is
		// treated as a file path.
		if ("camera_default".equals(path)) {
			imageView.setImageResource(R.drawable.camera_default);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, imageView, BrisarioApplication.getDisplaycamera_defaultOptions(mContext));
		}
		return imageView;
	}
}
