package com.brisario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.server.ApiServer;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the app runs under Robolectric against the replacement server
 * (stubs/server), started in-process on port 80 and re-seeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@Before
	public void startServer() throws Exception {
		ApiServer.start(80);
		// Each test has a new Application: the app's net singleton must not keep the last test's context.
		java.lang.reflect.Field lib = BrisarioNetLib.class.getDeclaredField("mLib");
		lib.setAccessible(true);
		lib.set(null, null);
	}

	/**
	 * Lets the tasks the test left running finish within it: a result posted after the test would
	 * run in the next one, where a toast finds no Application.
	 */
	@After
	public void finishTasks() throws Exception {
		while (true) {
			CountDownLatch queued = new CountDownLatch(1); // the app's tasks run one after another
			AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
			queued.await(15, TimeUnit.SECONDS);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity to start another one and opens it as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		}
		return open(expected, started[0]);
	}

	/** Stores a logged-in session as LoginActivity does. */
	public static void session(String uin, String signature) {
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "uin", uin);
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "signature", signature);
	}

	/** A new user of the server, logged in as LoginActivity leaves it: session, phone and pass flag (none) stored. */
	public static JSONObject loggedIn(String phone) {
		JSONObject u = Store.newUser(phone);
		session(u.getString("uin"), Store.login(u));
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "phone", phone);
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "0", "0");
		return u;
	}

	/** The session's user books the product for the time (epoch seconds) with the app's own order request; returns the server's row. */
	public static JSONObject order(String productid, long time) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BrisarioNetLib.getInstance(app).post(Protocol.getInstance().makeOrderRequestV2(FileUtils.readAccessToken(app, "uin"), productid,
				Store.find("products", "productid", productid).getString("shopid"), String.valueOf(time), "2",
				FileUtils.readAccessToken(app, "phone"), "0", "", "1", "1", "王女士", "2"), "api/indent.htm");
		return Store.table("orders").get(Store.table("orders").size() - 1);
	}

	/** The user gets a usable coupon of the template, made at the given second. */
	public static void coupon(JSONObject user, String couponId, long created) {
		JSONObject c = new JSONObject();
		c.put("uin", user.get("uin"));
		c.put("couponId", couponId);
		c.put("status", "0");
		c.put("new", 1);
		c.put("create_time", String.valueOf(created));
		Store.table("user_coupons").add(c);
	}

	/** The text of the activity's TextView. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows a list shows from its adapter, its headers and footers left out. */
	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The user comes back to the activity (the screen above it closed): the host pauses and resumes it. */
	public static void returnTo(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	/** All texts shown under a view, joined by '|'. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
