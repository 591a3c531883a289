/*
 * Hosts the order screen as five order-list pages in a ViewPager: all, awaiting payment, awaiting
 * service, awaiting review and refund. Its tab strip follows the current page. Each page change
 * clears the shared MyOrderModel rows, turns the page index into a status string (page minus one)
 * and starts an OrderListTask. That task fetches the list in the background and, on success, tells
 * the page for that status to bind the shared rows. Network errors and empty results appear in a
 * no_network overlay on top of the pages, and setStatus must be called before the view is created
 * because initView reads the status to pick the first page.
 */
package com.brisario.orderfragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseFragment;
import com.brisario.activity.R;
import com.brisario.engine.MyOrderEngine;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.widget.MyHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MainFragment extends BaseFragment implements MyHorizontalScrollView.TabOnClickListener {
    public final static int PAGE_ALL = 3;
    public final static int PAGE_CHOICE = 1;
    public final static int PAGE_CRAFTSMAN = 0;
    public final static int PAGE_NEARBY = 2;
    public final static int PAGE_FIT = 7;
    public final static int PAGE_HAIR = 4;
    public final static int PAGE_MANICURE_EYELASHES = 5;
    public final static int PAGE_SPA = 6;
    /**
     * Static, so the last selected page index is shared by every instance; it is written only in
     * onPageSelected.
     */
    public static int currentTab = 0;
    
    private MyHorizontalScrollView tabView;
    private ViewPager fragment_viewpager;
    private AllOrderFragment all;//全部
    private UnpayFragment unpay; //待付款
    private UnServiceFragment unservice; //待服务
    private UnCommentFragment uncomment; //待评价
    private RefundFragment refund; //退款
    /**
     * Pages in tab order; a page's index here is both its tab index and its status value plus one.
     */
    private List<Fragment> fragments;
    private MyPagerAdapter myPagerAdapter;
    private boolean bombShow = false;
    
    private String param0;
    private String param1 = "0";
    private String param2;
    private String param3;
    private String type;
    private int index = 0;
    private LinearLayout no_network;
    private Button btn_network;
    private ImageView iv_network;
    private TextView tv_network;
    /**
     * Status of the current page: "-1" for all, "0" to "3" for the other pages in order. initView
     * reads it, and each page change rewrites it.
     */
    public String status;
    public void setStatus(String str) {
        status = str;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null, false);
		
		this.tabView = (MyHorizontalScrollView) view.findViewById(R.id.tabview);
		this.fragment_viewpager = (ViewPager) view.findViewById(R.id.fragment_viewpager);
		this.fragments = new ArrayList<Fragment>();
		// initView needs tabView and fragments, so both are assigned first. The overlay views can
		// be looked up afterwards because a task's onPostExecute runs on this thread only after
		// the view has been returned.
		initView();
		
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
	    btn_network = (Button) view.findViewById(R.id.btn_network);
	    iv_network = (ImageView) view.findViewById(R.id.iv_network);
	    tv_network = (TextView) view.findViewById(R.id.tv_network);
		return view;
    }
    /**
     * Builds the five pages and their tabs in one shared order, then maps the status to a start
     * index. Example: status "2" gives index 3, the awaiting-review page.
     */
    protected void initView() {
        all = new AllOrderFragment(); //全部
        all.setItemTitle("全部");
        all.setItemStyle(5);
        fragments.add(all);
        this.tabView.addOrderView(all.getItemTitle());
        
        unpay = new UnpayFragment(); //待付款
        unpay.setItemTitle("待付款");
        unpay.setItemStyle(5);
        fragments.add(unpay);
        this.tabView.addOrderView(unpay.getItemTitle());
        
        unservice = new UnServiceFragment(); //待服务
        unservice.setItemTitle("待服务");
        unservice.setItemStyle(5);
        fragments.add(unservice);
        this.tabView.addOrderView(unservice.getItemTitle());
        
        uncomment = new UnCommentFragment(); //待评价
        uncomment.setItemTitle("待评价");
        uncomment.setItemStyle(5);
        fragments.add(uncomment);
        this.tabView.addOrderView(uncomment.getItemTitle());
        
        refund = new RefundFragment(); //退款
        refund.setItemTitle("退款");
        refund.setItemStyle(5);
        fragments.add(refund);
        this.tabView.addOrderView(refund.getItemTitle());
        
        // Index 0 is already the pager's current item, so setCurrentItem(0) fires no page-selected
        // event and the list is fetched here. For the other statuses the fetch comes from
        // onPageSelected when setCurrentItem moves to that index. An unknown status leaves index 0
        // and starts no fetch.
        if (this.getStatus().equals("-1")) {
            index = 0;
            this.initTask(this.getStatus()); //全部
        } else if(this.getStatus().equals("0")) {
            index = 1; //待付款
        } else if(this.getStatus().equals("1")) {
            index = 2; //待服务
        } else if(this.getStatus().equals("2")) {
            index = 3; //待评价
        } else if(this.getStatus().equals("3")) {
            index = 4; //退款
        }
        //设置标题栏点击监听
        this.tabView.setTabOnClickListener(this);
        //默认选中哪一个选项标题
        this.tabView.setCurrent(index);
        
        myPagerAdapter = new MyPagerAdapter(this.getFragmentManager());
        this.fragment_viewpager.setAdapter(myPagerAdapter);
        this.fragment_viewpager.setOnPageChangeListener(new MyPagerChangeLis());
        // There are five pages, so this limit keeps every page's view alive, and a page whose rows
        // have just loaded still has its list when showView binds to it.
        this.fragment_viewpager.setOffscreenPageLimit(5);
        this.fragment_viewpager.setCurrentItem(index);
    }
    /**
     * Both overlay methods show the same panel with the retry button hidden; only the text
     * differs, network error here and no orders yet in empty.
     */
    private void error() {
        no_network.setVisibility(View.VISIBLE);
        btn_network.setVisibility(View.GONE);
        iv_network.setImageResource(R.drawable.default_img_bg_logo);
        tv_network.setText("网络错误");
    }
    private void empty() {
        no_network.setVisibility(View.VISIBLE);
        btn_network.setVisibility(View.GONE);
        iv_network.setImageResource(R.drawable.default_img_bg_logo);
        tv_network.setText("你还没有订单哦");
    }
    /**
     * Arguments are the saved uin, the status, then "0" and "0"; the refund page's load-more
     * passes the current row count as the last one instead. The parsed rows land in the shared
     * MyOrderModel.
     */
    protected void initTask(String status) {
        String param0 = FileUtils.readAccessToken(getActivity(), "uin");
        String param1 = status;
        String param2 = "0";
        String param3 = "0";
        new OrderListTask().execute(new String[] {
                param0, param1, param2, param3 });
    }

    public class OrderListTask extends AsyncTask<String, Void, Integer> {
        /**
         * Captured from params[1] in doInBackground and read back on the UI thread in
         * onPostExecute.
         */
        private String taskStatus;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            taskStatus = params[1];
            // If the request or the JSON parse throws, the stack trace is printed and parseJSON
            // still runs with whatever content holds; its return code decides the outcome.
            String content = "";
            byte[] jsonObject = null;
            try {
                jsonObject = BrisarioNetLib.getInstance(
                        MainFragment.this.getActivity()).post(
                        Protocol.getInstance().makeIndentListRequest(
                                params[0], params[1], params[2], params[3]),
                        "api/indent.htm");
                content = JSONObject.parse(jsonObject).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes false here, while RefundFragment's paging task passes its refresh flag, which
            // is true while it is loading more.
            return MyOrderEngine.getInstance().parseJSON(content, false);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A null code leaves the dialog and the overlay as they are. Code 0 means success, and
            // any other code shows the error overlay.
            if (result != null) {
                if(pd!=null){
                    pd.dismiss();
                }
                switch (result) {
                case 0:
                    // TimeZone.setDefault changes the default zone for the whole process, not just
                    // for this screen.
                    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // 设置应用时区
                    // The overlay is hidden only on a successful, non-empty load. The rows go to
                    // the fragment that matches status as it was when the task started.
                    if(MyOrderModel.getInstance().getData().isEmpty()) {
                        empty();
                        
                    } else {
                        no_network.setVisibility(View.GONE);
                    // A status other than these five binds no page.
                    if(taskStatus.equals("0")) {
                        MainFragment.this.unpay.showView(); //待付款
                    } else if(taskStatus.equals("1")) {
                        MainFragment.this.unservice.showView(); //待服务
                    } else if(taskStatus.equals("-1")) {
                        MainFragment.this.all.showView(); //全部
                    } else if(taskStatus.equals("2")) {
                        MainFragment.this.uncomment.showView(); //待评价
                    } else if(taskStatus.equals("3")) {
                        MainFragment.this.refund.showView(); //退款
                    }
                    }
                    break;
                default:
                    error();
                    break;
                }
            }
        }
    }

    @Override
    public void TabOnClick(int position) {
        // Only moves the pager; the fetch and the tab highlight follow from onPageSelected.
        this.fragment_viewpager.setCurrentItem(position);

    }

    /**
     * Pages come straight from the fragments list, so pager positions are that list's indexes.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int poistion) {
            return MainFragment.this.fragments.get(poistion);
        }

        @Override
        public int getCount() {
            return MainFragment.this.fragments.size();
        }

        // 这个方法的默认实现会返回 POSITION_UNCHANGED,所有 Fragments
        // 会保留它们原来的位置。为了重绘这个视图,我们重写它,返回
        // POSITION_NONE，表示该视图不再存在并且 Fragment
        // 被重新查找和重建
        @Override
        public int getItemPosition(Object object) {
            if (object.getClass().getName()
                    .equals(MainFragment.class.getName())
                    || object.getClass().getName()
                            .equals(MainFragment.class.getName())) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    class MyPagerChangeLis implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // All pages share this list, so it is emptied before the new page's rows are
            // requested.
            MyOrderModel.getInstance().getData().clear();
            currentTab = arg0;
            MainFragment.this.tabView.setCurrent(arg0);
            // Page index minus one gives the status. Example: page 0 gives "-1" and page 4 gives
            // "3".
            MainFragment.this.setStatus((arg0 - 1) + "");
            MainFragment.this.initTask(MainFragment.this.getStatus());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay reappears whenever the shared list is empty at resume, including before the
        // first load has finished.
        if(MyOrderModel.getInstance().getData().isEmpty()) {
            empty();
            
        }
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

}
