/*
 * Encodes bytes as one Base64 line; NO_WRAP leaves out the platform's line breaks.
 */
package com.eldevan.gstc.common.des;

/**
 * Base64编码（上传图片用）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
