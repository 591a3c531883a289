/*
 * Binds a list of HairInfo shop entries to rows of the fragment_collect_lv_item layout for an
 * Android list view. getView inflates a row only when no recycled one is offered, caches its child
 * views in a ViewHolder stored as the view tag, and on every call rewrites the title, district,
 * description, up to two tags and the banner image from the entry at that position. Tapping a
 * row's middle area starts ShopHomeActivity with that entry's shopid as the "shopId" extra. The
 * adapter keeps the caller's list and reads it on each call, so its size and order must match what
 * the list view was last told.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.item.HairInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchShopV2Adapter extends BaseAdapter
{
    
    private Context mContext;
    
    /**
     * The caller's list, held by reference; getCount, getItem and getView all index into it, so a
     * position valid for one is expected to be valid for the others.
     */
    private ArrayList<HairInfo> data;
    
    public SearchShopV2Adapter(Context context, ArrayList<HairInfo> data)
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
        // The row id is the position itself, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // The findViewById lookups run only on this path; later binds of the same row get the
        // holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_collect_lv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_mark = (TextView)convertView.findViewById(R.id.tv_mark);
            viewHolder.tv_leftTop = (TextView)convertView.findViewById(R.id.tv_leftTop);
            viewHolder.tv_rightTop = (TextView)convertView.findViewById(R.id.tv_rightTop);
            viewHolder.tv_leftBottom = (TextView)convertView.findViewById(R.id.tv_leftBottom);
            viewHolder.tv_rightBottom = (TextView)convertView.findViewById(R.id.tv_rightBottom);
            viewHolder.tv_right5 = (TextView)convertView.findViewById(R.id.tv_right5);
            viewHolder.fragment_home_middle =
                (RelativeLayout)convertView.findViewById(R.id.fragment_collect_middle);
            viewHolder.fragment_home_middle =
                (RelativeLayout)convertView.findViewById(R.id.fragment_collect_middle);
            viewHolder.fragment_home_bottom =
                (RelativeLayout)convertView.findViewById(R.id.fragment_collect_bottom);
            
            // Set only at inflation, and nothing later in getView changes it, so it stays on the
            // row through recycling.
            viewHolder.fragment_home_middle.setVisibility(View.VISIBLE);
            
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.fragment_home_middle.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {
            
            @Override
            public void onCreateContextMenu(ContextMenu conMenu, View view,
                ContextMenu.ContextMenuInfo menuInfo)
            {
            }
        });
        
        // Each field from here on is set on every bind, because a recycled row still shows the
        // previous entry's values until they are overwritten.
        viewHolder.tv_mark.setVisibility(View.GONE);
        viewHolder.tv_leftTop.setText(data.get(position).title);
        viewHolder.tv_rightTop.setText(data.get(position).district);
        
        viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
        // Tags fill at most two views: a null array hides both, a one-element array can fill only
        // tv_rightBottom, and two or more fill tv_rightBottom and tv_right5 from the first two
        // elements, each hidden when its text is null or empty. For example ["Perm", ""] shows
        // "Perm" and hides tv_right5. An empty array matches neither branch, so both views keep
        // the visibility and text the row's previous binding left.
        if (data.get(position).tagArr != null) {
            
            if (data.get(position).tagArr.length == 1) {
                if (TextUtils.isEmpty(data.get(position).tagArr[0])) {
                    viewHolder.tv_rightBottom.setVisibility(View.GONE);
                }
                else {
                    viewHolder.tv_rightBottom.setVisibility(View.VISIBLE);
                    viewHolder.tv_rightBottom.setText(data.get(position).tagArr[0]);
                }
                
                viewHolder.tv_right5.setVisibility(View.GONE);
                
            }
            else if (data.get(position).tagArr.length >= 2) {
                if (TextUtils.isEmpty(data.get(position).tagArr[0])) {
                    viewHolder.tv_rightBottom.setVisibility(View.GONE);
                }
                else {
                    viewHolder.tv_rightBottom.setVisibility(View.VISIBLE);
                    viewHolder.tv_rightBottom.setText(data.get(position).tagArr[0]);
                }
                
                // Elements after the second are never displayed.
                if (!TextUtils.isEmpty(data.get(position).tagArr[1])) {
                    viewHolder.tv_right5.setVisibility(View.VISIBLE);
                    viewHolder.tv_right5.setText(data.get(position).tagArr[1]);
                }
                else {
                    viewHolder.tv_right5.setVisibility(View.GONE);
                }
            }
            
        }
        else {
            viewHolder.tv_rightBottom.setVisibility(View.GONE);
            viewHolder.tv_right5.setVisibility(View.GONE);
        }
        
        // The listener captures the final position and reads data only when tapped, so it uses
        // whatever entry sits at that index at tap time.
        viewHolder.fragment_home_middle.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                String shopId = data.get(position).shopid;
                Intent intent = new Intent(mContext, ShopHomeActivity.class);
                intent.putExtra("shopId", shopId);
                mContext.startActivity(intent);
            }
        });
        String urlH = data.get(position).banner;
        urlH += "@";
        urlH += "258h_1pr";
        urlH += ".jpg";
        
        // The load is requested on every bind against the row's ImageView, with the display
        // options BrisarioApplication.getDisplayGSOptions returns for this context.
        ImageLoader.getInstance().displayImage(urlH, viewHolder.iv_icon,
            BrisarioApplication.getDisplayGSOptions(mContext));
        return convertView;
    }
    
    /**
     * Caches a row's child views so the lookups run once per inflated row; fragment_home_middle
     * refers to the layout's fragment_collect_middle view.
     */
    public class ViewHolder
    {
        private ImageView iv_icon;
        
        private TextView tv_mark;// 标记
        
        private TextView tv_leftTop;
        
        private TextView tv_rightTop;
        
        private TextView tv_right5;
        
        private TextView tv_leftBottom;
        
        private TextView tv_rightBottom;
        
        private RelativeLayout fragment_home_middle;
        
        private RelativeLayout fragment_home_bottom;
        
    }
}
