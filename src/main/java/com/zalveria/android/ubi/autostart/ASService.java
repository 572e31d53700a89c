/*
 * Waits for a start-recording broadcast and then hands over to RJService. onCreate registers a
 * receiver for a fixed action and starts ARService. When that action arrives, RJService is started
 * with the autostart extra, and both this service and ARService are stopped. onDestroy unregisters
 * the receiver and stops ARService again. onStartCommand stops this service at once if RJService
 * is already running.
 */
package com.zalveria.android.ubi.autostart;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.zalveria.android.ubi.as.act.ARService;
import com.zalveria.android.ubi.journeys.RJService;

public class ASService extends Service {
    private static final String CLASS_TAG = ASService.class.getSimpleName();
    private BroadcastReceiver receiver;

    /**
     * Reacts only to the fixed action registered in onCreate; other intents are logged and
     * ignored.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AutoStartLog.log(ASService.this, this, "onReceive: " + intent);
            if (intent != null) {
                if ("com.zalveria.android.vanguard.2016".equals(intent.getAction())) {
                    startRecording();
                }
            }
        }
    }
    
    /**
     * Once RJService reports running, ASReceiver skips its condition checks and onStartCommand
     * here stops immediately, so auto-start stays idle during the recording.
     */
    private void startRecording() {
        AutoStartLog.log(this, this, "Start Recording");
        Intent i = new Intent(ASService.this, RJService.class);
        i.putExtra("autostart", true);
        startService(i);
        stopService(new Intent(ASService.this, ASService.class));
        stopService(new Intent(ASService.this, ARService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoStartLog.log(this, this, "onCreate");
        // Register receiver for the start-recording broadcast.
        receiver = new ActionReceiver();
        IntentFilter f = new IntentFilter("com.zalveria.android.vanguard.2016");
        // From API 33, a dynamically registered receiver must declare its export flag;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, f);
        }
        // Start the ARService.
        Intent inte = new Intent(this, ARService.class);
        startService(inte);

        AutoStartLog.log(this, this, " 2001");

    }

    @Override
    public void onDestroy() {
        AutoStartLog.log(this, this, "onDestroy");
        // Unregister the receiver.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        // Stop the ARService.
        stopService(new Intent(this, ARService.class));
        AutoStartLog.log(this, this, "onDestroy OK");
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AutoStartLog.log(this, this, "onStartCommand");
        
        // START_STICKY asks the system to recreate the service after it is killed. When RJService
        // is already running, the service stops itself and returns START_NOT_STICKY so it is not
        // recreated.
        int code = START_STICKY;
        if (RJService.isRunning()) {
            AutoStartLog.log(this, this, " 2002");
            stopSelf();
            code = START_NOT_STICKY;
        }
        
        return code;
    }
}
