// Stand-in for the effects SDK's orientation sensor: the device rotation read from the accelerometer.
package com.dorratro.labcv.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dorratro.labcv.effectsdk.EffectsSDKEffectConstants.Rotation;

public class OrientationSensor {
    private static SensorManager sensorManager;
    private static volatile Rotation orientation = Rotation.CLOCKWISE_ROTATE_0;

    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1];
            if (Math.abs(x) > Math.abs(y)) {
                orientation = x > 0 ? Rotation.CLOCKWISE_ROTATE_90 : Rotation.CLOCKWISE_ROTATE_270;
            } else {
                orientation = y > 0 ? Rotation.CLOCKWISE_ROTATE_0 : Rotation.CLOCKWISE_ROTATE_180;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static synchronized void start(Context context) {
        if (sensorManager != null) return;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static synchronized void stop() {
        if (sensorManager == null) return;
        sensorManager.unregisterListener(listener);
        sensorManager = null;
    }

    public static Rotation getOrientation() {
        return orientation;
    }
}
