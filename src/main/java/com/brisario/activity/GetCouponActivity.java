/*
 * Shows a list of coupons in a pull-to-refresh list and lets the user claim them. Each onResume
 * picks a request by whether a "uin" value is stored. With one, it checks coupons for that user;
 * without one, it fetches the plain list; both use the ids held by ShopHomeEngine. Replies are
 * parsed into the list GetCouponModel holds, and the adapter displays that list: the first
 * successful load either builds the adapter or shows an empty-state panel, and later loads only
 * redraw. Tapping a claimable row starts a claim, or opens WXEntryActivity when no token is
 * stored, and a successful claim switches the matching coupons to the claimed state.
 */
package com.brisario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.engine.GetCouponEngine;
import com.brisario.engine.RetEngine;
import com.brisario.engine.ShopHomeEngine;
import com.brisario.item.GetCouponInfo;
import com.brisario.model.GetCouponModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The adapter field is null until a load finds data, and both list tasks check it to choose
 * between building the list and redrawing it.
 */
public class GetCouponActivity extends BaseActivity {

    /**
     * Stays null until a successful load returns a non-empty list; the adapter's claim task calls
     * notifyDataSetChanged on this field.
     */
    GetCouponAdapter adapter;

    @ViewInject(id = R.id.lv)
    PullToRefreshListView lv;

    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.btn_left)
    ImageView btn_left;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;
    @ViewInject(id = R.id.btn_right)
    ImageView btn_right;
    @ViewInject(id = R.id.tv_center)
    TextView tv_center;

    /**
     * Panel shared by two states: no connection when the screen is created, and the empty-coupon
     * message that empty() writes into it.
     */
    @ViewInject(id = R.id.no_network)
    LinearLayout no_network;
    @ViewInject(id = R.id.tv_network)
    TextView tv_network;
    @ViewInject(id = R.id.btn_network)
    Button btn_network;
    @ViewInject(id = R.id.iv_network)
    ImageView iv_network;

    /**
     * Filled from the launching intent's extras by getBuddle; the list requests in onResume take
     * their ids from ShopHomeEngine instead.
     */
    private String id;
    /**
     * When extras exist but lack "type", getBuddle replaces this default with null, since
     * Bundle.getString returns null for a missing key.
     */
    private String type = "1";
    private String shopname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcoupon);
        myContext = this;
        // Network is checked only once here; onResume still starts a request either way, and a
        // successful non-empty load hides the panel again.
        if (TANetWorkUtil.isNetworkAvailable(myContext)) {
            no_network.setVisibility(View.GONE);
        } else {
            no_network.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without extras, all three fields keep their earlier values.
     */
    private void getBuddle() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getString("ids");
            type = mBundle.getString("type");
            shopname = mBundle.getString("shopname");
        }
    }

    @Override
    protected void initData() {
        tv_left.setText("");
        tv_center.setText("领取礼券");
        tv_right.setText("");
        btn_left.setImageResource(R.drawable.return_btn_bg);
        // PULL_FROM_END lets the list be pulled only from its bottom edge; this class sets no
        // refresh listener, so pulling starts no load here.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        getBuddle();
    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(onClick);
        btn_right.setOnClickListener(onClick);
        btn_network.setOnClickListener(onClick);

    }

    /**
     * Reuses the no-network panel as the empty state: the settings button is hidden and the image
     * and message are swapped.
     */
    private void empty() {
        no_network.setVisibility(View.VISIBLE);
        btn_network.setVisibility(View.GONE);
        iv_network.setImageResource(R.drawable.default_img_bg_logo);
        tv_network.setText("优惠券已被抢光了，明天再来看看吧");
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both title-bar buttons close the screen; the network button hands off to gosetting
            // from BaseActivity.
            switch (v.getId()) {
                case R.id.btn_left:
                    finish();
                    break;
                case R.id.btn_right:
                    finish();
                    break;
                case R.id.btn_network:
                    gosetting();
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, so the analytics page span covers the
        // time the screen is in front.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // The stored "uin" value decides the request: a non-empty value is sent as the user
        // argument to the check endpoint, and an empty one falls back to the list endpoint with an
        // empty user argument. Because this runs on every resume, coming back from the login
        // screen reloads the list.
        String name = FileUtils.readAccessToken(myContext, "uin");
        if (!TextUtils.isEmpty(name)) {
            new GetCouponTask().execute(ShopHomeEngine.getInstance().getIds(),
                    name);
        } else {
            new GetListTask().execute(ShopHomeEngine.getInstance().getIds(), "");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the VM may ignore it.
        System.gc();
    }

    /**
     * Fetches the coupon list without a user; doInBackground returns the reply re-serialized by
     * fastjson, or an empty string if the post or parse throws.
     */
    public class GetListTask extends AsyncTask<String, Void, String> {

        // 第一个执行方法
        @Override
        protected void onPreExecute() {
        }

        // 第二个执行方法,onPreExecute()执行完后执行
        @Override
        protected String doInBackground(String... params) {
            String strContent = "";
            try {
                // The reply is round-tripped through JSONObject.parse and toString, so a reply
                // that is not JSON throws here and leaves strContent empty.
                strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
                        Protocol.getInstance().makeGetShopCouponRequest(
                                params[0], params[1]),
                        "get_list.htm")).toString();
            } catch (Exception e) {
                // On any exception the trace is printed and parseJSON still runs on whatever
                // strContent holds.
                e.printStackTrace();
            }
            return strContent;
        }

        // doInBackground返回时触发,result就是doInBackground的返回值
        @Override
        protected void onPostExecute(String strContent) {
            // Parsed here, on the UI thread: the parse refills the list that the adapter shows.
            Integer result = GetCouponEngine.getInstance().parseJSON(strContent);
            // A null result from parseJSON leaves the screen as it is, with no message.
            if (null == result) {

            } else {
                switch (result.intValue()) {
                    case 0:
                        // The first success decides the view. Empty data shows the empty panel and
                        // leaves adapter null, so a later success is again treated as a first
                        // load. Non-empty data builds the adapter on the model's list and hides
                        // the panel.
                        if (adapter == null) {
                            if (GetCouponModel.getInstance().getData()
                                    .isEmpty()) {
                                empty();
                            } else {
                                adapter = new GetCouponAdapter(myContext,
                                        GetCouponModel.getInstance().getData());
                                lv.setAdapter(adapter);
                                no_network.setVisibility(View.GONE);
                            }
                        } else {
                            // Later successes only redraw; the adapter keeps the list reference it
                            // was given at construction, so it shows new rows only if the model
                            // refilled that same list.
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        // Shows the message held in BrisarioApplication.errorMsg for any non-zero
                        // result code.
                        Toast.makeText(myContext, BrisarioApplication.errorMsg,
                                Toast.LENGTH_SHORT).show();
                        break;
                }

            }

        }

    }

    /**
     * Same flow as GetListTask, but posts the stored user value to the check endpoint. Inside
     * GetCouponAdapter this name resolves to the adapter's own nested GetCouponTask, a different
     * class taking three arguments.
     */
    public class GetCouponTask extends AsyncTask<String, Void, String> {

        // 第一个执行方法
        @Override
        protected void onPreExecute() {
        }

        // 第二个执行方法,onPreExecute()执行完后执行
        @Override
        protected String doInBackground(String... params) {
            String strContent = "";
            try {
                strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
                        Protocol.getInstance().makeGetShopCouponRequest(
                                params[0], params[1]),
                        "api/check_coupons.htm")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strContent;
        }

        // doInBackground返回时触发,result就是doInBackground的返回值
        @Override
        protected void onPostExecute(String strContent) {
            // Parsed here, on the UI thread: the parse refills the list that the adapter shows.
            Integer result = GetCouponEngine.getInstance().parseJSON(strContent);
            if (null == result) {

            } else {
                switch (result.intValue()) {
                    case 0:
                        if (adapter == null) {
                            if (GetCouponModel.getInstance().getData()
                                    .isEmpty()) {
                                empty();
                            } else {
                                adapter = new GetCouponAdapter(myContext,
                                        GetCouponModel.getInstance().getData());
                                lv.setAdapter(adapter);
                                no_network.setVisibility(View.GONE);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        Toast.makeText(myContext, BrisarioApplication.errorMsg,
                                Toast.LENGTH_SHORT).show();
                        break;
                }

            }

        }

    }

    @Override
    public void initMainLogin() {
        // FLAG_ACTIVITY_SINGLE_TOP reuses WXEntryActivity if it is already at the top of the task
        // instead of stacking a second copy.
        Intent intent = new Intent(myContext, WXEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Binds GetCouponInfo items to rows; it reads the list it was constructed with on every
     * getCount, getItem and getView.
     */
    public class GetCouponAdapter extends BaseAdapter {
        private ArrayList<GetCouponInfo> data;// 定义数据。
        private Context mContext;// 运行上下文

        public GetCouponAdapter(Context context, ArrayList<GetCouponInfo> list) {
            mContext = context;
            data = list;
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
            // Position doubles as the id, so ids follow list order rather than the coupon.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the ViewHolder in the tag sparing the
            // findViewById lookups on reuse. Because rows are reused, each branch below must set
            // every view it changes.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_getcoupon_list_item2, null);
                holder = new ViewHolder();

                holder.tv_desc = (TextView) convertView
                        .findViewById(R.id.tv_desc);
                holder.tv_desc = (TextView) convertView
                        .findViewById(R.id.tv_desc);

                holder.tv_end_time = (TextView) convertView
                        .findViewById(R.id.tv_end_time);

                holder.tv_key = (TextView) convertView
                        .findViewById(R.id.tv_key);

                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);

                holder.tv_value = (TextView) convertView
                        .findViewById(R.id.tv_value);

                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.tv_status);

                holder.iv_line = (ImageView) convertView
                        .findViewById(R.id.iv_line);
                holder.rl_coupon = (RelativeLayout) convertView
                        .findViewById(R.id.rl_coupon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The check is on the exact string, not the number: "0" or "0.00" shows FREE, while
            // "0.0" or "5.0" is shown as a price.
            String key = data.get(position).couponSum;
            if (key.equals("0.00") || key.equals("0")) {
                key = "FREE";
                holder.tv_key.setText(key);
                holder.tv_value.setText(data.get(position).limit);
            } else {
                String keyword = "￥ " + data.get(position).couponSum;
                // keyword.indexOf(keyword.substring(0, 1)) always finds the first character at
                // index 0, so the span is [0, 1). For couponSum "50", keyword is "￥ 50" and only
                // "￥" gets the 18dp size.
                SpannableStringBuilder style = new SpannableStringBuilder(
                        keyword);
                // 放大货币符号
                style.setSpan(
                        new AbsoluteSizeSpan(18, true),
                        0,
                        keyword.indexOf(keyword.substring(0, 1)) + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_key.setText(style);
                holder.tv_value.setText(data.get(position).limit);
            }


            // release_end_time must be a decimal long string; Long.parseLong throws
            // NumberFormatException otherwise, and nothing here catches it.
            holder.tv_end_time.setText(NumberUtil.getNormalTime2(Long
                    .parseLong(data.get(position).release_end_time))
                    + " 截止");
            holder.tv_title.setText(data.get(position).title);
            holder.tv_desc.setText(data.get(position).desc);

            // receiveStatus 0 is claimable and drawn dark; 1 and 2 are greyed with the third line
            // image and differ only in their label. Any other value sets nothing, so a recycled
            // row keeps its previous item's label and colors.
            if (data.get(position).receiveStatus == 0) {
                holder.tv_status.setText("领取");
                holder.tv_status.setBackgroundColor(Color
                        .parseColor("#121313"));
                holder.tv_desc.setTextColor(Color.parseColor("#121313"));
                holder.tv_key.setTextColor(Color.parseColor("#121313"));
                holder.tv_value.setTextColor(Color.parseColor("#121313"));
                holder.tv_title.setTextColor(Color.parseColor("#121313"));
                holder.tv_title.setTextColor(Color.parseColor("#121313"));
                holder.tv_end_time.setTextColor(Color.parseColor("#121313"));
                holder.iv_line.setImageResource(R.drawable.coupon_img_line_1);
            } else if (data.get(position).receiveStatus == 1) {
                holder.tv_status.setText("已抢完");
                holder.tv_desc.setTextColor(Color.parseColor("#888888"));
                holder.tv_key.setTextColor(Color.parseColor("#888888"));
                holder.tv_value.setTextColor(Color.parseColor("#888888"));
                holder.tv_title.setTextColor(Color.parseColor("#888888"));
                holder.tv_title.setTextColor(Color.parseColor("#888888"));
                holder.tv_status.setBackgroundColor(Color
                        .parseColor("#888888"));
                holder.tv_end_time.setTextColor(Color.parseColor("#888888"));

                holder.iv_line.setImageResource(R.drawable.coupon_img_line_3);
            } else if (data.get(position).receiveStatus == 2) {
                holder.tv_status.setText("已领取");
                holder.tv_status.setBackgroundColor(Color
                        .parseColor("#888888"));
                holder.tv_desc.setTextColor(Color.parseColor("#888888"));
                holder.tv_key.setTextColor(Color.parseColor("#888888"));
                holder.tv_value.setTextColor(Color.parseColor("#888888"));
                holder.tv_title.setTextColor(Color.parseColor("#888888"));
                holder.tv_title.setTextColor(Color.parseColor("#888888"));
                holder.tv_end_time.setTextColor(Color.parseColor("#888888"));
                holder.iv_line.setImageResource(R.drawable.coupon_img_line_3);
            }

            // A new listener is set on every bind so it captures this row's position; a tap does
            // anything only while that item's receiveStatus is 0.
            holder.tv_status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (data.get(position).receiveStatus == 0) {
                        String token = FileUtils.readAccessToken(mContext,
                                "uin");
                        // The reply to the claim marks the coupon by the couponId sent with it.
                        if (!TextUtils.isEmpty(token)) {

                            // Arguments go in the order the nested task expects: token, an empty
                            // second argument, then the couponId, which the task keeps for
                            // updating the item.
                            new GetCouponTask().execute(token, "",
                                    data.get(position).couponId);
                        } else {
                            // With no stored token, the login screen is opened instead of sending
                            // a claim.
                            initMainLogin();
                        }

                    }

                }

            });

            return convertView;
        }

        /**
         * Holds the row's views and is stored as the row's tag for reuse.
         */
        public class ViewHolder {
            private TextView tv_key;
            private TextView tv_end_time;
            private TextView tv_value;
            private TextView tv_status;
            private TextView tv_title;
            private TextView tv_desc;
            private ImageView iv_line;
            private RelativeLayout rl_coupon;

        }

        /**
         * Claims one coupon. Unlike the list tasks, it parses the reply with RetEngine on the
         * background thread and hands only the result code to onPostExecute.
         */
        public class GetCouponTask extends AsyncTask<String, Void, Integer> {

            private String couponId;

            // 第一个执行方法
            @Override
            protected void onPreExecute() {
            }

            // 第二个执行方法,onPreExecute()执行完后执行
            @Override
            protected Integer doInBackground(String... params) {
                // couponId is saved from params[2] before the request so onPostExecute can find
                // the claimed item; callers must pass three arguments, or this throws
                // ArrayIndexOutOfBoundsException.
                couponId = params[2];
                String strContent = "";
                try {
                    strContent = JSONObject.parse(BrisarioNetLib.getInstance(mContext).post(
                            Protocol.getInstance().makeGetCouponRequest(
                                    params[0], params[1], params[2]),
                            "receive_coupon.htm")).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the post or parse failed, RetEngine parses the empty string.
                return RetEngine.getInstance().parseJSON(strContent);
            }

            // doInBackground返回时触发,result就是doInBackground的返回值
            @Override
            protected void onPostExecute(Integer result) {
                if (null == result) {

                } else {
                    switch (result.intValue()) {
                        case 0:
                            FileUtils.readAccessToken(myContext, "uin");
                            // Every model item whose couponId equals the claimed one becomes
                            // status 2, the claimed state, and TextUtils.equals treats two nulls
                            // as equal. The list is then redrawn through the activity's adapter
                            // field.
                            for (GetCouponInfo info : GetCouponModel.getInstance().getData()) {
                                if (TextUtils.equals(info.couponId, couponId)) {
                                    info.receiveStatus = 2;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        default:
                            // One error code gets a fixed monthly-limit message; every other code
                            // shows errorMsg unchanged.
                            if (BrisarioApplication.errorMsg
                                    .equals("RESULT_ID_ERROR_TRYOUT_LIMIT_RECEIVE")) {
                                Toast.makeText(mContext, "您本月的内购券次数已领取完",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(myContext,
                                        BrisarioApplication.errorMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }

                }

            }

        }

    }
}
