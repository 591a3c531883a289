/*
 * A ViewPager that adds only the constructor used when inflating from XML.
 */
package com.brisario.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 列表头部的广告轮播
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
