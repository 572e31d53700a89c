/*
 * Wraps the platform fingerprint API. isFingerprintAuthAvailable reports whether the device can
 * scan, and startFingerPrintListener starts a scan that reports to a caller-supplied callback. The
 * context and user preferences are kept in static fields so that MyCallBack can show a toast and
 * record success in preferences. MyCallBack also updates the shared static dialog views when they
 * are all set, showing a prompt in place of the start layout on help or failure.
 */
package com.eldevan.gstc.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class FingerPrintUtils {
    /**
     * Static and overwritten by each startFingerPrintListener call, so MyCallBack always uses the
     * latest context.
     */
    private static Context mContext;
    private static SharedPreferences mSPUserInfo;

    /**
     * 开始扫描指纹
     * @param context
     */
    public static void startFingerPrintListener(Context context, FingerprintManager.AuthenticationCallback myCallBack){
        FingerPrintUtils.mContext=context;
        // Must be set before a scan succeeds, because onAuthenticationSucceeded writes to it
        // without a null check.
        mSPUserInfo = InfoUtils.getSPUserInfo(context);
        // Below API 23, or without the USE_FINGERPRINT permission, no scan starts and the callback
        // is never called.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                FingerprintManager manager =  (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                //其中，CancellationSignal的作用是取消指纹识别
                //flags：此字段目前未使用，把0作为缺省值即可
                //callback：表示指纹识别后返回结果的回调方法
                //handler：设为null。
               CancellationSignal mCancellationSignal=new CancellationSignal();
                // A null crypto object means the result only confirms that an enrolled finger
                // matched; no key is unlocked.
                manager.authenticate(null, mCancellationSignal, 0, myCallBack, null);
           }}
    }
    /**
     * A non-static inner class, so an instance needs an enclosing FingerPrintUtils object, as in
     * new FingerPrintUtils().new MyCallBack().
     */
    public class MyCallBack extends FingerprintManager.AuthenticationCallback{
        private static final String TAG = "MyCallBack";
        /**
         * @param errMsgId   错误码
         *  @param errString 错误信息，错误回调
         */
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d(TAG, "onAuthenticationError: " + errString);
        }
        /**
         * @param helpMsgId  错误码
         * @param helpString 帮助信息，错误回调
         */
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: "+ helpString);
            // The help text is shown only when all three dialog views are set; otherwise it is
            // only logged.
            if (dialogPrompt != null && dialogLinStart != null && dialogLinEnd != null) {
                dialogPrompt.setText(helpString+"");
                dialogLinStart.setVisibility(View.GONE);
                dialogLinEnd.setVisibility(View.VISIBLE);
            }
        }
        /**
         * 验证成功
         * @param result
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: " + "校验成功");
            Toast.makeText(mContext, "指纹密码校验成功，请设置手势密码！", Toast.LENGTH_SHORT).show();
            // commit writes synchronously, storing the FingerprintIsInUser flag as true in the
            // user preferences.
            mSPUserInfo.edit().putBoolean("FingerprintIsInUser", true).commit();

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        //指纹不匹配的时候
        @Override
        public void onAuthenticationFailed() {
            Log.d(TAG, "onAuthenticationFailed: " + "校验失败");
            // A non-matching finger does not end the scan, since the system keeps listening; only
            // the prompt text changes.
            if (dialogPrompt != null && dialogLinStart != null && dialogLinEnd != null) {
                dialogPrompt.setText("校验失败");
                dialogLinStart.setVisibility(View.GONE);
                dialogLinEnd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These are static dialog views read by MyCallBack, which checks each one for null before use.
     */
    private static Dialog dialog;
    private static    TextView dialogPrompt;
    private static    Button dialogBtnCancel;
    private static    Button dialogBtnSkip;
    private static    Button dialogBtnAgain;
    private static    LinearLayout dialogLinStart;
    private static  LinearLayout dialogLinEnd;

    /**
     * 检查设备是否支持指纹识别
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isFingerprintAuthAvailable(Context context) {
            FingerprintManager mFingerprintManager;
            boolean isfin = false;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // Without a secure lock screen (PIN, pattern or password), the method reports
                // false straight away.
                if (!mKeyguardManager.isKeyguardSecure()) {
                    return false;
                }
                if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // True only when a sensor is present and at least one fingerprint is enrolled.
                if (mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                    isfin = true;
                } else {
                    isfin = false;
                }
                return isfin;
            }
            // Devices below API 23 always get false.
            return isfin;
        }
}
