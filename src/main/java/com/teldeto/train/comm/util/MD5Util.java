/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns each digest byte as two lowercase hex
 * digits.
 */
package com.teldeto.train.comm.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Util {

	/**
	 * 字符串MD5加密，返回32位小写十六进制
	 */
	public static String encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0..255, so byte -1 prints as "ff" and byte 5 as "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null input, gives an empty string rather than an exception.
			return "";
		}
	}
}
