/*
 * Shows four fixed category tiles, each with its own drawable, and opens StyleDetailActivity for
 * the tapped one. getView picks the drawable by position. The click handler logs an analytics
 * event for that position and dims the tile. It then passes the category id from the data entry at
 * the same index, the title from the style string array, and the index. The data list and the
 * style array must each hold at least four entries for every tile to open.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisario.activity.R;
import com.brisario.activity.StyleDetailActivity;
import com.brisario.item.Style1Info;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubjetAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Style1Info> data;

	public SubjetAdapter(Context context, ArrayList<Style1Info> info) {
		mContext = context;
		data = info;
	}

	public int getCount() {
		// Always four tiles; the data list's size is not consulted.
		return 4;
	}

	public Object getItem(int position) {
		// No item objects are exposed; each tile's content comes from its position alone.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {

		private ImageView iv_subjet;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_subjet_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_subjet = (ImageView) convertView
					.findViewById(R.id.iv_subjet);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			viewHolder.iv_subjet
					.setImageResource(R.drawable.class_img_hair);
			// The view's id is replaced by the position, 0 to 3.
			viewHolder.iv_subjet.setId(position);
		} else if (position == 1) {

			viewHolder.iv_subjet
					.setImageResource(R.drawable.class_img_manicure);
			viewHolder.iv_subjet.setId(position);
		} else if (position == 2) {
			viewHolder.iv_subjet
					.setImageResource(R.drawable.class_img_eyelash);
			viewHolder.iv_subjet.setId(position);
		} else if (position == 3) {
			viewHolder.iv_subjet
					.setImageResource(R.drawable.class_img_spa);
			viewHolder.iv_subjet.setId(position);
		}
		
		// Reset on every bind because a click dims the tile to half opacity; without this a
		// rebound tile would stay dimmed.
		viewHolder.iv_subjet.setAlpha(1.0F);
		viewHolder.iv_subjet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(position == 0){
					MobclickAgent.onEvent(mContext, "style_hair_click");
				}else if(position == 1){
					MobclickAgent.onEvent(mContext, "style_manicure_click");
				}else if(position == 2){
					MobclickAgent.onEvent(mContext, "style_eyelash_click");
				}else if(position == 3){
					MobclickAgent.onEvent(mContext, "style_spa_click");
				}
				v.setAlpha(0.5F);
				// Indexed by position, so the array's entries must follow the tile order above:
				// hair, manicure, eyelash, spa.
				String[] style = mContext.getResources().getStringArray(R.array.style);

				Bundle bundle = new Bundle();
				bundle.putString("categoryid", data.get(position).categoryid);
				bundle.putString("title", style[position]);
				bundle.putInt("index", position);
				Intent intent = new Intent(mContext, StyleDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});

		return convertView;
	}
}
