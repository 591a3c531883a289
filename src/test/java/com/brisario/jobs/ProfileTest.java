/*
 * Exercises the profile screen and the screens it opens: nickname, birthday and sex, the place
 * pickers, the avatar pick and crop, and the delivery address. After each change the test checks
 * the server user record. Every test starts from logIn, which keeps an ActivityController for the
 * profile so back can pause and resume it the way the host would on return. The last test also
 * checks that logging out clears only the session keys.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.R;
import com.brisario.activity.user.AddressActivity;
import com.brisario.activity.user.ModifyActivity;
import com.brisario.activity.user.ModifyAddressActivity;
import com.brisario.activity.user.ModifyNicknameActivity;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/** The profile screen and what it opens; each change reaches the server. */
public class ProfileTest extends JobTest {

	/**
	 * The server-side user record, read after each save to see what reached the server.
	 */
	private JSONObject user;
	/**
	 * Kept so back can drive the profile screen's lifecycle.
	 */
	private ActivityController<ModifyActivity> screen;
	private ModifyActivity a;

	@Before
	public void logIn() {
		user = loggedIn("13800138017");
		user.put("nick", "阿美");
		screen = Robolectric.buildActivity(ModifyActivity.class).setup();
		a = screen.get();
		TextView nick = (TextView) a.findViewById(R.id.tv_nickname);
		// The nickname showing the server's value means the initial profile load has finished.
		waitUntil(() -> "阿美".contentEquals(nick.getText()));
	}

	/** Returns to the profile screen once the one it opened has finished, as the host would. */
	private void back(Activity from) {
		// Pause then resume replays the return to the profile screen, so it reloads what the
		// sub-screen saved.
		waitUntil(from::isFinishing);
		screen.pause().resume();
	}

	@Test
	public void nicknameBirthdayAndSex() throws Exception {
		a.findViewById(R.id.rl_nickname).performClick();
		ModifyNicknameActivity n = next(a, ModifyNicknameActivity.class);
		((EditText) n.findViewById(R.id.et_nickname)).setText("小美");
		n.findViewById(R.id.tv_right).performClick();
		back(n);
		assertEquals("小美", user.getString("nick"));
		assertEquals("小美", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());

		a.findViewById(R.id.et_birthday).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May: the date chosen is 1990-05-20.
		d.updateDate(1990, 4, 20);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server stores the birthday as whole seconds since the epoch, here computed in the
		// default time zone to match what the app sends.
		String seconds = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-20").getTime() / 1000);
		waitUntil(() -> seconds.equals(user.getString("birthday")));
		assertEquals("1990-05-20", ((TextView) a.findViewById(R.id.et_birthday)).getText().toString());

		a.findViewById(R.id.tv_female).performClick();
		a.findViewById(R.id.tv_right).performClick();
		// Female is saved as sex "0". The following asserts show the save leaves the nickname and
		// birthday set earlier unchanged.
		waitUntil(() -> "0".equals(user.getString("sex")));
		assertEquals("小美", user.getString("nick"));
		assertEquals(seconds, user.getString("birthday"));
	}

	@Test
	public void saveKeepsWhatWasNotTouched() {
		user.put("birthday", "643132800");
		user.put("wxnick", "美美");
		ModifyActivity b = open(ModifyActivity.class); // a 女士 (sex "0") with no e-mail, place or address
		Dialog loading = ShadowDialog.getLatestDialog(); // b's own profile load; its nick already shows from a's
		// The new screen's own load must end before saving, or the save could send fields it has
		// not filled yet.
		waitUntil(() -> !loading.isShowing());
		b.findViewById(R.id.tv_right).performClick();
		waitUntil(() -> b.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		// Untouched fields come back as they were: sex "0", the preset birthday and wxnick, and
		// email and place as empty strings.
		assertEquals("0|643132800|||美美", user.getString("sex") + "|" + user.getString("birthday") + "|"
				+ user.getString("email") + "|" + user.getString("place") + "|" + user.getString("wxnick"));
		// The address is not part of this save, so it stays absent rather than being written
		// empty.
		assertNull(user.get("address"));
	}

	@Test
	public void placeFromThePickers() {
		a.findViewById(R.id.rl_place).performClick();
		ModifyAddressActivity p = next(a, ModifyAddressActivity.class);
		NumberPicker province = (NumberPicker) p.findViewById(R.id.id_province);
		// the picker's "+" button (this theme's NumberPicker has buttons, not a wheel): 北京市 → 上海市
		province.findViewById(Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
		p.findViewById(R.id.tv_right).performClick();
		back(p);
		// Only the province moved, and the other pickers follow it, so the saved place is in the
		// new province, with its district code stored alongside.
		assertEquals("上海市黄浦区|310101", user.getString("place") + "|" + user.getString("placeDistrict"));
		// The profile screen, refreshed by back, shows the same place text the server holds.
		assertEquals(user.getString("place"), ((TextView) a.findViewById(R.id.et_place)).getText().toString());
	}

	@Test
	public void avatarUploadedFromTheCrop() throws Exception {
		a.findViewById(R.id.iv_headicon).performClick();
		// The head icon opens a popup; its photo item starts the gallery pick.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity s = shadowOf(a);
		Intent pick = s.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image's URI goes back to the screen, which then starts the crop request
		// checked next.
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		// The crop app writes its output to EXTRA_OUTPUT, under /sdcard/formats: on the device the
		// same directory as FileUtils.SDPATH.
		Intent crop = s.getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("/sdcard/formats/", out.getPath().replace(out.getLastPathSegment(), ""));
		// A few arbitrary bytes stand in for the cropped image; the upload must carry exactly
		// these bytes.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		// The file is written where the crop would have put it, under the same name as the
		// EXTRA_OUTPUT URI.
		Files.write(new File(FileUtils.SDPATH, out.getLastPathSegment()).toPath(), jpeg);
		s.receiveResult(crop, Activity.RESULT_OK, new Intent());

		// The url turns non-empty once the upload has reached the server and updated the user.
		waitUntil(() -> !user.getString("url").isEmpty());
		String url = user.getString("url");
		// The last path segment of the url names the stored file, whose bytes must match what was
		// written.
		assertArrayEquals(jpeg, Store.file(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals(url, FileUtils.readAccessToken(a, "url"));
	}

	@Test
	public void deliveryAddressThenLogOut() {
		a.findViewById(R.id.rl_address).performClick();
		AddressActivity d = next(a, AddressActivity.class);
		((EditText) d.findViewById(R.id.et_addressName)).setText("王小美");
		((EditText) d.findViewById(R.id.et_phone)).setText("13800138017");
		((EditText) d.findViewById(R.id.et_address)).setText("朝阳区示例路1号");
		d.findViewById(R.id.tv_right).performClick();
		back(d);
		JSONObject address = user.getJSONObject("address");
		assertEquals("王小美|13800138017|朝阳区示例路1号",
				address.getString("name") + "|" + address.getString("phone") + "|" + address.getString("address"));

		// These two keys are written before logout to show that it keeps them while clearing the
		// session.
		FileUtils.writeAccessToken(a, "cityName", "北京");
		FileUtils.writeAccessToken(a, "passUrl", "http://api.shop.example/h5/pass.html");
		a.findViewById(R.id.btn_exit_login).performClick();
		assertTrue(a.isFinishing());
		// Result code 1 tells whoever opened the profile that the user logged out.
		assertEquals(1, shadowOf(a).getResultCode());
		// The session keys read back as empty strings after logout.
		assertEquals("", FileUtils.readAccessToken(a, "uin"));
		assertEquals("", FileUtils.readAccessToken(a, "signature"));
		assertEquals("北京|http://api.shop.example/h5/pass.html", FileUtils.readAccessToken(a, "cityName") + "|" + FileUtils.readAccessToken(a, "passUrl"));
	}
}
