/*
 * Binds CommentListInfo entries to rows of activity_comment_list_item, showing a nickname, the
 * content, a formatted time, a round avatar and an optional grid of images. Child views are cached
 * per row in a ViewHolder tag and refilled on each getView call. The image grid gets a fresh
 * CommentImageAdapter, built from the comment's image array, whenever that array's first entry is
 * non-empty.
 */
package com.brisario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.item.CommentListInfo;
import com.brisario.util.NumberUtil;
import com.brisario.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommentListInfo> data;

	public CommentAdapter(Context context, ArrayList<CommentListInfo> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
			viewHolder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.gv = (MyGridView) convertView.findViewById(R.id.myGrid);
			viewHolder.rl_myGrid = (RelativeLayout) convertView.findViewById(R.id.rl_myGrid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_nick.setText(data.get(position).nick);
		viewHolder.tv_content.setText(data.get(position).content);
		// comment_time must be a numeric string, because Long.parseLong throws
		// NumberFormatException on anything else, null included, before NumberUtil.getNormalTime2
		// formats it.
		viewHolder.tv_comment_time.setText(NumberUtil.getNormalTime2(Long.parseLong(data.get(position).comment_time)));
		String icon = data.get(position).url;
		// The avatar loads asynchronously with BrisarioApplication's circle display options.
		ImageLoader.getInstance().displayImage(icon, viewHolder.iv_icon, BrisarioApplication.getDisplayCircleImageOptions(mContext));
		// arr must be non-null since its length is read. The grid is shown only when the first
		// entry is non-empty, so {"", "x"} hides it even though a second entry exists.
		if (data.get(position).arr.length > 0) {
			if (!TextUtils.isEmpty(data.get(position).arr[0])) {
				viewHolder.rl_myGrid.setVisibility(View.VISIBLE);
				// A new adapter is created on each bind, so a recycled grid always shows the
				// current comment's array.
				CommentImageAdapter gridImageAdapter = new CommentImageAdapter(mContext, data.get(position).arr);
				viewHolder.gv.setAdapter(gridImageAdapter);
			} else {
				viewHolder.rl_myGrid.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_nick;
		private TextView tv_comment_time;
		private TextView tv_content;
		private MyGridView gv;
		private RelativeLayout rl_myGrid;
	}
}
