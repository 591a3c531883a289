/*
 * Lets a user review a paid order: it shows the order item from intent extras, collects three star
 * ratings, text of at least ten characters and optional photos, then submits them. Photos are held
 * as file paths in dataList, whose last entry is the "camera_default" placeholder tile. Tapping
 * that tile opens a camera or album popup, and each picked image goes through a system crop before
 * its path is inserted just ahead of the placeholder. On publish, UploadTask sends the photos one
 * at a time, each finished task starting the next, and after the last one succeeds NullTask posts
 * the comment with the collected image URLs. The ratings, text and ids are copied into fields on
 * the UI thread first because the background task reads them from there.
 */
package com.brisario.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.GridImageAdapter;
import com.brisario.engine.RetEngine;
import com.brisario.engine.UploadEngine;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.ImageUtil;
import com.brisario.util.StringUtils;
import com.brisario.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Uses myContext, the progress dialog pd, showDialog and gosetting from BaseActivity.
 */
public class PayedActivity extends BaseActivity {
	/**
	 * Each ViewInject field is bound by the annotation library to the view with that id in the
	 * layout set in onCreate.
	 */
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_subtitle)
	TextView tv_subtitle;
	@ViewInject(id = R.id.tv_price)
	TextView tv_price;
	@ViewInject(id = R.id.tv_time)
	TextView tv_time;
	@ViewInject(id = R.id.iv_icon)
	ImageView iv_icon;
	@ViewInject(id = R.id.rb1)
	RatingBar rb1;
	@ViewInject(id = R.id.rb2)
	RatingBar rb2;
	@ViewInject(id = R.id.rb3)
	RatingBar rb3;
	/**
	 * Display values read from the launch extras in getBuddle; they stay null or zero when the
	 * activity starts without extras.
	 */
	private String price;
	private String url;
	/**
	 * Index of this order in MyOrderModel's list; on a successful post the entry at this index is
	 * removed.
	 */
	private int itemId;
	private String shop_phone;
	private String title;
	private String subtitle;
	private String code;
	@ViewInject(id = R.id.et_content)
	EditText et_content;
	@ViewInject(id = R.id.myGrid)
	MyGridView gridView;
	private String appointment_time;
	String content = "";
	/**
	 * Local image paths for the grid, with the "camera_default" placeholder kept as the last
	 * entry; the placeholder is the add-photo tile and is never uploaded, which is why size() - 2
	 * is the last real photo.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private GridImageAdapter gridImageAdapter;
	/**
	 * Snapshot of the comment request values, filled on the UI thread just before NullTask starts,
	 * because its doInBackground reads these fields instead of the views.
	 */
	String uin;
	String indentId;
	String productId;
	int rating1;
	int rating2;
	int rating3;
	String imageUrls;
	int position;
	private String indent_id;
	private String product_id;
	/**
	 * Grid row chosen by the last long-press, stored by onCreateContextMenu and consumed by
	 * onContextItemSelected.
	 */
	private int selectedPosition;
	/**
	 * dataList index of the photo the current UploadTask is sending; reset to 0 before each
	 * publish.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payed);
		myContext = this;
		// Shows the offline banner, whose button leads to gosetting, when no network is available
		// at creation time.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// Starts the list over with just the placeholder, so a fresh grid shows only the add-photo
		// tile.
		dataList.clear();
		gridView = (MyGridView) findViewById(R.id.myGrid);
		dataList.add("camera_default");
		tv_left.setText("");
		tv_center.setText("评价");
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发布");
		// Extras must be read before the header views are filled, since they supply title,
		// subtitle, price and time.
		getBuddle();
		tv_title.setText(title);
		tv_subtitle.setText(subtitle);
		tv_price.setText("￥" + StringUtils.convertStrToPoint2(price));
		tv_time.setText(appointment_time);
		if (TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, iv_icon, BrisarioApplication.getDisplayProductListIconOptions(myContext));
		} else {
			ImageLoader.getInstance().displayImage(url, iv_icon);
		}
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// Rebuilds the adapter from dataList; onActivityResult calls this again after a successful
		// crop so the new photo appears.
		gridImageAdapter = new GridImageAdapter(this, dataList);
		gridView.setAdapter(gridImageAdapter);
		gridImageAdapter.notifyDataSetChanged();
	}

	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			price = bundle.getString("price");
			url = bundle.getString("url");
			// The "position" extra fills itemId while the "index" extra fills position.
			itemId = bundle.getInt("position");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			code = bundle.getString("code");
			indent_id = bundle.getString("indent_id");
			product_id = bundle.getString("product_id");
			position = bundle.getInt("index");
			appointment_time = bundle.getString("appointment_time");
		}
	}

	protected void showLargeImage(View v, int position) {
		final Dialog dialog = new Dialog(myContext, R.style.Dialog_ShopFullscreen);
		View view = LayoutInflater.from(myContext).inflate(R.layout.v2_bigimage_dialog, null, false);
		dialog.setContentView(view);
		dialog.show();
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		iv.setScaleType(ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage("file://" + dataList.get(position), iv);
		ImageView iv_off = (ImageView) view.findViewById(R.id.iv_off);
		iv_off.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Menu item ids; they double as the switch labels in onContextItemSelected.
	 */
	private static final int ITEM_DELETE = 1;
	private static final int ITEM_CANCEL = 0;

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		// Returning true marks the item as handled; unknown ids fall through as false.
		boolean result = true;
		switch (aItem.getItemId()) {
		case ITEM_DELETE:
			// Bounds check guards against a stale selectedPosition if the list shrank since the
			// menu opened.
			if ((selectedPosition < dataList.size()) && (selectedPosition >= 0)) {
				dataList.remove(selectedPosition);
			}
			if (gridImageAdapter != null) {
				gridImageAdapter.notifyDataSetChanged();
			}

			break;
		case ITEM_CANCEL:
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 当我们长时间按下某个组建的时候触发的方法
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		// The cast holds because the menu is registered only on the grid, which is an AdapterView.
		selectedPosition = ((AdapterContextMenuInfo) menuInfo).position;
		// The placeholder tile gets no menu, so it can't be deleted and stays the last entry.
		if ((selectedPosition == dataList.size() - 1) && "camera_default".equals(dataList.get(selectedPosition))) {

		} else {
			menu.setHeaderTitle("图片");
			menu.add(0, ITEM_DELETE, 0, "删除");
			menu.add(1, ITEM_CANCEL, 0, "取消");
			super.onCreateContextMenu(menu, view, menuInfo);
		}
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		// Enables long-press menus on grid items, handled by onCreateContextMenu.
		registerForContextMenu(gridView);
		// Only the trailing placeholder opens the picker popup; any other tile opens the
		// full-screen preview.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int positon, long arg3) {
				/**
				 * 如果positon合法的话，我们可以弹出Dialog，让用户选择从相机获取还是从相册获取
				 */
				/** 如果是最后一个 **/
				if ((positon == dataList.size() - 1) && "camera_default".equals(dataList.get(positon))) {
					new popupwindows(myContext, gridView);
				} else {
					/** 如果不是最后一个 ****/
					showLargeImage(v, positon);
				}

			}
		});

	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			// The right image button closes the screen just like the back button.
			case R.id.btn_right:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			case R.id.tv_right:
				// Text shorter than ten characters blocks publishing; a nine-character review only
				// shows the hint toast.
				if (et_content.getText().length() < 10) {
					Toast.makeText(myContext, "请输入10个字以上的评论!", Toast.LENGTH_SHORT).show();
				} else {
					// Clears uploaded URLs from any earlier attempt so the comment lists only this
					// round's images.
					UploadEngine.getInstance().getData().clear();
					// More than one entry means at least one real photo besides the placeholder;
					// e.g. [photo, placeholder] starts one UploadTask at index 0.
					if (dataList.size() > 1) {
						showDialog(getString(R.string.uploading), myContext);
						index = 0;
						new UploadTask().execute(index + "");
					} else {
						// With no photos the comment is posted straight away, using the same
						// snapshot steps as the last UploadTask.
						uin = FileUtils.readAccessToken(myContext, "uin");
						indentId = indent_id;
						productId = product_id;
						content = et_content.getText().toString();
						rating1 = (int) rb1.getRating();
						rating2 = (int) rb2.getRating();
						rating3 = (int) rb3.getRating();
						imageUrls = url;

						// Joins the engine's URLs with a trailing comma after each, e.g. two URLs
						// a and b give "a,b,".
						String s = "";
						for (int i = 0; i < UploadEngine.getInstance().getData().size(); i++) {
							s = s + UploadEngine.getInstance().getData().get(i) + ",";
						}

						imageUrls = s;
						new NullTask().execute();
					}
				}
				break;
			default:
			}
		}
	};

	/**
	 * Path of the image the crop is expected to produce; the same path is added to dataList.
	 */
	public String drr;
	/**
	 * Camera output URI set by TAKE_PICTURE and handed to the crop when the camera returns OK.
	 */
	public Uri imageUri;
	private String path = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A camera shot or an album pick both go on to cropping; only the crop result decides what
		// the grid keeps.
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				startPhotoZoom(imageUri);
			}
			break;
		case ALBUM:
			if (resultCode == RESULT_OK && data != null) {
				Uri newUri = data.getData();
				if (newUri != null) {
					startPhotoZoom(newUri);
				}
			}
			break;
		case CUT_PICTURE:

			if (resultCode == RESULT_OK && data != null) {
				data.getData();
				init();
			} else {
				// A cancelled or failed crop drops the path startPhotoZoom added, which sits just
				// before the placeholder at size() - 2.
				dataList.remove(dataList.size() - 2);
			}
			break;
		default:
			break;
		}
	}

	private void startPhotoZoom(Uri uri) {
		// The timestamp names the cropped file, so crops made in different seconds get their own
		// files.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = sDateFormat.format(new Date());
		// Creates FileUtils' directory when FileUtils reports it missing; an IOException is only
		// logged.
		if (!FileUtils.isFileExist("")) {
			try {
				FileUtils.createSDDir("");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Takes the placeholder out so the new path can be appended and the placeholder re-added
		// after it, keeping it last.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).equals("camera_default")) {
				dataList.remove(i);
			}
		}

		drr = FileUtils.SDPATH + date + ".JPEG";
		// Decodes and recompresses the target file to about 800 by 800 on a background thread; the
		// resulting bitmap is not kept and any exception is ignored.
		new Thread() {
			public void run() {
				try {
					decodeSampledBitmapFromSDCard(drr, 800, 800);
				} catch (Exception e) {
				}
			};
		}.start();
		dataList.add(FileUtils.SDPATH + date + ".JPEG");
		dataList.add("camera_default");

		// Crop output location; a local that shadows the imageUri field, which is left unchanged.
		Uri imageUri = Uri.parse("file:///sdcard/formats/" + date + ".JPEG");

		// Square 1:1 crop scaled to 1080 by 1080 JPEG; with return-data false the crop writes to
		// the output URI instead of returning a bitmap in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1080);
		intent.putExtra("outputY", 1080);
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, CUT_PICTURE);
	}

	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int ALBUM = 1;
	private static final int TAKE_PICTURE = 0;
	private static final int CUT_PICTURE = 2;

	/**
	 * Launches the camera writing to a timestamped JPEG under myimage on external storage; if
	 * storage is not mounted, file stays null and nothing starts.
	 */
	public void TAKE_PICTURE() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = null;
		String sdcardPathDir = Environment.getExternalStorageDirectory() + "/myimage/";
		// 判断存储卡已经装载挂好，可以读写
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File fileDir = new File(sdcardPathDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");

		}
		if (file != null) {
			// The path and imageUri must be stored before launch, since onActivityResult reads
			// imageUri to find the shot.
			this.path = file.getPath();
			imageUri = Uri.fromFile(file);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(i, TAKE_PICTURE);
		}
	}

	/**
	 * Full-screen bottom popup offering camera, album or cancel; constructing it also shows it, so
	 * callers just create it.
	 */
	public class popupwindows extends PopupWindow {
		private static final int TAKE_PICTURE = 0x000000;
		private String path = "";

		public popupwindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popupwindow, null);
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			this.setWidth(LayoutParams.FILL_PARENT);
			this.setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that, with focusable and outside-touchable on,
			// outside touches and Back can dismiss the popup.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 启动相机程序
					TAKE_PICTURE();
					popupwindows.this.dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 相册选图
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, ALBUM);
					popupwindows.this.dismiss();
				}
			});
			// Cancel reacts on touch rather than click and returns false so the button still gets
			// its normal touch handling.
			bt3.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popupwindows.this.dismiss();
					return false;
				}
			});
		}
	}

	/**
	 * 计算Sample
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 获取Bitmap的原始尺寸
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Scales down only when a side exceeds its target, taking the smaller rounded ratio; e.g.
		// 3000 wide by 2000 high against 800 by 800 gives widthRatio round(3.75)=4 and heightRatio
		// round(2.5)=3, so inSampleSize is 3.
		if (height > reqHeight || width > reqWidth) {

			// 计算宽高与其目标值的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽高比率中最小的一个作为Sample值并返回
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 从SD卡中加载目标尺寸的Bitmap
	 * 
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromSDCard(String filePath, int reqWidth, int reqHeight) {
		// 第一次采样仅读取Bitmap宽高
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 调用上面的calculateInSampleSize方法计算Sample值
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds was switched off just above so this second pass really decodes; the
		// sample size divides each side, e.g. 3 turns 3000 by 2000 into about 1000 by 666.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// 根据计算出的Sample值第二次采样并返回最终的Bitmap

		Bitmap bitMap = BitmapFactory.decodeFile(filePath, options);

		Bitmap resultBmp = compressImage(bitMap);
		return resultBmp;
	}

	/**
	 * 将Bitmap质量压缩到目标大小
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Lowers JPEG quality by 10 from 100 while the size in whole kilobytes exceeds 100, e.g.
		// 103423 bytes gives 100 and stops, while 103424 bytes gives 101 and goes on.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			// Quality reaches 0 after ten steps; that last attempt is kept whatever its size,
			// ending the loop.
			if (options <= 0) {
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				break;
			}
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		// Decodes the final bytes back into a new Bitmap, which carries the JPEG quality loss.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end, resume and pause go to the analytics agent in matching pairs.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Uploads one photo per instance, identified by its dataList index in params[0]; onPostExecute
	 * either starts the next instance or, after the last photo, NullTask, so uploads run strictly
	 * one after another.
	 */
	public class UploadTask extends AsyncTask<String, Void, Integer> {// 创建类继承自AsyncTask

		@Override
		protected void onPreExecute() {// 重写的方法doInBackground(Params...)之前被调用，在ui thread执行
		}

		protected Integer doInBackground(String... params) {// 必须重写的方法，在onPreExecute执行完毕之后在background
																// thread中立即执行
			int i = Integer.parseInt(params[0]);
			String strContent = "";
			String bString = ImageUtil.UrlToString(dataList.get(i));

			// On any exception strContent stays empty and that is what parseJSON receives.
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).upload(Protocol.getInstance().makeUploadCommentRequest(bString), "http://uploadimg.example/upload")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return UploadEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// A null parse result ends the activity.
			if (result == null) {
				finish();
			} else {
				int ret = result;
				if (ret == 0) {
					// size() - 2 is the last real photo because the placeholder is last; e.g. two
					// photos make size 3, so index 1 is the final upload.
					if (((dataList.size() - 2) == index)) {// doInBackground(Params...)执行完之后被调用，在ui
															// thread执行
						if (pd != null) {
							pd.dismiss();
						}
						// Same snapshot as the no-photo path in onClick; imageUrls is first set to
						// url, then replaced by the joined upload URLs.
						uin = FileUtils.readAccessToken(myContext, "uin");
						indentId = indent_id;
						productId = product_id;
						content = et_content.getText().toString();
						rating1 = (int) rb1.getRating();
						rating2 = (int) rb2.getRating();
						rating3 = (int) rb3.getRating();
						imageUrls = url;

						String s = "";
						for (int i = 0; i < UploadEngine.getInstance().getData().size(); i++) {
							s = s + UploadEngine.getInstance().getData().get(i) + ",";
						}

						imageUrls = s;
						new NullTask().execute();
					} else {
						index++;
						new UploadTask().execute(index + "");
					}
				} else {
					// A non-zero code stops the chain, dismisses progress and shows the error text
					// held by BrisarioApplication.
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Posts the comment built from the snapshot fields to post_comment.htm and reports the result;
	 * ratings are whole stars because they were cast to int.
	 */
	public class NullTask extends AsyncTask<String, Void, Integer> {// 创建类继承自AsyncTask

		@Override
		protected void onPreExecute() {// 重写的方法doInBackground(Params...)之前被调用，在ui thread执行
		}

		protected Integer doInBackground(String... params) {// 必须重写的方法，在onPreExecute执行完毕之后在background
																// thread中立即执行
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makePostConRequest(uin, indentId, productId, content, rating1, rating2, rating3, imageUrls), "post_comment.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// A null result does nothing, so any progress dialog is not dismissed here.
			if (result == null) {
			} else {
				if (pd != null) {
					pd.dismiss();
				}
				int ret = result;
				if (ret == 0) {
					// Removes this order from the shared order list only if itemId is still in
					// range, then reports result code 1 to the caller and closes.
					if (MyOrderModel.getInstance().getData().size() > itemId) {
						MyOrderModel.getInstance().getData().remove(itemId);
					}

					Toast.makeText(myContext, "评论成功!", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(myContext, PayedActivity.class);
					setResult(1, i);
					finish();
				} else {
					// That error code is shown as an already-commented toast instead of the raw
					// text.
					if (BrisarioApplication.errorMsg.equals("RESULT_ID_COMMENT_INTENT_HAS_BEEN")) {
						Toast.makeText(myContext, "已评论!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
