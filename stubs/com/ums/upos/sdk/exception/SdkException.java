/* Stand-in for the UMS POS SDK's error (device SDK not served). */
package com.ums.upos.sdk.exception;

public class SdkException extends Exception {

	public SdkException(String message) {
		super(message);
	}
}
