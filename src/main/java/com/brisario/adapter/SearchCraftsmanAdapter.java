/*
 * Binds a list of CraftsmanInfo entries to rows of a shared layout, choosing one of two header
 * styles per item and showing up to two tags. Each row is inflated once, and its children are
 * cached in a ViewHolder kept as the view tag. Later binds only rewrite text, images and
 * visibility on the recycled row. Because of that recycling, the header style and tag fields are
 * toggled both on and off in their branches rather than only shown. Tapping a row's bottom section
 * opens TechDetailsActivity with the item's employee_id.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.item.CraftsmanInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchCraftsmanAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CraftsmanInfo> data;

	public SearchCraftsmanAdapter(Context context, ArrayList<CraftsmanInfo> data) {
		mContext = context;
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
		// The position is used as the id, so ids are tied to list slots, not to items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up children only when there is no recycled row; otherwise reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_collect_lv_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon2);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);// 没有评价标记

			holder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
			holder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
			holder.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
			holder.tv_right4 = (TextView) convertView.findViewById(R.id.tv_right4);
			holder.tv_right6 = (TextView) convertView.findViewById(R.id.tv_right6);

			holder.iv_headicon = (CircleImageView) convertView.findViewById(R.id.iv_headicon);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
			holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);

			holder.fragment_home_middle = (RelativeLayout) convertView.findViewById(R.id.fragment_collect_middle);
			holder.fragment_home_bottom = (RelativeLayout) convertView.findViewById(R.id.fragment_collect_bottom);
			holder.ll_generalTechnician = (RelativeLayout) convertView.findViewById(R.id.ll_generalTechnician);

			holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);

			// The bottom section is made visible once, when the row is inflated. Nothing later in
			// this method hides it, so recycled rows keep it visible.
			holder.fragment_home_bottom.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// name, briefDesc and type fill the first three right-hand fields whatever the senior flag
		// is.
		holder.tv_right1.setText(data.get(position).name);
		holder.tv_right2.setText(data.get(position).briefDesc);
		holder.tv_right3.setText(data.get(position).type);
		// A senior value of exactly "0" selects the general layout with the round head icon and
		// hides rl_top. Any other value shows rl_top with iv_icon instead. Each branch sets both
		// views so that a recycled row does not keep the other style. A null senior throws
		// NullPointerException.
		if (data.get(position).senior.equals("0")) {
			//普通技师，不显示rl_top
			holder.rl_top.setVisibility(View.GONE);
			holder.ll_generalTechnician.setVisibility(View.VISIBLE);

			String headiconUrl = data.get(position).orgimg + "@" + "258h_1pr" + ".jpg";
			ImageLoader.getInstance().displayImage(headiconUrl, holder.iv_headicon,
					BrisarioApplication.getDisplayHomeOptions(mContext));

			holder.tv_name.setText(data.get(position).shopname);// 店铺名称
			holder.tv_content.setText(data.get(position).info);// 个性签名
			holder.tv_name.setText(data.get(position).name);// 名称
		} else {
			holder.rl_top.setVisibility(View.VISIBLE);
			holder.ll_generalTechnician.setVisibility(View.GONE);

			String iconUrl = data.get(position).orgimg + "@" + "258h_1pr" + ".jpg";
			ImageLoader.getInstance().displayImage(iconUrl, holder.iv_icon, BrisarioApplication.getDisplayHomeOptions(mContext));
		}

		// A null tag array hides both tag fields. A one-element array shows the first tag only
		// when it is non-empty and hides the second. With two or more elements, each of the first
		// two is shown only if it is non-empty, and any further entries are ignored.
		if (data.get(position).tagArr != null) {// 标签
			if (data.get(position).tagArr.length == 1) {
				if(TextUtils.isEmpty(data.get(position).tagArr[0])){
					holder.tv_right4.setVisibility(View.GONE);
				}else{
					holder.tv_right4.setVisibility(View.VISIBLE);
					holder.tv_right4.setText(data.get(position).tagArr[0]);
				}


				holder.tv_right4.setText(data.get(position).tagArr[0]);
				holder.tv_right6.setVisibility(View.GONE);
			} else if (data.get(position).tagArr.length >= 2) {
				if(TextUtils.isEmpty(data.get(position).tagArr[0])){
					holder.tv_right4.setVisibility(View.GONE);
				}else{
					holder.tv_right4.setVisibility(View.VISIBLE);
					holder.tv_right4.setText(data.get(position).tagArr[0]);
				}

				if(TextUtils.isEmpty(data.get(position).tagArr[1])){
					holder.tv_right6.setVisibility(View.GONE);
				}else{
					holder.tv_right6.setVisibility(View.VISIBLE);
					holder.tv_right6.setText(data.get(position).tagArr[1]);
				}

			}
		} else {
			holder.tv_right4.setVisibility(View.GONE);
			holder.tv_right6.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind so that the captured position points at the item
		// now in the row. It passes that item's employee_id under "techId".
		holder.fragment_home_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TechDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("techId", data.get(position).employee_id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});

		return convertView;
	}

	/**
	 * Holds the row's cached child views: the general-layout head icon, name and signature; the
	 * senior-layout icon; and the right-hand text and tag fields.
	 */
	public class ViewHolder {

		private TextView tv_mark;// 暂无点评标记

		// 普通技师
		private RelativeLayout rl_top;
		private RelativeLayout ll_generalTechnician;

		private ImageView iv_icon;
		private TextView tv_right1;
		private TextView tv_right2;
		private TextView tv_right3;
		private TextView tv_right4;
		private TextView tv_right6;

		private TextView tv_tag1;// 分割线1
		private TextView tv_tag2;// 分割线2

		private CircleImageView iv_headicon;// 个人头像
		private TextView tv_name;// 个人姓名
		private TextView tv_content;// 个人签名

		private RelativeLayout fragment_home_middle;// 查看更多评论
		private RelativeLayout fragment_home_bottom;
		private LinearLayout ll_home_bottom;
	}
}
