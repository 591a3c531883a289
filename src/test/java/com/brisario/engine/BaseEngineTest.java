/*
 * Checks how LoginEngine.parseJSON reports a failed reply through BrisarioApplication.errorMsg:
 * known error codes become fixed user text, other messages pass through unchanged, and an empty
 * reply returns -1.
 */
package com.brisario.engine;

import static org.junit.Assert.assertEquals;

import com.brisario.BrisarioApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseEngineTest {

	/**
	 * Builds a ret-3 reply carrying the given errmsg and returns the text the parse leaves behind.
	 */
	private String errorFor(String errmsg) {
		int ret = LoginEngine.getInstance().parseJSON("{\"ret\":3,\"errmsg\":\"" + errmsg + "\"}");
		assertEquals(3, ret);
		return BrisarioApplication.errorMsg;
	}

	@Test
	public void serverCodesMapToUserText() {
		assertEquals("系统繁忙,请稍后再试!", errorFor("RESULT_ID_SYSTEM_ERROR"));
		assertEquals("签名出错!", errorFor("RESULT_ID_SIGNATURE_ERROR"));
	}

	@Test
	public void otherMessagesPassThrough() {
		assertEquals("验证码错误", errorFor("验证码错误"));
	}

	@Test
	public void emptyAnswerIsAFailure() {
		assertEquals(-1, LoginEngine.getInstance().parseJSON(""));
	}
}
