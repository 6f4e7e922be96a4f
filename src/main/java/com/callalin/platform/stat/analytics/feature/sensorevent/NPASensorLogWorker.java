/*
 * Captures one device orientation per run, as a Runnable, and logs it. Each run registers
 * accelerometer and magnetic-field listeners on the message-handler thread and waits for one
 * reading from each. It converts the pair into azimuth, pitch and roll, queues the reading in
 * NPASensorInfo, and enqueues a sensor log. A one-second timeout on the same handler unregisters
 * the listener and reports an update failure unless both readings arrive first. Missing hardware
 * marks sensors unavailable and cancels the sensor-log callback. The reading arrays and the
 * collection and register flags are fields that carry over between runs.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.sensorevent.callback.NPASensorCollectionCallback;
import com.callalin.platform.stat.analytics.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.platform.stat.analytics.log.NPASensorLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPASensorLogWorker implements Runnable {
    /**
     * Static, so it holds the elapsedRealtime of the latest run start across all instances.
     */
    public static long executeTickTime;

    private NPASensorLogCallback sensorLogCallback;

    private final SensorManager sensorManager;

    private final Sensor accelerSensor;
    private final Sensor magneticSensor;

    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];

    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];

    private boolean accelerCollectionFlag = false;
    private boolean magneticCollectionFlag = false;
    private boolean accelerRegisterFlag = false;
    private boolean magneticRegisterFlag = false;
    /**
     * Defaults to 5 * 60 * 1000 = 300000 milliseconds; it is only stored here and read back
     * through the getters.
     */
    private long sensorPeriod = 5 * 60 * 1000L;
    private TimeUnit sensorTimeType = TimeUnit.MILLISECONDS;
    /**
     * Holds the most recent timeout runnable so removeErrorCallbacks cancels exactly that one;
     * each collection call replaces it.
     */
    private Runnable errorCallback;

    public NPASensorLogWorker(NPASensorLogCallback callback) {
        sensorLogCallback = callback;
        Context context = NPAContextManager.getInstance().getContext();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Either sensor can be null on devices without it; collectOrientationSensor checks both
        // before registering.
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void run() {
        executeTickTime = SystemClock.elapsedRealtime();
        NPALogger.d("SensorLog Worker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());

        //센서 데이터 수집
        collectOrientationSensor(NPASensorInfo.getInstance(),
                new NPASensorCollectionCallback() {
                    @Override
                    public void onSuccess() {
                        //Log body에 센서 이벤트 데이터를 담고, 정상적으로 처리됨을 표시
                        enqueueSensorLog("");
                    }

                    @Override
                    public void onFailure(String failureMessage) {
                        //Log body에 에러 메시지를 담고, 정상적으로 처리되지 않음을 표시
                        enqueueSensorLog(failureMessage);
                        // Only the not-available message stops future runs; an update-failure
                        // timeout just logs the error body, and scheduling continues.
                        if(failureMessage.equals(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE)){
                            NPASensorInfo.getInstance().setSensorAvailable(false);
                            sensorLogCallback.cancel();
                        }
                    }
                });
    }

    private void enqueueSensorLog(String msg) {

        try {
            NPASensorLog sensorLog = new NPASensorLog();
            // An empty message marks success, so no error message is set; any other text becomes
            // the log's error message.
            if (!msg.isEmpty()) {
                sensorLog.setErrorMessage(msg);
            }


            // If the body cannot be built, nothing is queued; any exception is logged and
            // swallowed, so the caller never sees it.
            if (!sensorLog.createLogBody()) {
                NPALogger.w("Sensor event log body is not created.");
                return;
            }

            //센서 로그를 큐에 넣어줌.
            NPAMsgHandlerThread.getInstance().enqueueSensorLog(sensorLog);

        } catch (Exception e) {
            NPALogger.e("NxSensorLogWorker(), Error : " + e.getMessage());
        }
    }

    public boolean collectOrientationSensor(NPASensorInfo sensorInfo, NPASensorCollectionCallback callback) {
        //콜백 선언
        SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                NPALogger.i("Sensor callback, onSensorChanged!, Thread : " + Thread.currentThread().getName() + ", sensorEvent : " + event.sensor.getName() + ", timestamp : " + event.timestamp + ", accuracy : " + event.accuracy + ", sensor Type : " + (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? "Accelerator" : "Magnetic_field"));
                // 확정적으로 Listener를 지움

                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    System.arraycopy(event.values, 0, accelerometerReading, 0, accelerometerReading.length);
                    NPALogger.i("UnRegister Accelerator Sensor Listener!");
                    accelerCollectionFlag = true;
                    sensorManager.unregisterListener(this, accelerSensor);
                    accelerRegisterFlag = false;
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, magnetometerReading, 0, magnetometerReading.length);
                    NPALogger.i("UnRegister Magnetic Sensor Listener!");
                    magneticCollectionFlag = true;
                    sensorManager.unregisterListener(this, magneticSensor);
                    magneticRegisterFlag = false;
                }

                // For example, if the accelerometer arrives first, the worker waits; when the
                // magnetic reading follows, both flags are true and the orientation is computed.
                // The flags are reset before the callback so the next pair starts fresh.
                if(accelerCollectionFlag && magneticCollectionFlag){
                    SensorManager.getRotationMatrix(rotationMatrix, null,
                            accelerometerReading, magnetometerReading);
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);

                    accelerCollectionFlag = false;
                    magneticCollectionFlag = false;

                    // The value object reads from a copy because orientationAngles is reused by
                    // the next computation.
                    float[] orientations = orientationAngles.clone();

                    NPAOrientationSensorEventVo vo = new NPAOrientationSensorEventVo();
                    //기본적인 값 setting

                    vo.setEventTime(NPATimeManager.getInstance().getFixedCurrentTime());
                    vo.setAzimuth(orientations[0]);
                    vo.setPitch(orientations[1]);
                    vo.setRoll(orientations[2]);
                    vo.setAppState(NPAStateManager.getInstance().isActivityVisible() ? NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND : NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND);

                    sensorInfo.getOrientationSensorQueue().offer(vo);

                    NPALogger.i("Collecting sensor event..." + vo.getValueToString());

                    // Cancels the pending timeout before reporting success, so the failure path
                    // does not also fire for this run.
                    removeErrorCallbacks();
                    callback.onSuccess();
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        //센서 리스너를 등록할 handler 선언
        Handler msgHandler = NPAMsgHandlerThread.getInstance().getMsgHandler();
        // Posted before the sensor check and registration, so the one-second wait covers the whole
        // collection.
        errorCallbacks(sensorListener, callback);

        try{
            if(NPAEmptyUtil.isNull(accelerSensor) || NPAEmptyUtil.isNull(magneticSensor)){
                callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE);
                return false;
            }

            // Skips a sensor whose listener from an earlier run is still registered, so no sensor
            // is registered twice.
            if(!accelerRegisterFlag) {
                // Listener events are delivered on the message-handler thread, the same one that
                // runs the timeout. The flag is set before registering, so a reading that arrives
                // before registerListener returns can clear it; a failed registration clears it.
                accelerRegisterFlag = true;
                boolean accelerRegistered = sensorManager.registerListener(sensorListener, accelerSensor, SensorManager.SENSOR_DELAY_GAME, msgHandler);
                if (!accelerRegistered) accelerRegisterFlag = false;
                NPALogger.i("Register Acceler Sensor Listener! On : " + accelerRegistered + ", Thread : " + Thread.currentThread().getName());
            }
            if(!magneticRegisterFlag){
                magneticRegisterFlag = true;
                boolean magneticRegistered = sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME, msgHandler);
                if (!magneticRegistered) magneticRegisterFlag = false;
                NPALogger.i("Register Magnetic Sensor Listener! On : " + magneticRegistered + ", Thread : " + Thread.currentThread().getName());
            }

            // True means registration was attempted, not that readings arrived; the results come
            // only through the callback.
            return true;

        } catch (SecurityException e) {

            NPALogger.e("collectOrientationSensor(), securityException : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);

        } catch (Exception e) {
            NPALogger.e("collectOrientationSensor(), Exception : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        }

        return false;
    }

    /**
     * 1초정도 timeout 걸린다. 그 안에 onSuccess로 실행이 끝나면 removeCallbacks 됨.
     */

    private void errorCallbacks(SensorEventListener listener, NPASensorCollectionCallback callback) {
        // Unregisters the listener from all sensors and clears both register flags so the next run
        // registers again. The collection flags are left as they are, so a reading captured before
        // the timeout still counts toward the next run's pair.
        errorCallback = () -> {
            sensorManager.unregisterListener(listener);
            accelerRegisterFlag = false;
            magneticRegisterFlag = false;
            callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_UPDATE_FAIL);
        };

        NPAMsgHandlerThread.getInstance()
                .getMsgHandler()
                .postDelayed(errorCallback, 1000);
    }

    /**
     * Removes only the runnable currently stored in errorCallback.
     */
    private void removeErrorCallbacks() {
        NPAMsgHandlerThread.getInstance()
                .getMsgHandler()
                .removeCallbacks(errorCallback);
    }

    public long getSensorPeriod() {
        return sensorPeriod;
    }

    public void setSensorPeriod(long sensorPeriod) {
        this.sensorPeriod = sensorPeriod;
    }

    public TimeUnit getSensorTimeType() {
        return sensorTimeType;
    }

    public void setSensorTimeType(TimeUnit sensorTimeType) {
        this.sensorTimeType = sensorTimeType;
    }
}
