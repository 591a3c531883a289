/*
 * Shows a two-page swipeable introduction and sends the user on when the "know" area is tapped.
 * Each page is a full-size image in a ViewPager. Six text views sit outside the pager, and
 * onPageSelected rewrites their text to match the page. setColor recolours the page counter after
 * each rewrite. On the tap, a stored city id decides the next screen: city selection when none is
 * stored, otherwise the start screen with the city id published to the application.
 */
package com.brisario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brisario.BrisarioApplication;
import com.brisario.adapter.ViewPaperAdapter;
import com.brisario.util.FileUtils;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements OnPageChangeListener, OnClickListener {
	
	private Context context;
	private ViewPager viewPager;
	private int[] images;
	private ArrayList<View> views;
	private ViewPaperAdapter pagerAdapter;
	
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private LinearLayout ll_know;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = WelcomeActivity.this;
		// The length of this array sets the page count; onPageSelected only has texts for
		// positions 0 and 1.
		images = new int[]{R.drawable.intros_img_bg_location,R.drawable.intros_img_bg_inform};
		initView();
	}
	
	private void initView(){
		tv_1 = (TextView)findViewById(R.id.tv_1);
		tv_2 = (TextView)findViewById(R.id.tv_2);
		tv_3 = (TextView)findViewById(R.id.tv_3);
		tv_4 = (TextView)findViewById(R.id.tv_4);
		tv_5 = (TextView)findViewById(R.id.tv_5);
		tv_6 = (TextView)findViewById(R.id.tv_6);
		// Runs once the views are found, because it reads tv_6's text from the layout.
		setColor();
		
		viewPager = (ViewPager)findViewById(R.id.viewpage);
		ll_know = (LinearLayout)findViewById(R.id.ll_know);
		ll_know.setOnClickListener(this);
		
		// Each page image fills the pager and is stretched to fit with FIT_XY.
		LayoutParams mParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		views = new ArrayList<View>();
		
		for(int i = 0; i < images.length; i++){
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageResource(images[i]);
			views.add(imageView);
		}
		
		pagerAdapter = new ViewPaperAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
	}

	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
		case R.id.ll_know:
			startHomeActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged( int arg0 ) {
		
	}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 ) {
		
	}

	@Override
	public void onPageSelected( int position ) {
		if(position == 0){
			tv_1.setText("LOCATION");
			tv_2.setText("SERVICE");
			tv_3.setText("开启定位服务");
			tv_4.setText("我们会基于您的位置推荐附近的");
			tv_5.setText("明星店铺和专属折扣");
			tv_6.setText("1/2");
			// Called after setText because it rebuilds the spans from tv_6's new text; plain
			// setText drops the earlier colouring.
			setColor();
		}else if(position == 1){
			tv_1.setText("NOTIFICATION");
			// The second page has a single-word heading, so the second line is cleared.
			tv_2.setText("");
			tv_3.setText("开启通知服务");
			tv_4.setText("我们会为您推荐礼券和推荐专属服务");
			tv_5.setText("便于您及时知晓");
			tv_6.setText("2/2");
			setColor();
		}
	}
	
	public void setColor(){
		// Needs at least two characters. For "1/2" (length 3), "1/" gets welcome_color1 via [0,2)
		// and "2" gets welcome_color2 via [2,3).
		SpannableStringBuilder builder = new SpannableStringBuilder(tv_6.getText().toString());

        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.welcome_color1));

        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.welcome_color2));

        builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(whiteSpan, tv_6.getText().length()-1, tv_6.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_6.setText(builder);
	}
	
	public void startHomeActivity(){
		String cityid = FileUtils.readAccessToken(context, "cityid");
		// An empty stored id means no city chosen yet; CityActivity is told via splash_start that
		// it was opened from this flow.
		if(cityid.equals("")){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("splash_start", true);
			intent.putExtras(mBundle);
			intent.setClass(context, CityActivity.class);
			startActivity(intent);
			// Finishing removes the intro from the back stack in both branches.
			finish();
		}else{
			// The stored id must be a decimal integer string; parseInt throws
			// NumberFormatException otherwise.
			int city_id = Integer.parseInt(cityid);
			// Stored in a static field on the application class so other screens read the chosen
			// city from there.
			BrisarioApplication.cityId = city_id;
			Intent intent = new Intent();
			// NEW_TASK with CLEAR_TOP starts StartActivity in a task and clears any activities
			// above an existing instance of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(context, StartActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
}
