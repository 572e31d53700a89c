/*
 * Static helpers for Base64, DES, MD5 and a per-character nibble swap, taking and returning byte
 * arrays or strings. The DES encrypt and decrypt helpers build a key from the given string's bytes
 * and read the transformation name from the shared static desCipherTrans. Both directions must see
 * the same key and transformation for a round trip to work. The MD5 overloads feed one to three
 * byte arrays into a single digest and render it as lowercase hex through bytesToString. DES
 * failures are printed and returned as null rather than thrown, so callers must check for null.
 */
package com.brarizo.mobile.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具类
 * 
 */
public class EncUtils {
	/**
	 * Transformation name read on every call by both DES helpers; changing it between an
	 * encryption and the matching decryption makes them disagree.
	 */
	public static String desCipherTrans = "";
	public static short shortSetting = 99;
	public static int intSetting = 99;
	public static int modeSelector = 3;
	public static int cipherOffset = 86;
	public static int tableSizeA = 22;
	public static int tableSizeB = 3;
	public static int tableSizeC = 22;
	public static int tableSizeD = 38;
	public static char[] cipher = {};

	/**
	 * base64加密
	 * 
	 * @param content
	 * @return
	 */
	public static byte[] base64Crypto(byte[] content) {
		// NO_WRAP keeps the output on a single line with no line breaks.
		return Base64.encode(content, Base64.NO_WRAP);
	}

	/**
	 * 原样返回内容，不做处理
	 * 
	 * @param content
	 * @return
	 */
	public static byte[] rsaCrypto(byte[] content, String key) {
		// The key is ignored and the same array reference is returned.
		return content;
	}

	/**
	 * 采用des进行加密
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static byte[] desEncCrypto(byte[] content, String key) {
		try {
			// DESKeySpec takes the first 8 bytes of the key's default-charset bytes and ignores
			// the rest; a shorter key throws InvalidKeyException, which the catch below turns into
			// null.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");
			// key的长度不能够小于8位字节
			SecretKey securekey = keyFactory.generateSecret(dks);
			// A new Cipher is created per call, so concurrent callers share only desCipherTrans.
			Cipher cipher = Cipher.getInstance(desCipherTrans);
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			return cipher.doFinal(content);
		} catch (Throwable e) {
			// Catching Throwable means any failure, including a bad key or padding error on
			// decrypt, surfaces only as a null return.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 采用des进行解密
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static byte[] desDecCrypto(byte[] content, String key) {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");
			// key的长度不能够小于8位字节
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(desCipherTrans);
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			return cipher.doFinal(content);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 计算摘要，返回十六进制字符串
	 * 
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static String md5(String content) throws Exception {
		// The string is converted with the platform default charset before hashing.
		return bytesToString(md5(content.getBytes()));
	}

	/**
	 * 计算摘要
	 * 
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static byte[] md5(byte[] content) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(content);
		return md.digest();
	}

	/**
	 * 计算摘要，返回十六进制字符串
	 * 
	 * @param h1
	 * @param h2
	 * @return
	 * @throws Exception
	 */
	public static String md5(byte[] h1, byte[] h2) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		// Updating with h1 then h2 gives the same digest as hashing their concatenation, so
		// argument order changes the result.
		md.update(h1);
		md.update(h2);
		return bytesToString(md.digest());
	}

	/**
	 * 计算摘要，返回十六进制字符串
	 * 
	 * @param h1
	 * @param h2
	 * @param h3
	 * @return
	 * @throws Exception
	 */
	public static String md5(byte[] h1, byte[] h2, byte[] h3) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(h1);
		md.update(h2);
		md.update(h3);
		return bytesToString(md.digest());
	}

	/**
	 * 将字节数组转换为16进制字符串
	 * 
	 * @param b
	 * @return
	 */
	private static String bytesToString(byte[] b) {
		if (b == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (byte b1 : b) {
			// Adding 256 to the unsigned byte forces a three-digit hex value, and dropping the
			// first digit keeps two with a leading zero: 0x0a becomes 266, "10a", then "0a".
			builder.append(Integer.toHexString((b1 & 0xFF) + 256)
					.substring(1));
		}

		return builder.toString();
	}

	/**
	 * data加密：交换每个字符低字节的高低四位
	 * 
	 * @param decrypted
	 * @return
	 */
	public static String dataEncypt(String decrypted) {
		int len = decrypted.length();
		char[] bigDecrypted = decrypted.toCharArray();
		for (int i = 0; i < len; i++) {
			// Swaps the two nibbles of each char's low byte and discards the high byte: 'A' (0x41)
			// becomes 0x14. Applying it twice restores only chars up to 0xFF.
			bigDecrypted[i] = (char) ((bigDecrypted[i] & 0x0f) << 4
					& 0xf0 | (bigDecrypted[i] & 0xf0) >> 4
					& 0x0f);
		}
		return (new String(bigDecrypted));
	}
	
}
