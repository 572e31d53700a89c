/*
 * Keeps the latest accelerometer and gyroscope samples in two SensorReading holders, which the
 * listeners overwrite in place. start registers both listeners at the fastest rate, logging any
 * missing sensor or failed registration, and stop unregisters them. The getters return the live
 * holders, so a caller that keeps one sees it change as events arrive. Before any event, each axis
 * holds -9999.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.zalveria.telematics.utilities.ExternalLogger;

public class SensorMonitor {

	private SensorReading accelerometerReading = new SensorReading();
	private SensorReading gyroReading = new SensorReading();
	SensorManager sensorManager;
	private SensorEventListener accelerometerListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The type check keeps this listener from writing another sensor's samples into its
			// holder. Values 0 to 2 are the x, y and z axes.
			if (event != null && event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelerometerReading.x = event.values[0];
				accelerometerReading.y = event.values[1];
				accelerometerReading.z = event.values[2];

				Log.d("VanguardSensorManager", "Acc-Sensor: " + accelerometerReading.x + " " + accelerometerReading.y + " " + accelerometerReading.z);

			}

		}

	};

	private SensorEventListener gyroListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event != null && event.sensor != null && event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

				gyroReading.x = event.values[0];
				gyroReading.y = event.values[1];
				gyroReading.z = event.values[2];
				Log.d("VanguardSensorManager", "G-Sensor: " + gyroReading.x + " " + gyroReading.y + " " + gyroReading.z);

			}
		}

	};

	Context mContext;

	public SensorMonitor(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public SensorReading getAccelerometerReading() {
		return accelerometerReading;
	}

	public SensorReading getGyroReading() {
		return gyroReading;
	}

	public void start() {
		// stop depends on this field. Called before start, stop does nothing because the field is
		// still null.
		sensorManager =(SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager==null){
			ExternalLogger.e(mContext, "Unsupport to get the sensor manager");
		}else{
			//acc
			Sensor accelerometerSensor =sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if(accelerometerSensor==null){
				ExternalLogger.e(mContext, "Unsupport the acceleration sensor");
			}else if (!sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST)) {
				ExternalLogger.e(mContext, "Failed to listen the acceleration sensor");
			}
			//gyro
			Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if(gyroscopeSensor==null){
				ExternalLogger.e(mContext, "Unsupport the gyroscope sensor");
			}else if (!sensorManager.registerListener(gyroListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_FASTEST)) {
				ExternalLogger.e(mContext, "Failed to listen the gyroscope sensor");
			}

		}

	}

	public void stop() {
		if(sensorManager!=null&&accelerometerListener!=null){
			sensorManager.unregisterListener(accelerometerListener);			
		}
		if(sensorManager!=null && gyroListener!=null){
			sensorManager.unregisterListener(gyroListener);
		}

	}

	/**
	 * This is a non-static inner class, so each instance is tied to a SensorMonitor. Its fields
	 * are package-private and are read directly by PulseRecorder.
	 */
	public  class SensorReading {
		float x = -9999;
		float y = -9999;
		float z = -9999;
	}
}
