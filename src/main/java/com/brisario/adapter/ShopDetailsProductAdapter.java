/*
 * Renders ProductInfo items as rows of the fragment_home_product layout, choosing between two
 * looks by the item's senior field. A senior value of "0" gets a grey background, a service time
 * in minutes, fixed right margins, a label icon and a coloured "VIP ￥" price; any other value gets
 * a white background, the brief description, the margins recorded when the row was inflated, the
 * product image and a plain "￥" price. Both looks show the original store price, struck through
 * when no "uin" value can be read from FileUtils. Tapping the row's rl_shop area opens
 * GoodsDetailsActivity with the position and product id. Because rows are recycled, each branch
 * sets every property the other branch changes.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.R;
import com.brisario.item.ProductInfo;
import com.brisario.util.MarginUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopDetailsProductAdapter extends BaseAdapter
{
    
    private Context mContext;
    
    /**
     * Held by reference and indexed by position in every adapter method, so it must not change
     * size without the list view being told.
     */
    private ArrayList<ProductInfo> data;
    
    public ShopDetailsProductAdapter(Context context, ArrayList<ProductInfo> data)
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
        // Inflation and the view lookups happen only here; recycled rows reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_product, null);
            viewHolder = new ViewHolder();
            viewHolder.fl_shop = (FrameLayout)convertView.findViewById(R.id.fl_shop);
            viewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            viewHolder.iv_shopcontent_item_icon =
                (ImageView)convertView.findViewById(R.id.iv_shopcontent_item_icon);
            viewHolder.tv_mark = (TextView)convertView.findViewById(R.id.tv_mark);
            viewHolder.rl_shopcontent_item =
                (RelativeLayout)convertView.findViewById(R.id.rl_shopcontent_item);
            viewHolder.rl_shop = (RelativeLayout)convertView.findViewById(R.id.rl_shop);
            viewHolder.tv_leftTop = (TextView)convertView.findViewById(R.id.tv_leftTop);
            viewHolder.tv_rightTop = (TextView)convertView.findViewById(R.id.tv_rightTop);
            viewHolder.tv_leftBottom = (TextView)convertView.findViewById(R.id.tv_leftBottom);
            viewHolder.tv_rightBottom = (TextView)convertView.findViewById(R.id.tv_rightBottom);
            // The margins are read once from the freshly inflated layout and kept in the holder,
            // so the non-"0" branch can put them back after a "0" binding has changed them on the
            // same recycled row.
            viewHolder.rightTopMargins = MarginUtils.getMargins(viewHolder.tv_rightTop);
            viewHolder.rightBottomMargins = MarginUtils.getMargins(viewHolder.tv_rightBottom);
            
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Both prices go through StringUtils.convertStrToPoint2 before display; the present price
        // is used by both branches, the original price only in the "门店价 ￥" text.
        String price = StringUtils.convertStrToPoint2(data.get(position).presentPrice);
        viewHolder.tv_leftTop.setText(data.get(position).title);
        String senior = data.get(position).senior;
        
        String originalprice = StringUtils.convertStrToPoint2(data.get(position).oreiginalPrice);
        viewHolder.tv_rightBottom.setText("门店价 ￥" + originalprice);
        // The mark is made visible with "COLLECTION" for every row and then hidden again inside
        // the senior "0" branch, so only the other rows end up showing it.
        viewHolder.tv_mark.setVisibility(View.VISIBLE);
        viewHolder.tv_mark.setText("COLLECTION");
        // senior is compared with equals on the field itself, so it must be non-null; only the
        // exact string "0" selects this branch.
        if (data.get(position).senior.equals("0")) {
            viewHolder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#eaeaea"));
            viewHolder.tv_leftBottom.setText(data.get(position).serviceTime + "分钟");
            
            // setMargins changes the existing LayoutParams objects, values in pixels: 40 on the
            // right for both price views and 25 below tv_rightBottom. These persist on the
            // recycled row until the other branch re-applies the stored margins.
            LinearLayout.LayoutParams lp_bottom =
                (LinearLayout.LayoutParams)viewHolder.tv_rightBottom.getLayoutParams();
            lp_bottom.setMargins(0, 0, 40, 25);
            LinearLayout.LayoutParams lp_top =
                (LinearLayout.LayoutParams)viewHolder.tv_rightTop.getLayoutParams();
            lp_top.setMargins(0, 0, 40, 0);
            viewHolder.tv_rightTop.setLayoutParams(lp_top);
            viewHolder.tv_rightBottom.setLayoutParams(lp_bottom);
            
            viewHolder.tv_mark.setVisibility(View.GONE);
            viewHolder.iv_shopcontent_item_icon.setVisibility(View.VISIBLE);
            viewHolder.fl_shop.setVisibility(View.GONE);
            
            // The whole "VIP ￥" plus price text takes the welcome_color1 colour, while the size
            // span covers indices 0 to vipStr.length() - 1, that is 0 to 4, so for price "12.50"
            // only "VIP " is drawn at 10dp and "￥12.50" keeps the view's text size.
            String vipStr = "VIP ￥";
            SpannableStringBuilder ssb_vip = new SpannableStringBuilder(vipStr + price);
            ssb_vip.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.welcome_color1)),
                0, ssb_vip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb_vip.setSpan(new AbsoluteSizeSpan(10, true), 0, vipStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_rightTop.setText(ssb_vip);
            
            // The label icon is loaded without display options, unlike the product image in the
            // other branch.
            ImageLoader.getInstance().displayImage(data.get(position).labelIcon,
                viewHolder.iv_shopcontent_item_icon);
        }
        else {
            // Undoes the "0" branch's changes for a recycled row: stored margins back, white
            // background, product frame shown and label icon hidden.
            viewHolder.tv_leftBottom.setText(data.get(position).briefDesc);
            MarginUtils.applyMargins(viewHolder.tv_rightTop, viewHolder.rightTopMargins);
            MarginUtils.applyMargins(viewHolder.tv_rightBottom, viewHolder.rightBottomMargins);
            viewHolder.rl_shopcontent_item.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.fl_shop.setVisibility(View.VISIBLE);
            viewHolder.iv_shopcontent_item_icon.setVisibility(View.GONE);
            
            String url = data.get(position).imageUrl;
            url += "@";
            url += "258h_1pr";
            url += ".jpg";
            ImageLoader.getInstance().displayImage(url, viewHolder.iv_icon,
                BrisarioApplication.getDisplayProductOptions(mContext));
            viewHolder.tv_rightTop.setText("￥" + price);
        }
        
        // Strike-through is added with OR and removed with AND-NOT so the view's other paint flags
        // are kept; both cases are handled because a recycled row keeps whatever flags it had.
        String uin = FileUtils.readAccessToken(mContext, "uin");
        if (TextUtils.isEmpty(uin)) {
            viewHolder.tv_rightBottom.setPaintFlags(viewHolder.tv_rightBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            viewHolder.tv_rightBottom.setPaintFlags(viewHolder.tv_rightBottom.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        
        // The final position is captured, and productid is read from data at tap time; the
        // position is also passed as the "index" extra.
        viewHolder.rl_shop.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putString("productid", data.get(position).productid);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    
    /**
     * Caches the row's views plus the two margin arrays read at inflation, so each inflated row
     * carries its own baseline margins.
     */
    public class ViewHolder
    {
        private FrameLayout fl_shop;
        
        private ImageView iv_icon;
        
        private ImageView iv_shopcontent_item_icon;
        
        private TextView tv_mark;// 标记
        
        private RelativeLayout rl_shopcontent_item;
        
        private RelativeLayout rl_shop;
        
        private TextView tv_leftTop;
        
        private TextView tv_rightTop;
        
        private TextView tv_leftBottom;
        
        private TextView tv_rightBottom;
        
        private RelativeLayout fragment_home_bottom;
        
        /**
         * Baseline margins for tv_rightTop and tv_rightBottom, reused by every later non-"0" bind
         * of this row.
         */
        private int[] rightTopMargins;
        
        private int[] rightBottomMargins;
        
    }
}
