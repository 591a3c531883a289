/*
 * Binds product search results to rows showing an image, shop name, prices and title. Tapping a
 * row's container opens GoodsDetailsActivity with the product id. Rows are recycled through a
 * ViewHolder stored as the view tag. A stored "uin" value, read on every bind, decides whether the
 * original price is struck through.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.SearchInfo;
import com.brisario.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchGoodAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchInfo> data;

	public SearchGoodAdapter(Context context, ArrayList<SearchInfo> data) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; otherwise the holder comes from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity14_searchgood_list_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rl_good = (RelativeLayout) convertView.findViewById(R.id.rl_good);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting the listener on every bind keeps the captured position in step with the item now
		// shown in the recycled row.
		holder.rl_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", data.get(position).productId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
			
		});


		String iconUrl = data.get(position).iconUrl + "@" + "240w_150h_1e_1c_100Q" + ".webp";
		ImageLoader.getInstance().displayImage(iconUrl, holder.iv_icon, BrisarioApplication.getDisplayGoodOptions(mContext));

		// These text views are looked up from the current row on each bind, so they are valid for
		// both new and recycled rows.
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_name.setText(data.get(position).shopName);

		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		// Prices are shown as received, without formatting. The present price gets a ￥ prefix and
		// the original price gets none.
		holder.tv_price.setText("￥" + data.get(position).presentPrice);

		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_title.setText(data.get(position).title);

		holder.tv_originalPrice = (TextView) convertView.findViewById(R.id.tv_originalPrice);
		holder.tv_originalPrice.setText(data.get(position).originalPrice);

		// When the stored "uin" is empty or null, the original price is drawn with a
		// strike-through; otherwise the flag is cleared. The OR and AND-NOT keep the view's other
		// paint flags. Clearing is required because a recycled row may carry the flag from an
		// earlier bind.
		String uin = FileUtils.readAccessToken(mContext, "uin");
		if (TextUtils.isEmpty(uin)) {
			holder.tv_originalPrice.setPaintFlags(holder.tv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.tv_originalPrice.setPaintFlags(holder.tv_originalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	/**
	 * Caches the row's image, container and text views.
	 */
	public class ViewHolder {
		private ImageView iv_icon;// 图标
		private RelativeLayout rl_good;
		private TextView tv_name;
		private TextView tv_price;// 价格
		private TextView tv_title;// 备注标题
		private TextView tv_originalPrice;// 之前的价格

	}
}
