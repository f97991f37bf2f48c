package com.megvii.livenesslib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Whether the phone is held upright (gravity mostly along its long side), from the accelerometer.
 * With no accelerometer, or none reporting within 3 s, the sensor counts as faulty.
 */
public class SensorUtil implements SensorEventListener {

	private static final long FAULT_AFTER = 3000;

	private final SensorManager mSensorManager;
	private final long mStart = System.currentTimeMillis();
	private volatile float mY;
	private volatile boolean mHasValue;

	public SensorUtil(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public boolean isVertical() {
		return mHasValue && mY >= 8f;
	}

	public boolean isSensorFault() {
		return !mHasValue && System.currentTimeMillis() - mStart > FAULT_AFTER;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mY = event.values[1];
		mHasValue = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void release() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}
}
