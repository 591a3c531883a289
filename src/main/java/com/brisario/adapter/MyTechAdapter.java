/*
 * Binds TechInfo items to rows with a name, description, score, level badge and avatar. getView
 * recycles rows through a ViewHolder kept in the view's tag, and each bind rewrites every view and
 * the click listener. A tap on the rl_mytech area opens TechDetailsActivity with the item's
 * employee_id as techId.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.item.TechInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyTechAdapter extends BaseAdapter {
	private Context mContext;
	private int status = 0;
	private ArrayList<TechInfo> data;
	public MyTechAdapter(Context context, ArrayList<TechInfo> data) {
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
		// Inflation happens only without a recycled view; otherwise the holder stored as the tag
		// is reused and its views still show the previous technician until rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_comment_techlist_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rl_mytech = (RelativeLayout) convertView.findViewById(R.id.rl_mytech);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Replaced on each bind so the captured position matches the item a recycled row now
		// shows.
		holder.rl_mytech.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TechDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("techId", data.get(position).employee_id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
			
		holder.tv_name.setText(data.get(position).name);
		holder.tv_content.setText(data.get(position).info);
		// score must parse as a double and is divided by 10; for example "45" gives 4.5 and the
		// text "4.5 分".
		String sss = (Double.parseDouble(data.get(position).score)/10)+" 分";

		// The colour span uses fixed indexes 3 to 5, which in "4.5 分" are the space and 分; the
		// indexes do not move with the length of the printed number.
		SpannableStringBuilder style=new SpannableStringBuilder(sss);
		//设置文字颜色
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.wblack)),3,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.tv_score.setText(style);
		// Level "1" maps to mark_3 and "3" to mark_1. Any other level clears tv_icon's background.
		if(data.get(position).level.equals("1")){
			holder.tv_icon.setBackgroundResource(R.drawable.public_img_artificer_mark_3);
		}else if(data.get(position).level.equals("2")){
			holder.tv_icon.setBackgroundResource(R.drawable.public_img_artificer_mark_2);
		}else if(data.get(position).level.equals("3")){
			holder.tv_icon.setBackgroundResource(R.drawable.public_img_artificer_mark_1);
		}else{
			// The reset is needed because a recycled row would otherwise keep the previous
			// technician's badge.
			holder.tv_icon.setBackgroundResource(0);
		}
		
		String avatorUrl = data.get(position).orgimg + "@" + "128w_128h_1e_1c_50Q_1x" + ".webp";
		ImageLoader.getInstance().displayImage(avatorUrl,
				holder.iv_icon,
				BrisarioApplication.getDisplayTechImageOptions(mContext));
		return convertView;
	}
	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_icon;
		private TextView tv_score;
		private RelativeLayout rl_mytech;
	}
}
