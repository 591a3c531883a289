/*
 * Exercises the access-token store through the Robolectric application context: an unwritten key
 * reads as an empty string, and a written value reads back until the store is cleared.
 */
package com.brisario.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void missingKeyReadsAsEmpty() {
		assertEquals("", FileUtils.readAccessToken(context, "uin"));
	}

	@Test
	public void writtenValueReadsBackUntilCleared() {
		FileUtils.writeAccessToken(context, "uin", "42");
		assertEquals("42", FileUtils.readAccessToken(context, "uin"));
		// clearAccessToken takes no key, yet it also drops the uin entry written above.
		FileUtils.clearAccessToken(context);
		assertEquals("", FileUtils.readAccessToken(context, "uin"));
	}
}
