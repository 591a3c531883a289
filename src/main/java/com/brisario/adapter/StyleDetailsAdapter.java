/*
 * Fills rows of the fragment_today_list_item layout from a list of SearchInfo goods. Each bind
 * loads the first image of the item with a height-based suffix, shows title, shop name, the
 * present price twice and the original price, and toggles a marker when is_captive is "1". Tapping
 * the image opens GoodsDetailsActivity with the position and the item's product id. Row views are
 * inflated only when none is recycled and are cached in a ViewHolder kept as the view's tag.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.SearchInfo;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StyleDetailsAdapter extends BaseAdapter
{
    
    private Context mContext;
    
    /**
     * The caller's list, indexed by position in every method; the adapter keeps the reference
     * rather than a copy of its own.
     */
    private ArrayList<SearchInfo> data;
    
    public StyleDetailsAdapter(Context context, ArrayList<SearchInfo> data)
    {
        mContext = context;
        this.data = data;
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // The lookups run once per inflated row; recycled rows fetch the same holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_today_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView)convertView.findViewById(R.id.iv);
            viewHolder.tv_captive = (TextView)convertView.findViewById(R.id.tv_captive);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_shopname = (TextView)convertView.findViewById(R.id.tv_shopname);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.tv_originalPrice = (TextView)convertView.findViewById(R.id.tv_originalPrice);
            viewHolder.tv_presentPrice = (TextView)convertView.findViewById(R.id.tv_presentPrice);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        String url = data.get(position).arr[0];
        url += "@";
        url += BrisarioApplication.b85_height;
        url += "h_1pr.jpg";
        ImageLoader.getInstance().displayImage(url, viewHolder.iv,
            BrisarioApplication.getDisplayGoodOptions(mContext));
        
        // 设置title，店名，价钱
        viewHolder.tv_title.setText(data.get(position).title);
        viewHolder.tv_shopname.setText(data.get(position).shopName);
        // The present price, formatted by StringUtils.convertStrToPoint2, fills both tv_price and
        // tv_presentPrice with the same "￥" text.
        String presentPrice = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
        viewHolder.tv_price.setText("￥" + presentPrice);
        viewHolder.tv_presentPrice.setText("￥" + presentPrice);
        String orignalPrice = StringUtils.convertStrToPoint2(data.get(position).originalPrice);
        viewHolder.tv_originalPrice.setText("￥" + orignalPrice);
        // is_captive must be non-null because equals is called on it; any value other than "1"
        // hides the marker, and both cases are set since recycled rows keep the previous
        // visibility.
        if (data.get(position).is_captive.equals("1")) {
            viewHolder.tv_captive.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.tv_captive.setVisibility(View.GONE);
        }
        // Only the image responds to taps; the captured final position is sent as "index" and the
        // product id is read from data when the tap happens.
        viewHolder.iv.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putString("productid", data.get(position).productId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    
    /**
     * Per-row cache of the seven child views, filled at inflation and reused on every later bind
     * of that row.
     */
    public class ViewHolder
    {
        
        private TextView tv_captive;// 标记
        
        private ImageView iv;
        
        private TextView tv_title; // 标题
        
        private TextView tv_shopname; // 店名
        
        private TextView tv_price; // 价钱
        
        private TextView tv_originalPrice;
        
        private TextView tv_presentPrice;
    }
}
