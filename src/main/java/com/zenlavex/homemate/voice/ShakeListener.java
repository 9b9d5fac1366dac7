/*
 * Detects shakes from accelerometer readings by comparing each event with the previous one. When
 * the summed change on the three axes exceeds the sensitivity-based threshold, and more than a
 * second has passed since the last shake, onShake is called. The constructor already registers
 * with the sensor service; stop unregisters and forgets the last reading, and start registers
 * again.
 */
package com.zenlavex.homemate.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenlavex.homemate.prefs.AppSettingsPrefs;

/**
 * 摇一摇检测：加速度变化超过阈值（随摇一摇灵敏度设置变化）时回调onShake，两次回调至少间隔1秒。
 */
public class ShakeListener implements SensorEventListener {
    private static final long MIN_INTERVAL = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final Context context;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private boolean hasLast;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        // Holds the application context when there is one, so the listener, which stays registered
        // with the sensor service, does not keep the passed context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer, nothing is registered and no shakes are
        // reported.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Clearing the baseline makes the first reading after a restart only set it, so a change
        // across the pause cannot count as a shake.
        hasLast = false;
    }

    /**
     * 灵敏度0..100（默认50）越高阈值越低
     */
    static float threshold(int sensitivity) {
        int s = Math.max(0, Math.min(100, sensitivity));
        // Sensitivity is clamped to 0..100 first: 0 gives 25, 50 gives 17.5 and 100 gives 10.
        return 25f - s * 0.15f;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            // Sum of the per-axis changes, e.g. moves of 8, 6 and 5 give 19, which counts as a
            // shake at sensitivity 50 (threshold 17.5).
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            long now = System.currentTimeMillis();
            // The setting is read on every event, so a changed sensitivity applies at once;
            // lastShakeTime starts at 0, so the first shake always passes the interval check.
            if (delta > threshold(AppSettingsPrefs.getShakeSensitivity(context)) && now - lastShakeTime > MIN_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
