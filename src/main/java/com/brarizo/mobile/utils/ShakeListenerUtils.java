/*
 * Sensor listener that sends SHAKE_SUCCESS to its handler whenever any axis reading exceeds the
 * threshold in magnitude. It does not register itself with a sensor manager. startVibrator is
 * separate and gives one short vibration.
 */
package com.brarizo.mobile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Vibrator;

import com.brarizo.mobile.analytics.AnalyticsControl;

/**
 * 摇一摇监听：任一方向的加速度超过阈值时给 handler 发 SHAKE_SUCCESS
 */
public class ShakeListenerUtils implements SensorEventListener {
    // 单位 m/s²，静止时重力约 9.8
    private static final float SHAKE_THRESHOLD = 17f;

    private Context context;
    private Handler handler;

    public ShakeListenerUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Any single axis is enough: a reading of (3, 18.2, 9.8) fires on y. Every qualifying
        // event sends its own message, so one shake usually sends several.
        if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
                || Math.abs(values[2]) > SHAKE_THRESHOLD) {
            handler.sendEmptyMessage(AnalyticsControl.SHAKE_SUCCESS);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 连接成功时震动提示
     */
    public void startVibrator() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }
}
