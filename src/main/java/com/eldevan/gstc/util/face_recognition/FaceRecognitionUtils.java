/*
 * Thin wrappers around AuthSDKApi for face identity checks. startAuthenticate packs the
 * login-or-register type and the caller's user details into a Bundle and starts
 * AuthSDKApi.identify, whose outcome arrives at the supplied IdentityCallback. The other helpers
 * turn a pass flag into a display message and log the detail record for a token.
 */
package com.eldevan.gstc.util.face_recognition;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;

/**
 * 人脸识别：调用实名核身服务做人脸登录、人脸注册
 */
public class FaceRecognitionUtils {

	/** 人脸登录 */
	public static final int TYPE_LOGIN = 0;
	/** 人脸注册 */
	public static final int TYPE_REGIST = 1;

	/**
	 * 发起核身
	 * @param type 0 登录，1 注册
	 * @param idCardNo 证件号（可为空）
	 * @param imagePath 已拍的人脸照片路径（为空时由核身服务拍照）
	 * @param seqNo 页面发起的登录流水号（可为空）
	 * @param callback 结果回调，extra_identity_status为是否通过
	 */
	public static void startAuthenticate(Activity activity, int type, String userId, String userName,
			String idCardNo, String imagePath, String seqNo, IdentityCallback callback) {
		Bundle params = new Bundle();
		params.putInt("type", type);
		params.putString("userId", userId);
		params.putString("userName", userName);
		params.putString("idCardNo", idCardNo);
		params.putString("imagePath", imagePath);
		params.putString("seqNo", seqNo);
		AuthSDKApi.identify(activity, params, callback);
	}

	/**
	 * Maps the pass flag read from the callback result to the success or failure text shown to the
	 * user.
	 */
	public static String getResultStr(boolean status) {
		return status ? "人脸识别成功" : "人脸识别失败";
	}

	/**
	 * 查询本次核身的详细信息（写日志）
	 */
	public static void getDetectInfo(Activity activity, String token) {
		Log.i("face", "detectInfo: " + AuthSDKApi.getDetectInfo(token));
	}
}
