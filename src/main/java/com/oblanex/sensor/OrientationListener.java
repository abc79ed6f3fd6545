/*
 * Turns accelerometer and magnetometer readings into a compass azimuth in degrees and reports it
 * through the callback when it moves by more than one degree. Each event replaces the latest
 * reading of its own kind, then the rotation matrix and orientation are recomputed from the
 * current pair.
 */
package com.oblanex.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener implements SensorEventListener {

	private OrientationCallback callback;
	private Context context;
	
	float[] gravity = new float[3];
	float[] magnetic = new float[3];
	float[] rotationMatrix = new float[9];
	float[] orientation = new float[3];
	
	private float lastAzimuth = 0.0f;
	
	public OrientationListener(Context context) {
		this.context = context;
	}
	
	public static interface OrientationCallback {
		public void onAzimuthChanged(float azimuth);
	}
	
	public void setCallback(OrientationCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			gravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magnetic = event.values.clone();
		}
		
		SensorManager.getRotationMatrix(rotationMatrix, null, gravity, magnetic);

		SensorManager.getOrientation(rotationMatrix, orientation);
		
		// orientation[0] is the azimuth in radians, from -π to π, so this value runs from -180 to
		// 180. For example, 0.5 rad gives about 28.6 degrees.
		float azimuth = (float)Math.toDegrees(orientation[0]);
		
		//只有方位角变化超过1度才通知
		if(Math.abs(azimuth - lastAzimuth) > 1) {
			callback.onAzimuthChanged(azimuth);
		}
		
		// This is updated on every event, not only when the callback fires, so a drift of under
		// one degree per event never notifies. A wrap from 179.5 to -179.5 differs by 359 and does
		// notify.
		lastAzimuth = azimuth;
		
	}
	
}
