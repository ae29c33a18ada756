/*
 * Turns accelerometer readings into shake events for one listener. Each reading is converted to a
 * total force in g and compared with a threshold, and a time gate drops repeats within the
 * interval. Sensor listening begins only when a listener is set.
 */
package com.cg.musicequalizer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake: a jolt of more than SHAKE_THRESHOLD g, at
 * most once every SHAKE_INTERVAL_MS.
 */
public class ListenShake implements SensorEventListener {
	/**
	 * In g, where a phone at rest reads about 1.
	 */
	static final float SHAKE_THRESHOLD = 2.5f;
	static final long SHAKE_INTERVAL_MS = 500;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener listener;
	private long lastShake;

	public ListenShake(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
		// Sensor events start arriving only from this call on.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by standard gravity gives each axis in g; for example, readings of (0, 0, 29.4)
		// give about 3 g, which counts as a shake.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		// The sensor timestamp is in nanoseconds, and this turns it into milliseconds.
		long now = event.timestamp / 1000000;
		// A shake is reported only if more than 500 ms passed since the last one; lastShake starts
		// at 0.
		if (gForce > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS) {
			lastShake = now;
			if (listener != null)
				listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
