/*
 * Lazily created single listener. isSupportSensor must have run with a context before
 * registerSensor, since registering and unregistering both use the sensorManager it stores.
 * Readings then flow through onSensorChanged, which keeps hide as the last reported state and
 * calls the callback when it flips.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device turned face down or back up, from its accelerometer. Only a change is reported.
 */
public class TurnHideSensorUtils implements SensorEventListener {
    private static TurnHideSensorUtils instance;
    private SensorManager sensorManager;
    private SensorCallback callback;
    private boolean hide;

    public static TurnHideSensorUtils getInstance() {
        if (instance == null) {
            instance = new TurnHideSensorUtils();
        }
        return instance;
    }

    /**
     * Whether the device has the sensor; without a context, the device last asked about.
     */
    public boolean isSupportSensor(Context context) {
        if (context != null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void registerSensor(SensorCallback callback) {
        this.callback = callback;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Sets the starting state, so the next reading reports only a real change from it.
     */
    public void setHideValue(boolean hide) {
        this.hide = hide;
    }

    public void unRegisterSensor() {
        sensorManager.unregisterListener(this);
        callback = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity on z: below -8 the screen faces down, above 8 it faces up.
        float z = event.values[2];
        // The band from -8 to 8 keeps the last state: with hide false, z = -9 reports true; z = 0
        // then changes nothing; only z = 9 reports false.
        boolean faceDown = z < -8 || (z <= 8 && hide);
        // Without a callback, hide is left as is, so readings after unRegisterSensor are dropped.
        if (faceDown != hide && callback != null) {
            hide = faceDown;
            callback.onReverseUp(hide);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface SensorCallback {
        void onReverseUp(boolean isHide);
    }
}
