/*
 * Lists the user's orders, one IndentInfo per row, and opens a detail screen when a row is tapped.
 * Each row is joined to the MyOrderModel singleton. The order's product_id selects a product for
 * name, title and image, and its shop_id selects a shop for address, phone or title. The status
 * field picks the order stage and with it the destination: 0 opens OrderActivity, 1 opens
 * WaitingActivity and 2 opens PayedActivity, each with its own set of extras. The model's product
 * and shop lists must be filled before rows are shown or tapped; otherwise rows show blanks and
 * taps do nothing.
 */
package com.brisario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.activity.OrderActivity;
import com.brisario.activity.PayedActivity;
import com.brisario.activity.R;
import com.brisario.activity.WaitingActivity;
import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.util.NumberUtil;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的`订单Adapter
 */
public class TechDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<IndentInfo> data;
    /**
     * Read when a row is tapped, not when it is drawn, so changing it affects the next tap without
     * redrawing the list. Values other than 0, 1 and 2 make taps do nothing.
     */
    private int status = 0; // 状态，判断应该进入哪个页面

    public TechDetailsAdapter(Context mContext, ArrayList<IndentInfo> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; its size is the row count.
        return data.size();
    }

    /**
     * 设置订单所处的阶段 0->预约中 1->待付款 2->已支付
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取状态
     */
    public int getStatus() {
        return status;
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Rows are inflated once and their child views cached in a ViewHolder tag. Everything
        // below rebinds every field, because a recycled row still carries the previous order's
        // text, picture and listeners.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_personal_my_order_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.rl_myorder = (RelativeLayout) convertView.findViewById(R.id.rl_myorder);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.rl_myorder.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            }
        });
        // A fresh listener per bind captures this row's position. The handler reads data and the
        // model at tap time, so it sees any changes made since the row was drawn.
        viewHolder.rl_myorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stage 0 looks for the first product whose productid equals the order's
                // product_id and stops at the break. If no product matches, the tap does nothing.
                if (getStatus() == 0) {// 预约中
                    int size = MyOrderModel.getInstance().getProduct().size();
                    for (int i = 0; i < size; i++) {
                        if (data.get(position).product_id.equals(MyOrderModel.getInstance()
                                .getProduct().get(i).productid)) {
                            Bundle bundl = new Bundle();
                            // Here index is the row position in the order list, whereas the stage
                            // 1 branch passes the matched product's index in the model.
                            bundl.putInt("index", position);
                            bundl.putString("title", MyOrderModel.getInstance().getProduct()
                                    .get(i).title);
                            bundl.putString("phone", data.get(position).phone);
                            bundl.putBoolean("myorder", true);
                            // appointment_time must hold a numeric string; Long.parseLong throws
                            // NumberFormatException otherwise.
                            bundl.putString(
                                    "appointment_time",
                                    NumberUtil.getNormalTime2(Long.parseLong(data.get(position).appointment_time)));
                            bundl.putString("productid", MyOrderModel.getInstance().getProduct()
                                    .get(i).productid);
                            bundl.putString("shopid", MyOrderModel.getInstance().getProduct()
                                    .get(i).shopid);
                            bundl.putString("subtitle", MyOrderModel.getInstance().getProduct()
                                    .get(i).subtitle);
                            // Needs the product to have at least one image URL in arr, or
                            // ArrayIndexOutOfBoundsException is thrown.
                            bundl.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);
                            bundl.putString("presentPrice", MyOrderModel.getInstance().getProduct()
                                    .get(i).presentPrice);
                            bundl.putString("serviceTime", MyOrderModel.getInstance().getProduct()
                                    .get(i).serviceTime);
                            // The shop loop does not stop at a match, so if several shops share
                            // the order's shop_id, the last one's address and coordinates win.
                            // With no match, these three keys are simply absent from the extras.
                            for (int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++) {
                                String s = data.get(position).shop_id;
                                String s2 = MyOrderModel.getInstance().getShop().get(j).shopid;
                                if (data.get(position).shop_id.equals(MyOrderModel.getInstance()
                                        .getShop().get(j).shopid)) {
                                    bundl.putString("address", MyOrderModel.getInstance().getShop()
                                            .get(j).address);
                                    bundl.putString("latitude", MyOrderModel.getInstance().getShop()
                                            .get(j).latitude);
                                    bundl.putString("longitude", MyOrderModel.getInstance()
                                            .getShop().get(j).longitude);
                                }
                            }
                            Intent intent = new Intent(mContext, OrderActivity.class);
                            intent.putExtras(bundl);
                            mContext.startActivity(intent);
                            break;
                        }
                    }
                } else if (status == 1) {// 待付款
                    // 判断哪个item为product_id的集合
                    int size = MyOrderModel.getInstance().getProduct().size();
                    for (int i = 0; i < size; i++) {
                        if (data.get(position).product_id.equals(MyOrderModel.getInstance()
                                .getProduct().get(i).productid)) {
                            Bundle bundl = new Bundle();
                            // Index of the matched product in the model's product list, not the
                            // row position.
                            bundl.putInt("index", i);
                            bundl.putString("service_length", data.get(position).service_length);
                            // The formatted appointment time is sent under the create_time key.
                            bundl.putString("create_time",
                                    NumberUtil.getNormalTime2(Long.parseLong(data.get(position).appointment_time)));
                            bundl.putString("indent_id", data.get(position).indent_id);
                            bundl.putString("phone", data.get(position).phone);
                            bundl.putString("code", data.get(position).code);
                            bundl.putString("title", MyOrderModel.getInstance().getProduct()
                                    .get(i).title);
                            bundl.putString("icon", MyOrderModel.getInstance().getProduct().get(i).icon);
                            bundl.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);
                            bundl.putString("price", data.get(position).price);
                            // As in stage 0, the last shop with a matching id supplies shop_phone
                            // and subtitle. Here subtitle is the shop's title rather than the
                            // product's subtitle.
                            for (int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++) {
                                if (data.get(position).shop_id.equals(MyOrderModel.getInstance()
                                        .getShop().get(j).shopid)) {
                                    bundl.putString("shop_phone", MyOrderModel.getInstance()
                                            .getShop().get(j).phone);
                                    bundl.putString("subtitle", MyOrderModel.getInstance().getShop()
                                            .get(j).title);
                                }
                            }
                            Intent intent = new Intent(mContext, WaitingActivity.class);
                            intent.putExtras(bundl);
                            mContext.startActivity(intent);
                            break;
                        }
                    }

                } else if (status == 2) {// 已支付
                    // 判断哪个item为product_id的集合
                    int size = MyOrderModel.getInstance().getProduct().size();
                    for (int i = 0; i < size; i++) {
                        if (data.get(position).product_id.equals(MyOrderModel.getInstance()
                                .getProduct().get(i).productid)) {
                            // Stage 2 sends only the title, identifiers, first image, price and
                            // code. The product id comes from the order itself rather than from
                            // the matched product.
                            Bundle bundl = new Bundle();
                            bundl.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);
                            bundl.putString("product_id", data.get(position).product_id);
                            bundl.putString("indent_id", data.get(position).indent_id);
                            bundl.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);
                            bundl.putString("price", data.get(position).price);
                            bundl.putString("code", data.get(position).code);
                            for (int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++) {
                                if (data.get(position).shop_id.equals(MyOrderModel.getInstance()
                                        .getShop().get(j).shopid)) {
                                    bundl.putString("subtitle", MyOrderModel.getInstance().getShop()
                                            .get(j).title);
                                }
                            }
                            Intent intent = new Intent(mContext, PayedActivity.class);
                            intent.putExtras(bundl);
                            mContext.startActivity(intent);
                            break;
                        }
                    }

                }
            }
        });
        // Fields are blanked and the icon reset first, so a recycled row whose order has no
        // matching product does not keep the previous row's name, title or picture. A null URI
        // makes ImageLoader show whatever the display options define for an empty URI.
        viewHolder.tv_name.setText("");
        viewHolder.tv_title.setText("");
        ImageLoader.getInstance().displayImage(null, viewHolder.iv_icon,
                BrisarioApplication.getDisplayHeadImageOptions(mContext));
        int size = MyOrderModel.getInstance().getProduct().size();
        // Unlike the click handler, this loop does not break, so when several products share the
        // id, the last match is what the row shows.
        for (int i = 0; i < size; i++) {
            if (data.get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)) {
                viewHolder.tv_name.setText(MyOrderModel.getInstance().getProduct().get(i).shopName);
                viewHolder.tv_title.setText(MyOrderModel.getInstance().getProduct().get(i).title);
                ImageLoader.getInstance().displayImage(
                        MyOrderModel.getInstance().getProduct().get(i).arr[0], viewHolder.iv_icon,
                        BrisarioApplication.getDisplayHeadImageOptions(mContext));
            }
        }
        // The price comes from the order, not the product. It is formatted by
        // StringUtils.convertStrToPoint2 and prefixed with the currency sign and a colon.
        String price = "￥:" + StringUtils.convertStrToPoint2(data.get(position).price);
        viewHolder.tv_price.setText(price);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        private ImageView iv_icon;
        private RelativeLayout rl_myorder;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_title;
    }

}
