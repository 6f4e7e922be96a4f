/*
 * Takes one orientation sample per run by registering a listener for the accelerometer and the
 * magnetometer on the message-handler thread. Each sensor is unregistered after its first reading.
 * Once both readings are stored, the worker derives the rotation matrix and the angles, wraps them
 * with a timestamp and the app state, and offers the sample to the shared queue in NPASensorInfo.
 * Register flags stop a sensor from being registered twice while its reading is pending.
 * Collection flags record which readings have arrived since the last sample.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.sensorevent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import kr.co.callalin.npaccount.stats.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * SensorEvent 수집 WorkerThread
 * (1) Accelerometer Sensor 와 MagneticField Sensor 등록
 * (2) 센서 수집 후 수집된 계산된 데이터를 OrientationSensorEventQueue 에 저장 (반복문 돌리지 않음)
 * (3) OrientationSensorEvent 는 수집시마다 계산하여 queue에 저장
 * (4) 핸들러는 현재 스레드 핸들러 사용하지 않고 MsgHandlerThread 에 있는 Handler 사용
 */
public class NPASensorCollectionWorker implements Runnable {

    /**
     * Buffers are fields of the worker, so every listener this worker creates writes into the same
     * arrays; rotationMatrix holds nine values, the 3x3 form getRotationMatrix accepts.
     */
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    /**
     * Collection flags are true between a reading's arrival and the combined calculation; register
     * flags are true from just before registration until that sensor's first reading arrives.
     */
    private boolean accelerCollectionFlag = false;
    private boolean accelerRegisterFlag = false;
    private boolean magneticCollectionFlag = false;
    private boolean magneticRegisterFlag = false;
    /**
     * Default is 300000 ms, or five minutes; the value and the time unit are only stored and
     * returned here.
     */
    private long sensorCollectionPeriod = 300000L;
    private TimeUnit sensorCollectionTimeType = TimeUnit.MILLISECONDS;

    /**
     * Orientation (방향) 센서 데이터 수집 기능.
     *
     * @return 센서 리스너 등록을 진행했으면 true, 두 센서가 이미 등록되어 있으면 false
     */
    public boolean collectOrientationSensor(final NPASensorInfo sensorInfo) {
        // When only one sensor is still registered, the method goes on and registers just the
        // other one.
        if (this.accelerRegisterFlag && this.magneticRegisterFlag) {
            NPALogger.w("Acceleration sensor and Magnetic sensor are already registered!");
            return false;
        }
        final SensorManager sensorManager = (SensorManager) NPAContextManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        final Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A new listener is made on each call, so unregisterListener(this, ...) removes only this
        // call's registration of that sensor.
        final SensorEventListener sensorEventListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent sensorEvent) {
                NPALogger.i("Sensor callback, onSensorChanged!" + ", Thread : " + Thread.currentThread().getName() + ", sensorEvent : " + sensorEvent.sensor.getName()
                        + ", timestamp : " + sensorEvent.timestamp + ", accuracy : " + sensorEvent.accuracy
                        + ", sensor Type : " + (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? "Accelerator" : "Magnetic_field"));
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Copies the x, y and z values, then unregisters at once, so each registration
                    // yields one reading; clearing the register flag lets the next run register
                    // again.
                    System.arraycopy(sensorEvent.values, 0, accelerometerReading, 0, accelerometerReading.length);
                    NPALogger.i("UnRegister Accelerator Sensor Listener!");
                    accelerCollectionFlag = true;
                    sensorManager.unregisterListener(this, accelerSensor);
                    accelerRegisterFlag = false;
                } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(sensorEvent.values, 0, magnetometerReading, 0, magnetometerReading.length);
                    NPALogger.i("UnRegister Magnetic Sensor Listener!");
                    magneticCollectionFlag = true;
                    sensorManager.unregisterListener(this, magneticSensor);
                    magneticRegisterFlag = false;
                }
                // Readings can arrive in either order and may come from listeners of different
                // calls, because the flags and arrays belong to the worker; the angles are
                // computed only once both readings are present.
                if (accelerCollectionFlag && magneticCollectionFlag) {
                    // The inclination matrix is passed as null because only the rotation matrix is
                    // needed; getOrientation then writes azimuth, pitch and roll into
                    // orientationAngles.
                    SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading);
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    // Clearing both flags means the next sample needs a fresh reading from each
                    // sensor.
                    accelerCollectionFlag = false;
                    magneticCollectionFlag = false;
                    float[] angles = orientationAngles.clone();
                    NPAOrientationSensorEventVo vo = new NPAOrientationSensorEventVo();
                    vo.setEventTime(NPATimeManager.getInstance().getFixedCurrentTime());
                    vo.setAzimuth(angles[0]);
                    vo.setPitch(angles[1]);
                    vo.setRoll(angles[2]);
                    // Stores "f" when the activity is visible and "b" otherwise.
                    vo.setAppState(NPAStateManager.getInstance().isActivityVisible() ?
                            NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND : NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND);
                    // The queue is the one owned by the NPASensorInfo passed in and grows until it
                    // is drained.
                    sensorInfo.getOrientationSensorQueue().offer(vo);
                    NPALogger.i("Collecting sensor event..." + vo.getValueToString());
                }
            }
        };

        // Passing this handler to registerListener delivers the callbacks on the handler's thread
        // rather than on the thread that calls this method.
        Handler msgHandler = NPAMsgHandlerThread.getInstance().getMsgHandler();
        if (!accelerRegisterFlag) {
            // The flag is set before registering, so a reading that arrives before registerListener
            // returns can clear it. It stays set even if registerListener returns false, so a
            // failed registration still blocks re-registering until a reading arrives.
            accelerRegisterFlag = true;
            final boolean result = sensorManager.registerListener(sensorEventListener,
                    accelerSensor, SensorManager.SENSOR_DELAY_FASTEST, msgHandler);
            NPALogger.i("Register Acceler Sensor Listener! On : " + result + ", Thread : " + Thread.currentThread().getName());
        }
        if (!magneticRegisterFlag) {
            // Same ordering as the accelerometer branch: the flag is set before registration and
            // stays set if registration fails.
            magneticRegisterFlag = true;
            final boolean result = sensorManager.registerListener(sensorEventListener,
                    magneticSensor, SensorManager.SENSOR_DELAY_FASTEST, msgHandler);
            NPALogger.i("Register Magnetic Sensor Listener! On : " + result + ", Thread : " + Thread.currentThread().getName());
        }
        // Returns true whenever at least one registration was attempted, whatever registerListener
        // reported.
        return true;
    }

    public long getSensorCollectionPeriod() {
        return this.sensorCollectionPeriod;
    }

    public TimeUnit getSensorCollectionTimeType() {
        return this.sensorCollectionTimeType;
    }

    public void run() {
        NPALogger.i("Sensor event Collection Worker is Running and collecting!");
        // Each run samples into the NPASensorInfo singleton's queue.
        this.collectOrientationSensor(NPASensorInfo.getInstance());
    }

    public void setSensorCollectionPeriod(long period) {
        this.sensorCollectionPeriod = period;
    }

    public void setSensorCollectionTimeType(TimeUnit timeType) {
        this.sensorCollectionTimeType = timeType;
    }
}
