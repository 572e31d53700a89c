/*
 * Keeps Bluetooth state in sync on each broadcast and decides whether ASService should run.
 * Adapter on/off starts or stops BTScannerService, and ACL connect and disconnect events add or
 * remove addresses in BluetoothDeviceRegistry. Then, unless RJService is running, the receiver
 * builds a ConditionSource from cached UserSettings, assembles conditions with ConditionsBuilder
 * and runs them through a ConditionChain. An OK result starts ASService, subject to the SDK status
 * checks, and any other result stops it. A connectivity broadcast also triggers a bulk journey
 * upload when Wi-Fi is connected.
 */
package com.zalveria.android.ubi.autostart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalveria.android.ubi.sampling.bluetooth.BTScannerService;
import com.zalveria.android.ubi.sampling.bluetooth.BluetoothDeviceRegistry;
import com.zalveria.android.ubi.autostart.conditions.ConditionChain;
import com.zalveria.android.ubi.autostart.conditions.ConditionResult;
import com.zalveria.android.ubi.autostart.conditions.ConditionSource;
import com.zalveria.android.ubi.autostart.conditions.ConditionsBuilder;
import com.zalveria.android.ubi.autostart.conditions.UserSettings;
import com.zalveria.android.ubi.journeys.BulkJourneyProcessor;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.telematics.utilities.DeviceUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.tornero.validation.ValidationHelper;

public class ASReceiver extends BroadcastReceiver {

    private static final String TAG = ASReceiver.class.getName();
    private int startState = -1;
    /**
     * Loaded from the settings provider on this instance's first condition check and reused
     * afterwards, so later setting changes are not seen by the same instance.
     */
    private UserSettings userSettings;

    public ASReceiver() {
    }

    /**
     * For an OK result, SDK validation runs first. The service then starts unless the SDK valid
     * status is 1 and its record status is not 1; in that case only a warning is logged.
     */
    private void handleConditionResult(Context ctx, ConditionResult result) {
        if (result == ConditionResult.OK) {
            ExternalLogger.d(ctx, TAG, " conditions result is " + result.getMessage());
            ValidationHelper.validateSdk(ctx);
            if (SdkStatusReader.getSdkValidStatus(ctx) == 1) {
                if (SdkStatusReader.getSdkRecordStatus(ctx) == 1) {
                    ctx.startService(new Intent(ctx, ASService.class));
                    AutoStartLog.log(ctx, this, "Started AutoStart");
                    ExternalLogger.w(ctx, "ASReceiver", "用户在有效期内，是否允许记录行程 ： " + SdkStatusReader.getSdkRecordStatus(ctx));
                } else {
                    ExternalLogger.w(ctx, "ASReceiver", "The user has expired and record state is : " + SdkStatusReader.getSdkRecordStatus(ctx));
                }
            } else {
                // A valid status other than 1 starts ASService without consulting the record
                // status.
                ctx.startService(new Intent(ctx, ASService.class));
                AutoStartLog.log(ctx, this, "Started AutoStart");
            }
        } else {
            ExternalLogger.d(ctx, TAG, " conditions result is not OK ");
            // Any non-OK result stops ASService, including NULL from an empty chain; stopping a
            // service that is not running has no effect.
            ctx.stopService(new Intent(ctx, ASService.class));
            AutoStartLog.log(ctx, this, " 1004 " + result.getMessage());
        }
    }

    /**
     * Mirrors ACL link events into BluetoothDeviceRegistry by device address; intents with other
     * actions or no device extra are ignored.
     */
    private void handleBluetoothDevice(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String address = device.getAddress();
                    BluetoothDeviceRegistry.getInstance().addDevice(address);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String address = device.getAddress();
                    BluetoothDeviceRegistry.getInstance().removeDevice(address);
                }
            }
        }
    }

    /**
     * Only the final OFF and ON states act on the scanner. A missing extra defaults to -1 and is
     * skipped, and transitional states fall through unchanged.
     */
    private void handleBluetoothState(Context ctx, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int cState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (cState > -1) {
                    if (cState == BluetoothAdapter.STATE_OFF) {
                        AutoStartLog.log(ctx, this, " 1005");
                        ctx.stopService(new Intent(ctx, BTScannerService.class));
                    } else if (cState == BluetoothAdapter.STATE_ON) {
                        AutoStartLog.log(ctx, this, " 1006");
                        ctx.startService(new Intent(ctx, BTScannerService.class));
                    }
                }
            }
        }
    }

    private void uploadIfWifi(Context context) {
        if (DeviceUtils.isWifiConnected(context)) {
            BulkJourneyProcessor processor = new BulkJourneyProcessor(true);
            processor.execute(context);
        }
    }

    /**
     * Apart from the Wi-Fi upload, every non-null broadcast is handled the same way whatever its
     * action, so the condition check runs on each one.
     */
    protected void onReceiveInternal(Context context, Intent intent) {
        ExternalLogger.d(context, TAG, "onReceive is called");

        if (startState == -1) {
            startState = 1;
        }
        
        if (intent != null) {
            String action = intent.getAction();
            ExternalLogger.d(context, TAG, "action is " + action);
            // The application context is used for the later calls because it outlives this
            // onReceive call.
            final Context ctx = context.getApplicationContext();
            handleBluetoothState(ctx, intent);
            // Must run before checkConditions, because ConditionSource reads the registry's device
            // list when it is constructed; this way a just-connected device is already visible to
            // BluetoothCondition.
            handleBluetoothDevice(intent);
            if (startState > 0) {
                ExternalLogger.d(ctx, TAG, " 1001");
            } else {
                ExternalLogger.d(ctx, TAG, " 1002");
            }
            
            checkConditions(ctx);
            // On connectivity changes, check for Wi-Fi.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                uploadIfWifi(ctx);
            }
        }
    }
    
    /**
     * Returns at once while RJService is running, so a recording in progress is never stopped
     * through this path. ActivityTypes.startAutoStart calls this on a fresh instance, which loads
     * settings anew.
     */
    protected void checkConditions(Context ctx) {
        if (!RJService.isRunning()) {
            if (userSettings == null) {
                userSettings = new UserSettings().load(ctx);
            }
            ConditionSource cs = new ConditionSource(ctx, userSettings);
            ConditionsBuilder cb = new ConditionsBuilder(cs).build(ctx);
            ConditionChain cc = new ConditionChain(cb.getConditions());
            ConditionResult result = cc.check();
            handleConditionResult(ctx, result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the handlers is printed and swallowed so it does not propagate out of
        // onReceive.
        try {
            onReceiveInternal(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
