/*
 * Wraps the platform orientation sensor. start registers for updates at UI rate, stop unregisters,
 * and each reading's azimuth goes to a single callback. Readings are thinned so the callback fires
 * for the first value and then only after a move of more than one degree. The started flag keeps
 * registration and unregistration paired.
 */
package cn.melratro.dingwei.Control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 手机方向监听：从方向传感器取得方位角，回调给地图上“我的位置”的箭头
 */
public class MyOrientationListener implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean started = false;
    //上次回调的角度，还没回调过时为NaN
    private float lastX = Float.NaN;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    /**
     * 开始监听（重复调用只注册一次）
     */
    @SuppressWarnings("deprecation")
    public void start() {
        if (started) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        //没有方向传感器就不监听
        if (sensor != null) {
            // started takes the result of registerListener, so a failed registration leaves the
            // listener stopped and start can be tried again.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //只注册了方向传感器，values[0]是方位角，0～360度，0为正北
        float x = event.values[0];
        //比上次回调的角度变化超过1度才回调
        if (Float.isNaN(lastX) || Math.abs(x - lastX) > 1.0) {
            lastX = x;
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
