/*
 * Runs the personal centre screen. It shows the user's avatar and name, badges for pending
 * payments and coupons, and a grid of entries, each leading to a user page. onViewCreated binds
 * the views, draws defaults and badges from UserModel, and attaches one shared click listener.
 * Login state is judged only by the stored "uin" value, read afresh on each use. When it is
 * present, ExtensionTask posts it in the background and redraws the badges from UserModel once the
 * result code is 0.
 */
package com.brisario.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.activity.personal.CollectGoodActivity;
import com.brisario.activity.personal.CollectShopActivity;
import com.brisario.activity.personal.MyOrderActivity;
import com.brisario.activity.setting.MainActivity;
import com.brisario.activity.user.AddressActivity;
import com.brisario.activity.user.LoginActivity;
import com.brisario.activity.user.ModifyActivity;
import com.brisario.adapter.MyGridAdapter;
import com.brisario.engine.ExtensionEngine;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心
 */

public class PersonalFragment extends BaseFragment {

    /**
     * Every view field is assigned in initView and stays null until onViewCreated runs. Several
     * ll_ fields are RelativeLayouts; only ll_person and ll_share are LinearLayouts.
     */
    private ImageView btn_right, iv_coupon;
    private RelativeLayout rl_myorder, rl_amilypass, rl_shopcollect, rl_goodcollect, rl_address,
            rl_coupon, ll_pay, ll_comment, ll_service;
    private TextView tv_name, tv_coupon, tv_icon;
    private CircleImageView iv_headicon;
    private MyGridView gv;
    private LinearLayout ll_person, ll_share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData and setListener dereference the fields it
        // assigns.
        initView(view);
        initData();
        setListener();
    }

    protected void initView(View view) {
        btn_right = (ImageView) view.findViewById(R.id.btn_right);
        iv_coupon = (ImageView) view.findViewById(R.id.iv_coupon);
        rl_myorder = (RelativeLayout) view.findViewById(R.id.rl_myorder);
        rl_amilypass = (RelativeLayout) view.findViewById(R.id.rl_amilypass);
        rl_coupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        rl_goodcollect = (RelativeLayout) view.findViewById(R.id.rl_goodcollect);
        rl_shopcollect = (RelativeLayout) view.findViewById(R.id.rl_shopcollect);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        ll_pay = (RelativeLayout) view.findViewById(R.id.ll_pay);
        ll_service = (RelativeLayout) view.findViewById(R.id.ll_service);
        ll_comment = (RelativeLayout) view.findViewById(R.id.ll_comment);
        ll_person = (LinearLayout) view.findViewById(R.id.ll_person);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        tv_icon = (TextView) view.findViewById(R.id.tv_icon);
        gv = (MyGridView) view.findViewById(R.id.gv);
        iv_headicon = (CircleImageView) view.findViewById(R.id.iv_headicon);
    }

    protected void initData() {
        btn_right.setImageResource(R.drawable.setting_bg);
        iv_headicon.setImageResource(R.drawable.default_head_icon);
        gv.setAdapter(new MyGridAdapter(getActivity()));
        // A request is only started when a uin is stored. The badges below use whatever UserModel
        // already holds and are redrawn when the task succeeds.
        String uin = FileUtils.readAccessToken(getActivity(), "uin");
        if (!uin.equals("")) {
            new ExtensionTask().execute(uin);
        }
        // A pay count of 0 hides the badge, and a count of 3 shows the text "3".
        if (UserModel.getInstance().getPay() == 0) {
            tv_icon.setVisibility(View.GONE);
        } else {
            tv_icon.setText(UserModel.getInstance().getPay() + "");
            tv_icon.setVisibility(View.VISIBLE);
        }
        // The coupon number and the coupon image are kept mutually exclusive. A count of 0 shows
        // the image, and any other count shows the number instead.
        if (UserModel.getInstance().getCoupon() == 0) {
            tv_coupon.setVisibility(View.GONE);
            iv_coupon.setVisibility(View.VISIBLE);
        } else {
            tv_coupon.setVisibility(View.VISIBLE);
            iv_coupon.setVisibility(View.GONE);
            tv_coupon.setText(UserModel.getInstance().getCoupon() + "");
        }
    }

    @Override
    public void onPause() {
        // The analytics page is ended before the activity-level pause, mirroring the start order
        // in onResume.
        Log.d(getTag(), "onPause");
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class name is the page key, so it must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(getActivity());
        // The name and avatar are refreshed on every resume, so changes made on the login or
        // modify screens show up on return.
        String uin = FileUtils.readAccessToken(getActivity(), "uin");
        String url = FileUtils.readAccessToken(getActivity(), "url");
        String nick = FileUtils.readAccessToken(getActivity(), "nick");
        if (!TextUtils.isEmpty(uin)) {
            tv_name.setText(nick);
            if (!TextUtils.isEmpty(url)) {
                // A non-empty url loads the remote avatar with the application's head-image
                // options. An empty url falls back to the bundled default icon.
                ImageLoader.getInstance().displayImage(
                        FileUtils.readAccessToken(getActivity(), "url"), iv_headicon,
                        BrisarioApplication.getDisplayHeadImageOptions(getActivity()));
            } else {
                iv_headicon.setImageResource(R.drawable.default_head_icon);
            }
            // onViewCreated runs before the first onResume. So when a uin is stored, first display
            // starts ExtensionTask twice, once here and once from initData.
            new ExtensionTask().execute(uin);
        } else {
            // With no uin, the view resets to its logged-out look and hides both badges. UserModel
            // itself is left untouched.
            iv_headicon.setImageResource(R.drawable.default_head_icon);
            tv_name.setText("请登录");
            tv_icon.setVisibility(View.GONE);
            tv_coupon.setVisibility(View.GONE);
            iv_coupon.setVisibility(View.VISIBLE);
        }
    }

    protected void setListener() {
        // All clickable views share one listener that dispatches by view id. The grid gv gets no
        // listener here.
        iv_headicon.setOnClickListener(onClick);
        btn_right.setOnClickListener(onClick);
        rl_shopcollect.setOnClickListener(onClick);
        rl_goodcollect.setOnClickListener(onClick);
        rl_address.setOnClickListener(onClick);
        rl_myorder.setOnClickListener(onClick);
        rl_amilypass.setOnClickListener(onClick);
        rl_coupon.setOnClickListener(onClick);
        ll_pay.setOnClickListener(onClick);
        ll_comment.setOnClickListener(onClick);
        ll_service.setOnClickListener(onClick);
        ll_share.setOnClickListener(onClick);
        ll_person.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every entry except settings re-reads the uin at click time, so a login or logout
            // done elsewhere takes effect at once. An empty uin opens LoginActivity instead of the
            // target.
            switch (v.getId()) {
                case R.id.btn_right:
                    // Settings is the only entry that opens without a login check.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    break;
                case R.id.rl_shopcollect:
                    String uin1 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin1.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), CollectShopActivity.class));
                    }
                    break;
                case R.id.rl_goodcollect:
                    String uin2 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin2.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), CollectGoodActivity.class));
                    }
                    break;
                case R.id.rl_address:
                    String uin3 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin3.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), AddressActivity.class));
                    }
                    break;
                case R.id.rl_coupon:
                    String uin4 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin4.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), CouponActivity.class);
                        // CouponActivity receives "preview" set to true. What the flag changes is
                        // decided by that activity.
                        intent.putExtra("preview", true);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_amilypass:
                    String uin5 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin5.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), PassPayActivity.class));
                    }
                    break;
                // The pay, service and comment entries all open MyOrderActivity; only the "type"
                // string ("0", "1" or "2") tells them apart. The order row opens its first tab.
                case R.id.rl_myorder:
                case R.id.ll_pay:
                    String uin6 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin6.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                        Bundle b = new Bundle();
                        b.putString("type", "0");
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_service:
                    String uin7 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin7.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                        Bundle b = new Bundle();
                        b.putString("type", "1");
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_comment:
                    String uin8 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (uin8.equals("")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                        Bundle b = new Bundle();
                        b.putString("type", "2");
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    break;
                // Share reuses PassPayActivity with a "url" extra, while the amilypass entry opens it
                // without one.
                case R.id.ll_share:
                    String uin = FileUtils.readAccessToken(getActivity(), "uin");
                    // TextUtils.isEmpty treats both null and "" as logged out. The ll_person and
                    // iv_headicon case checks the same way.
                    if (TextUtils.isEmpty(uin)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // A fixed share page address is passed under the "url" extra, and
                        // PassPayActivity receives it in its extras.
                        String url = "http://i.shop.example/h5/user/share";
                        Intent in = new Intent(getActivity(), PassPayActivity.class);
                        Bundle intent = new Bundle();
                        intent.putString("url", url);
                        in.putExtras(intent);
                        startActivity(in);
                    }
                    break;
                case R.id.ll_person:
                // Tapping either the avatar or the profile row opens the same ModifyActivity.
                case R.id.iv_headicon:
                    String uin9 = FileUtils.readAccessToken(getActivity(), "uin");
                    if (TextUtils.isEmpty(uin9)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), ModifyActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An inner class, so it can reach the fragment's views and getActivity. It takes the uin as
     * its single parameter and yields the Integer returned by ExtensionEngine.parseJSON.
     */
    public class ExtensionTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... arg0) {
            // strContent starts as "" so that, if the request or parsing throws, parseJSON still
            // gets a non-null string.
            String strContent = "";
            try {
                // The uin from execute is turned into a request body and posted to
                // "extension_info.htm". The reply is parsed with fastjson and written back to a
                // string before the engine sees it.
                strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity())
                        .post(Protocol.getInstance().makeExtensionRequest(arg0[0]), "extension_info.htm")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception above is only printed. How the empty string maps to a code is decided
            // by ExtensionEngine.
            return ExtensionEngine.getInstance().parseJSON(strContent);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A null result changes nothing and shows no toast.
            if (null != result) {
                int ret = result.intValue();
                // Only ret 0 refreshes the badges, and it reads the counts from UserModel after
                // parseJSON has run. Any other value shows BrisarioApplication.errorMsg as a short
                // toast.
                if (ret == 0) {
                    // The same badge rules as initData apply, so the two paths must be kept in
                    // step when they change.
                    if (UserModel.getInstance().getPay() == 0) {
                        tv_icon.setVisibility(View.GONE);
                    } else {
                        tv_icon.setText(UserModel.getInstance().getPay() + "");
                        tv_icon.setVisibility(View.VISIBLE);
                    }

                    if (UserModel.getInstance().getCoupon() == 0) {
                        tv_coupon.setVisibility(View.GONE);
                        iv_coupon.setVisibility(View.VISIBLE);
                    } else {
                        iv_coupon.setVisibility(View.GONE);
                        tv_coupon.setVisibility(View.VISIBLE);
                        tv_coupon.setText(UserModel.getInstance().getCoupon() + "");
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), BrisarioApplication.errorMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
