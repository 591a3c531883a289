/*
 * Lists category names from a list of maps and marks one row as selected with a right-side image.
 * The selected index is a static field, so setPosition on any instance changes what every
 * CategoryListAdapter shows, and the value outlives any single adapter. The mark moves only once
 * the list is drawn again after setPosition.
 */
package com.brisario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListAdapter extends BaseAdapter{
    /**
     * Static and starting at 0, so the first row is marked until setPosition is called.
     */
    private static int selectIndex = 0;
    private ArrayList<HashMap<String, Object>> itemList;
	private Context context;
    public CategoryListAdapter(Context context, ArrayList<HashMap<String,Object>> item){
      this.context=context;
      itemList = item;
    } 
    
 
    @Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setPosition(int index){
		selectIndex = index;
	}
	
	public int getPosition(){
		return selectIndex;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so no state carries over between
	 * positions.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Datalist data = new Datalist();
		view = LayoutInflater.from(context).inflate(R.layout.category_item, null);
		data.tv_left = (TextView) view.findViewById(R.id.tv_left);
		data.iv_right = (ImageView) view.findViewById(R.id.iv_right);
		data.rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);
		// Each map needs a non-null "name" entry. toString is called on it, so an Integer 5 would
		// show as "5".
		String name = itemList.get(position).get("name").toString();
		data.tv_left.setText(name);
		if (this.getPosition()==position) {
			data.iv_right.setVisibility(View.VISIBLE);
		}else {
			data.iv_right.setVisibility(View.GONE);
		}
		return view;
	}
	
	private class Datalist{
		protected RelativeLayout rl_list;
		protected TextView tv_left;
		protected ImageView iv_right;
	}
}
