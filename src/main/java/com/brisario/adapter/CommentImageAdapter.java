/*
 * Adapts an array of remote image URLs to center-cropped ImageViews. Each image is loaded through
 * the shared ImageLoader with the app's default display options. The array must be non-null, since
 * getCount reads its length.
 */
package com.brisario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisario.BrisarioApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 评论中的图片
 */
public class CommentImageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] urls;

	public CommentImageAdapter(Context mContext, String[] urls) {
		this.mContext = mContext;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight back; this holds because this adapter only ever creates
		// ImageViews.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The height is 80dp converted to pixels: at density 2.0 that is 160 px, with the
			// width filling the cell.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (80 * mContext.getResources().getDisplayMetrics().density)));
		}
		ImageLoader.getInstance().displayImage(urls[position], imageView, BrisarioApplication.getDisplayImageOptions(mContext));
		return imageView;
	}
}
