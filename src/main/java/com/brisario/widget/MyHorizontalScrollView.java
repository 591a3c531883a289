/*
 * Builds a horizontally scrolling tab strip. Each addView or addOrderView call inflates a
 * tab_swipe TextView into one inner LinearLayout, created on first use, and tags the tab with its
 * index. A click hands that index to the registered TabOnClickListener. setCurrent only marks the
 * tab as selected and scrolls it toward the centre, so the caller has to call it to show the
 * choice.
 */
package com.brisario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.activity.R;

/**
 * 可横向滑动的标签栏: addView(标题)逐个添加标签, 点击标签回调TabOnClick(位置)
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

	private LinearLayout mTabs;
	private TabOnClickListener mTabOnClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 首页标签, 按标题宽度排列, 超出屏幕时可滑动
	 */
	public void addView(String title) {
		addTab(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 订单标签, 平分整个宽度
	 */
	public void addOrderView(String title) {
		// Fill-viewport stretches the inner row to the scroll view's width, so tabs of width 0 and
		// weight 1 share it equally.
		setFillViewport(true);
		addTab(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	private void addTab(String title, LinearLayout.LayoutParams params) {
		if (mTabs == null) {
			mTabs = new LinearLayout(getContext());
			super.addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_swipe, mTabs, false);
		tab.setText(title);
		// The tag is the child count before the add, so the first tab gets 0, the next 1, and so
		// on.
		tab.setTag(mTabs.getChildCount());
		tab.setOnClickListener(this);
		mTabs.addView(tab, params);
	}

	/**
	 * 选中第position个标签(只改变显示)
	 */
	public void setCurrent(int position) {
		// Needs at least one tab added first, since the inner row only exists after the first
		// addTab.
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == position);
		}
		View tab = mTabs.getChildAt(position);
		// Centres the tab: in a 360 px view, a 100 px tab at left 500 scrolls to 500 − (360 −
		// 100)/2 = 370.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	public void setTabOnClickListener(TabOnClickListener listener) {
		mTabOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mTabOnClickListener != null) {
			mTabOnClickListener.TabOnClick((Integer) v.getTag());
		}
	}

	public interface TabOnClickListener {
		void TabOnClick(int position);
	}
}
