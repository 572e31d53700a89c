/*
 * Starts an asynchronous SDK validity check against the server using the app id and key stored in
 * preferences, and skips the check when either is missing. The cached valid status and the sync
 * interval are read and logged, and every branch then starts the same SdkValidCheckTask with a
 * listener that ignores the result.
 */
package com.tornero.validation;

import android.content.Context;

import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.android.ubi.settings.SdkValidCheckTask;
import com.zalveria.android.ubi.settings.SdkValidCheckTask.SdkValidCheckListener;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.SharedPreferencesUtils;

public class ValidationHelper {

    public static void validateSdk(Context context){
        String appId = SharedPreferencesUtils.getKey(context, ResourceUtils.APP_ID);
        String appKey = SharedPreferencesUtils.getKey(context, ResourceUtils.APP_KEY);

        // Both keys are written by UBIManager.init, so this is skipped until init has run.
        if (appKey != null && appId != null) {
            int sdkValidStatus = SdkStatusReader.getSdkValidStatus(context);
            if (sdkValidStatus == 1) {
                long lastUpdate = SdkStatusReader.getSdkLastUpdateTime(context);
                long dis = System.currentTimeMillis() - lastUpdate;
                ExternalLogger.d(context,  "SVCU", "dis = " + dis / 1000 + "  syncTime = " + SdkStatusReader.getSdkSyncIntervalLength(context));
                // The elapsed time is compared in whole seconds against the stored sync interval,
                // but both branches start the check.
                if (dis > 0 && (dis / 1000) >= SdkStatusReader.getSdkSyncIntervalLength(context)) {
                    startValidation(context, appKey, appId);
                } else {
                    startValidation(context, appKey, appId);
                }
            } else {
                startValidation(context, appKey, appId);
            }
        }
    }
    private static void startValidation(Context context, String appKey, String appId) {
        // The listener discards the result; callers cannot observe success or failure through this
        // path.
        SdkValidCheckTask sdkValidCheckTask = new SdkValidCheckTask(context, appKey, appId,  0, new SdkValidCheckListener() {
            @Override
            public void onSDKValidchCheckSucceed(String result) {
            }

            @Override
            public void onSDKValidchCheckFailed(String msg) {
            }
        });
        sdkValidCheckTask.execute();
    }
}
