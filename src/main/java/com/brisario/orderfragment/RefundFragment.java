/*
 * Shows refund orders (status "3") from the shared MyOrderModel in a pull-up list. MainFragment
 * fetches the first rows and calls showView, which binds a new adapter to the shared list. When
 * the last row becomes visible, OrderListMoreTask fetches the next rows starting from the current
 * count and refreshes that adapter. Tapping a row whose status is "3" or "4" opens WaitingActivity
 * through startRefund, passing the order, its product and its shop. The refresh flag keeps at most
 * one paging request in flight.
 */
package com.brisario.orderfragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.PayActivity;
import com.brisario.activity.R;
import com.brisario.activity.WaitingActivity;
import com.brisario.adapter.MyOrderAdapter;
import com.brisario.engine.MyOrderEngine;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

//退款
public class RefundFragment extends BaseFragment  {
    
    /**
     * Request arguments for the paging task, rebuilt on each load-more call.
     */
    private String param0;
    private String param1 = "0";
    private String param2;
    private String param3;
    private String type;
    private int style = 0;
    private String itemTitle;
    private PullToRefreshListView lv;
    /**
     * True from the start of a load-more request until its result comes back; it is also passed to
     * parseJSON.
     */
    private boolean refresh = false;
    private MyOrderAdapter adapter;
    
    public void setItemTitle(String str) {
        itemTitle = str;
    }
    public String getItemTitle() {
        return itemTitle;
    }
    public void setItemStyle(int style) {
        this.style = style;
    }
    public int getItemStyle() {
        return style;
    }
    
    /**
     * Needs the view to exist, since lv is set in initView. Each call replaces the adapter with a
     * new one over the current shared rows.
     */
    public void showView() {
        adapter = new MyOrderAdapter(getActivity(), 
                MyOrderModel.getInstance().getData());
        lv.setAdapter(adapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null, false);        
        initView(view);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    protected void initView(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.listview);
        lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Loads more only when the row count is a nonzero multiple of ten. Example: 20
                // rows sends offset "20", while 15 rows or 0 rows send nothing.
                if (!refresh && MyOrderModel.getInstance().getData().size() % 10 == 0
                        && MyOrderModel.getInstance().getData().size() != 0) {
                    refresh = true;
                    param0 = FileUtils.readAccessToken(getActivity(), "uin");
                    param1 = "3";
                    param2 = "0";
                    param3 = MyOrderModel.getInstance().getData().size() + "";
                    new OrderListMoreTask()
                            .execute(new String[] { param0, param1, param2,
                                    param3 });
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            // Model indexes run one below list positions because the pull-to-refresh list counts
            // its header row, so tapping position 3 reads row 2. Rows with other statuses do
            // nothing.
            String str = MyOrderModel.getInstance().getData().get(position - 1).status;   
            if(str.equals("3")) {
                startRefund(position - 1, "退款中");
            } else if (str.equals("4")) {
                startRefund(position - 1, "已退款");
            }
            }
        });
    }

    protected void initData() {
    }
    
    public class OrderListMoreTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            String content = "";
            byte[] jsonObject = null;
            try {
                jsonObject = BrisarioNetLib.getInstance(getActivity()).post(
                        Protocol.getInstance().makeIndentListRequest(
                                params[0], params[1], params[2], params[3]),
                        "api/indent.htm");
                content = JSONObject.parse(jsonObject).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // refresh is still true at this point, since only onPostExecute clears it.
            return MyOrderEngine.getInstance().parseJSON(content, refresh);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Reset on every completion so that a later page can still be requested.
            refresh = false;
            // Success only notifies the adapter, and nothing is updated if showView has not run
            // yet. Other codes show the app's stored error message, which is skipped once the
            // fragment is detached.
            if (result != null) {
                switch (result) {
                case 0:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), BrisarioApplication.errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(getActivity());
    }
    /**
     * Finds the product whose productid equals the row's product_id and opens PayActivity for the
     * first match; with no match, nothing opens. The coupon fields always carry the no-coupon
     * defaults: couponId "-1" and discount "0".
     */
    public void startPay(int position) {
        for (int i = 0; i < MyOrderModel.getInstance().getProduct().size(); i++) {
            if (MyOrderModel.getInstance().getData().get(position).product_id
                    .equals(MyOrderModel.getInstance().getProduct().get(i).productid)) {
                Bundle bundle = new Bundle();
                bundle.putString("indent_id", MyOrderModel.getInstance()
                        .getData().get(position).indent_id);
                bundle.putString("status", MyOrderModel.getInstance().getData()
                        .get(position).status);
                bundle.putString("title", MyOrderModel.getInstance().getProduct()
                        .get(i).title);
                bundle.putString("phone", MyOrderModel.getInstance().getData()
                        .get(position).phone);
                // appointment_time must be a numeric string because Long.parseLong throws
                // otherwise. The product's arr must also hold at least one entry for url.
                bundle.putString("create_time", NumberUtil.getNormalTime2(Long
                        .parseLong(MyOrderModel.getInstance().getData()
                                .get(position).appointment_time)));
                bundle.putString("productid", MyOrderModel.getInstance()
                        .getProduct().get(i).productid);
                bundle.putString("subtitle", MyOrderModel.getInstance()
                        .getData().get(position).service_length);
                bundle.putString("url", MyOrderModel.getInstance().getProduct()
                        .get(i).arr[0]);
                bundle.putString("shopname", MyOrderModel.getInstance().getData()
                        .get(position).shopName);
                bundle.putString("price", MyOrderModel.getInstance().getData()
                        .get(position).price);
                bundle.putString("oreiginalPrice", MyOrderModel.getInstance()
                        .getProduct().get(i).oreiginalPrice);
                bundle.putString("labelIcon", MyOrderModel.getInstance()
                        .getProduct().get(i).labelIcon);
                bundle.putString("name", "无可用优惠券");
                bundle.putString("couponId", "-1");
                bundle.putString("discount", "0");
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);    
                break;
            }
        }
    }
    /**
     * Uses the same product lookup as startPay but opens WaitingActivity with request code 1,
     * passing str as the status label, refunding or refunded.
     */
    public void startRefund(int position, String str) { 
        for (int i = 0; i < MyOrderModel.getInstance().getProduct().size(); i ++) {
            if (MyOrderModel.getInstance().getData().get(position).product_id
                    .equals(MyOrderModel.getInstance().getProduct().get(i).productid)) {
                       
                Bundle bundle = new Bundle();
                bundle.putString("status", str);
                bundle.putString("service_length", MyOrderModel.getInstance().getData()
                        .get(position).service_length);
                bundle.putString("product_id", MyOrderModel.getInstance().getProduct()
                        .get(i).productid);
                bundle.putString("employee_id", MyOrderModel.getInstance().getData()
                        .get(position).employee_id);
                // Both time fields must be numeric strings for Long.parseLong.
                bundle.putString("appointment_time", NumberUtil
                        .getNormalTime2(Long.parseLong(MyOrderModel.getInstance()
                                .getData().get(position).appointment_time)));
                bundle.putString("create_time", NumberUtil
                        .getNormalTime2(Long.parseLong(MyOrderModel.getInstance()
                                .getData().get(position).create_time)));
                bundle.putString("indent_id", MyOrderModel.getInstance().getData()
                        .get(position).indent_id);
                bundle.putString("phone", MyOrderModel.getInstance().getData()
                        .get(position).phone);
                bundle.putString("code", MyOrderModel.getInstance().getData()
                        .get(position).code);
                bundle.putString("title", MyOrderModel.getInstance().getProduct()
                        .get(i).title);    
                bundle.putString("type", MyOrderModel.getInstance().getProduct()
                        .get(i).type);
                bundle.putString("icon", MyOrderModel.getInstance().getProduct()
                        .get(i).labelIcon);
                bundle.putString("url", MyOrderModel.getInstance().getProduct()
                        .get(i).arr[0]);
                bundle.putString("price", MyOrderModel.getInstance().getData()
                        .get(position).price);
                bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct()
                        .get(i).oreiginalPrice);
                bundle.putString("presentPrice", MyOrderModel.getInstance().getProduct()
                        .get(i).presentPrice);
                // The shop loop has no break, so if several shops share the row's shop_id, the
                // last one's values win. With no matching shop, the shop keys are left out of the
                // bundle.
                for (int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++) {
                    if (MyOrderModel.getInstance().getData().get(position).shop_id
                            .equals(MyOrderModel.getInstance().getShop().get(j).shopid)) {
                        bundle.putString("shop_phone", MyOrderModel.getInstance().getShop()
                                .get(j).phone);
                        bundle.putString("subtitle", MyOrderModel.getInstance().getShop()
                                .get(j).title);
                        bundle.putString("address", MyOrderModel.getInstance().getShop()
                                .get(j).address);
                        bundle.putString("shopid", MyOrderModel.getInstance().getShop()
                                .get(j).shopid);
                        bundle.putString("latitude", MyOrderModel.getInstance().getShop().get(j).latitude);
                        bundle.putString("longitude", MyOrderModel.getInstance().getShop().get(j).longitude);
                    }
                    
                }
                
                Intent intent = new Intent(getActivity(), WaitingActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }
}
