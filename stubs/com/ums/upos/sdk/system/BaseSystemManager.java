/* Stand-in for the UMS POS SDK's device service (device not here): binding always answers that there is no terminal. */
package com.ums.upos.sdk.system;

import android.content.Context;
import android.os.Bundle;

import com.ums.upos.sdk.exception.CallServiceException;
import com.ums.upos.sdk.exception.SdkException;

import java.util.Map;

public class BaseSystemManager {

	/** binding status: no POS terminal service on this device */
	public static final int STATUS_NO_TERMINAL = -1;

	private static final BaseSystemManager INSTANCE = new BaseSystemManager();

	public static BaseSystemManager getInstance() {
		return INSTANCE;
	}

	public void deviceServiceLogin(Context context, Bundle bundle, String devCode, OnServiceStatusListener listener) throws SdkException {
		// In this stub every login reports STATUS_NO_TERMINAL, so callers never reach a bound
		// device service.
		listener.onStatus(STATUS_NO_TERMINAL);
	}

	public Map<ModuleEnum, String> getDeviceInfo() throws SdkException, CallServiceException {
		// This always throws here, even after deviceServiceLogin, while a bound UMS device service
		// returns the terminal's info map.
		throw new CallServiceException("no terminal");
	}

	public void deviceServiceLogout() throws SdkException {
	}
}
