/*
 * Checks that a ret-0 login reply is parsed into the UserModel singleton, with the signature, skey
 * and numeric uin read back from it.
 */
package com.brisario.engine;

import static org.junit.Assert.assertEquals;

import com.brisario.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginEngineTest {

	@Test
	public void successStoresTheSessionInUserModel() {
		int ret = LoginEngine.getInstance().parseJSON("{\"ret\":0,\"signature\":\"sig1\",\"skey\":\"key1\",\"uin\":1001}");
		assertEquals(0, ret);
		assertEquals("sig1", UserModel.getInstance().getSignature());
		assertEquals("key1", UserModel.getInstance().getsKey());
		assertEquals(1001, UserModel.getInstance().getUserId());
	}
}
