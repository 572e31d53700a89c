/* Stand-in for the UMS POS SDK's device-service error (device SDK not served). */
package com.ums.upos.sdk.exception;

public class CallServiceException extends Exception {

	public CallServiceException(String message) {
		super(message);
	}
}
