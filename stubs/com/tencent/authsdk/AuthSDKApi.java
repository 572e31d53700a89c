/*
 * Stand-in for the face identity-check service (sign-in service not served): a plain one that
 * keeps every check asked for and refuses it, unless a test's own call to setPassing lets it pass.
 */
package com.tencent.authsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.authsdk.callback.IdentityCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthSDKApi {

	/** every check asked for, by its token */
	public static final Map<String, Bundle> checks = new ConcurrentHashMap<String, Bundle>();
	private static boolean passing;

	/** for tests only: whether the next checks pass */
	public static void setPassing(boolean pass) {
		passing = pass;
	}

	/** Checks the person described by params; the answer carries extra_token and extra_identity_status. */
	public static void identify(Context context, Bundle params, IdentityCallback callback) {
		String token = UUID.randomUUID().toString();
		Bundle check = new Bundle(params);
		check.putBoolean("passed", passing);
		checks.put(token, check);
		Intent data = new Intent();
		data.putExtra("extra_token", token);
		data.putExtra("extra_identity_status", passing);
		callback.onIdentityResult(data);
	}

	/** What was checked under token, and whether it passed; null for an unknown token. */
	public static Bundle getDetectInfo(String token) {
		return token == null ? null : checks.get(token);
	}
}
