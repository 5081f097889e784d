package com.branelor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {
	private static final String ALGORITHM = "HmacSHA1";

	/**
	 * @return the HMAC-SHA1 of the UTF-8 data with the key, in Base64
	 */
	public static String sign(String data, String key) throws SignatureException {
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
			return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new SignatureException("Cannot sign: " + e);
		}
	}
}
