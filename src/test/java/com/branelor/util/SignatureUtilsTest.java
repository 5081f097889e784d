package com.branelor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilsTest {

	/**
	 * The data comes first and the key second; swapping them gives another digest.
	 */
	@Test
	public void signIsTheBase64HmacSha1OfTheData() throws Exception {
		// RFC 2202, HMAC-SHA1 test case 2
		assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", SignatureUtils.sign("what do ya want for nothing?", "Jefe"));
	}
}
