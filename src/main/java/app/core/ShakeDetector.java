/*
 * Detects a shake from accelerometer readings by counting strong spikes whose sign differs from
 * the last counted spike on the same axis. start registers at UI rate and resets the counters.
 * Each event at least 20 ms after the previous accepted one may add one count. Eight counts per
 * required shake fire the listener and restart counting, and more than three seconds without a
 * counted spike also resets the count. stop unregisters.
 */
package app.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

public class ShakeDetector implements SensorEventListener {
    /**
     * Compared against the absolute value of each axis, after gravity has been removed from z.
     */
    private final static float THRESHOLD = 13.042845F;
    // 一次摇奖动作最少间隔
    private final static long MIN_INTERVAL_NANOS = TimeUnit.NANOSECONDS.convert(20, TimeUnit.MILLISECONDS);
    // 最后一次摇奖后，停留这么长时间认为是结束
    private final static float RESET_NANOS = TimeUnit.NANOSECONDS.convert(3, TimeUnit.SECONDS);
    private final ShakeListener listener;
    private long lastTimestamp;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastShakeTime;

    private int shakeCount;
    private int shakesRequired;
    @Nullable
    private SensorManager sensorManager;

    public ShakeDetector(ShakeListener listener) {
        this(listener, 1);
    }

    public ShakeDetector(ShakeListener listener, int shakeCount) {
        this.listener = listener;
        // Each required shake costs eight counted spikes, so a value of 1 needs 8 and a value of 2
        // needs 16.
        shakesRequired = shakeCount;
    }

    public void start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and sensorManager stays null, so stop
        // does nothing.
        if (accelerometer == null) {
            return;
        }
        this.sensorManager = sensorManager;
        // A value of -1 lets the first event pass the interval check.
        lastTimestamp = -1L;
        this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        lastShakeTime = 0L;
        resetState();
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    private void resetState() {
        shakeCount = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }


    private boolean isAxisSignificant(float axisVal) {
        return Math.abs(axisVal) > THRESHOLD;
    }

    private void registerShake(long currentTime) {
        this.lastShakeTime = currentTime;
        shakeCount = shakeCount + 1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long timestamp = event.timestamp;
        // Events closer than 20 ms to the last accepted one are dropped entirely. For example,
        // with timestamps 0 and 15 ms, the second event is ignored.
        if (timestamp - lastTimestamp < MIN_INTERVAL_NANOS) {
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        // Only z has standard gravity subtracted, so a device lying flat reads near zero on every
        // axis.
        float z = event.values[2] - SensorManager.GRAVITY_EARTH;

        lastTimestamp = event.timestamp;

        // At most one axis counts per event, checked in x, y, z order. A spike counts when the
        // previous value on that axis was zero or had the opposite sign. For example, lastX 14
        // followed by -15 counts, but a following 15 after 14 would not, and it would also not
        // update lastX.
        if (isAxisSignificant(x) && lastX * x <= 0) {  // 反向才认为是外力引起
            registerShake(event.timestamp);
            lastX = x;
        } else if (isAxisSignificant(y) && lastY * y <= 0) {
            registerShake(event.timestamp);
            lastY = y;
        } else if (isAxisSignificant(z) && lastZ * z <= 0) {
            registerShake(event.timestamp);
            lastZ = z;
        }

        evaluateShake(event.timestamp);
    }

    private void evaluateShake(long timestamp) {
        // The firing check runs before the timeout check. A spike counted in this event has just
        // set lastShakeTime, so it is never reset by the timeout below.
        if (shakeCount >= shakesRequired * 8) { // 检测到有效晃动
            resetState();
            listener.onShake();
        }
        // 长时间无晃动重置状态
        if (timestamp - lastShakeTime > RESET_NANOS) {
            resetState();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface ShakeListener {
        void onShake();
    }
}
