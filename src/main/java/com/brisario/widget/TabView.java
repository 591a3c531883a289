/*
 * A four-tab bar inflated from a layout. Taps and setCurrentTab both go through switchState, which
 * selects one tab and passes that view's tag to the registered listener. The badge view is shown
 * or hidden from user model values at construction.
 */
package com.brisario.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.activity.R;
import com.brisario.model.UserModel;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabView extends LinearLayout implements View.OnClickListener
{
	private final Button btn_today;
	private final Button btn_subjet;
	private final TextView tv_icon;
	private final Button btn_nearby;
	private final TextView btn_personal;
	private OnTabChangeListener mOnTabChangedListener;
	/**
	 * Index of the selected tab: 0 today, 1 subjet, 2 nearby, 3 personal.
	 */
	private int mState = 0;

	public TabView(Context context)
	{
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public TabView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_tab, this);
		
		btn_today = (Button) findViewById(R.id.btn_today);
		// The badge is hidden only when both pay and the new-coupon value are 0; if either is
		// nonzero it stays visible.
		tv_icon = (TextView) findViewById(R.id.tv_icon);
		// 显示优惠券，点击后就不显示
		if (UserModel.getInstance().getPay() == 0&&UserModel.getInstance().getNewcoupon()==0)
			tv_icon.setVisibility(View.GONE);
		else
			tv_icon.setVisibility(View.VISIBLE);
		btn_subjet = (Button) findViewById(R.id.btn_subjet);
		btn_nearby = (Button) findViewById(R.id.btn_nearby);
		btn_personal = (TextView) findViewById(R.id.btn_personal);

		// This preselects tab 0 directly, so building the view notifies no listener; it must match
		// mState starting at 0, which makes an early setCurrentTab(0) a no-op.
		btn_today.setSelected(true);

		btn_today.setOnClickListener(this);
		btn_subjet.setOnClickListener(this);
		btn_nearby.setOnClickListener(this);
		btn_personal.setOnClickListener(this);
	}

	public void setOnTabChangeListener(OnTabChangeListener l)
	{
		mOnTabChangedListener = l;
	}

	public void setCurrentTab(int state)
	{
		switchState(state);
	}
	
	public void setPersonTab(){
		tv_icon.setVisibility(View.GONE);
	}

	private void switchState(int state)
	{
		// Reselecting the current tab returns here, so the listener only hears of real changes.
		if (mState != state)
		{
			mState = state;
			// All four are cleared before one is set; an index outside 0 to 3 leaves every tab
			// unselected and tag null, so the listener receives null.
			btn_today.setSelected(false);
			btn_subjet.setSelected(false);
			btn_nearby.setSelected(false);
			btn_personal.setSelected(false);
			Object tag = null;
			switch (mState)
			{
			case 0:
				btn_today.setSelected(true);
				tag = btn_today.getTag();
				break;
			case 1:
				btn_subjet.setSelected(true);
				tag = btn_subjet.getTag();
				break;
			case 2:
				btn_nearby.setSelected(true);
				tag = btn_nearby.getTag();
				break;
			case 3:
				btn_personal.setSelected(true);
				tag = btn_personal.getTag();
				break;
			}
			
			if(mOnTabChangedListener != null){
				if(tag != null && mOnTabChangedListener != null){
					mOnTabChangedListener.onTabChange(tag.toString());
				}else{
					mOnTabChangedListener.onTabChange(null);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each tab's view id maps to its index; clicks on any other view change nothing.
		switch (v.getId())
		{
		case R.id.btn_today:
			switchState(0);
			break;
		case R.id.btn_subjet:
			switchState(1);
			break;
		case R.id.btn_nearby:
			switchState(2);
			break;
		case R.id.btn_personal:
			switchState(3);
			break;
		}
	}

	public interface OnTabChangeListener
	{
		public void onTabChange(String tag);
	}
}
