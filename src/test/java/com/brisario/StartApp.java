package com.brisario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.item.CityInfo;
import com.brisario.model.CityModel;
import com.brisario.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the replacement server, launches the manifest's launcher
 * activity as Android would and follows each activity the app starts, printing every screen and
 * saving its picture to target/screens. Where the flow waits for a person it skips the landing
 * screen and picks the first open city. Not named *Test: the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer.start(80);
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		ActivityController<? extends Activity> screen = launch(null, intent);
		boolean skipped = false;
		for (int n = 1; n <= 6; n++) {
			Activity a = screen.get();
			settle(2000);
			show(n, a, dir);
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next == null && a instanceof WXEntryActivity && !skipped) {
				skipped = true;
				a.findViewById(R.id.rl_skip).performClick();
			} else if (next == null && a instanceof CityActivity) {
				pickOpenCity((ListView) a.findViewById(R.id.lv));
			}
			for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
				settle(100);
				next = shadowOf(a).getNextStartedActivity();
			}
			if (next == null) {
				System.out.println("-- " + a.getClass().getSimpleName() + " starts nothing more");
				return;
			}
			screen = launch(screen, next);
		}
	}

	/** As the host does: pauses the current activity, starts the next, stops the former. */
	private static ActivityController<? extends Activity> launch(ActivityController<? extends Activity> from, Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (from != null) {
			from.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		if (from != null) {
			from.stop();
		}
		return c;
	}

	/** Runs the main looper for a while on the wall clock, its own clock advancing too (animations, timers). */
	private static void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Prints the screen and saves its picture, with the dialog it shows (if any) drawn over it. */
	private static void show(int n, Activity a, File dir) throws Exception {
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		View decor = a.getWindow().getDecorView();
		draw(decor, canvas, View.MeasureSpec.EXACTLY);
		System.out.println("== " + n + " " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
		System.out.println("   " + JobTest.texts(decor));
		Dialog d = ShadowDialog.getLatestDialog();
		Context c = d == null ? null : d.getContext();
		while (c instanceof ContextWrapper && c != a) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (c == a && d.isShowing()) {
			draw(d.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
			System.out.println("   dialog: " + JobTest.texts(d.getWindow().getDecorView()));
		}
		File f = new File(dir, String.format("%02d-%s.png", n, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + f.getPath());
	}

	/** Measures and lays out the view within the canvas (centred), then draws it. */
	private static void draw(View v, Canvas canvas, int mode) {
		v.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), mode), View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), mode));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		canvas.save();
		canvas.translate((canvas.getWidth() - v.getWidth()) / 2f, (canvas.getHeight() - v.getHeight()) / 2f);
		v.draw(canvas);
		canvas.restore();
	}

	/** Taps the first city the list marks open (status "1"), as a person would. */
	private static void pickOpenCity(ListView lv) {
		for (int i = 0; i < CityModel.getInstance().getData().size(); i++) {
			if ("1".equals(((CityInfo) CityModel.getInstance().getData().get(i)).status)) {
				lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
				return;
			}
		}
	}
}
