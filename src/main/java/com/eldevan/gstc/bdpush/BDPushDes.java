/*
 * Encrypts a string for the push server. The UTF-8 text is encrypted with DES in ECB mode with
 * PKCS5 padding under the class's constant key, then Base64-encoded without line breaks.
 */
package com.eldevan.gstc.bdpush;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 推送服务器报文加密（DES/ECB/PKCS5Padding，Base64），推送服务器用同一把密钥
 */
public class BDPushDes {

	private static final String KEY = "sfapush2";

	public static String encode(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// A new Cipher is made on each call, so calls share no cipher state; the key spec uses the
		// first 8 bytes of the key.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// Padding rounds up to whole 8-byte blocks and always adds at least one byte: 5 input
		// bytes give 8 bytes, or 12 Base64 characters; 8 input bytes give 16.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
