/*
 * Builds a fresh DES/CBC cipher on every call from a fixed key and IV. encryptDES returns
 * single-line Base64, and decryptDES reverses it.
 */
package com.eldevan.gstc.common.des;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 请求报文加解密（DES/CBC/PKCS5Padding，Base64），服务端用同一把密钥
 */
public class Des {

	private static final String KEY = "gstc2016";
	private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))),
				new IvParameterSpec(IV));
		return cipher;
	}

	public static String encryptDES(String encryptString) throws Exception {
		// PKCS5 padding fills whole 8-byte blocks: 5 UTF-8 bytes become 8 bytes (12 Base64 chars),
		// and 8 bytes become 16 (24 chars).
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(encryptString.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String decryptString) throws Exception {
		// Throws on malformed Base64 or bad padding, for example when the text was not produced
		// with this key and IV.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(decryptString, Base64.DEFAULT)), "UTF-8");
	}
}
