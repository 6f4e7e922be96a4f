/*
 * Shared state for device-sensor logging, reached only through getInstance because the constructor
 * is private. It holds the key and value constants used in sensor log bodies, the availability and
 * collection flags, and a concurrent queue of orientation readings. The worker offers each
 * captured reading onto the queue. removeEventQueue empties the queue once a log body carries an
 * event array, so readings are not sent again.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent;

import android.hardware.Sensor;

import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NPASensorInfo {
    private static NPASensorInfo INSTANCE;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static NPASensorInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPASensorInfo();
        }
        return INSTANCE;
    }

    public static final String KEY_DEVICE_SENSOR_ERROR_MESSAGE = "devicesensorerrormessage";
    public static final String KEY_DEVICE_SENSOR_TYPE = "NXLog_DeviceSensor";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_ARRAY = "orientationeventarray";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_HEADER = "orientationeventheader";

    public static final String META_KEY_SENSOR_EVENT_ON = "com.callalin.platform.AnalyticsDeviceSensorOn";

    public static final String VALUE_DEVICE_SENSOR_NOT_AVAILABLE = "Device Motion Sensor is not available.";
    public static final String VALUE_DEVICE_SENSOR_UPDATE_FAIL = "Device Motion Sensor Update is fail.";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND = "b";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND = "f";
    /**
     * Column order matches the string built by NPAOrientationSensorEventVo.getValueToString.
     */
    public static final String VALUE_ORIENTATION_SENSOR_EVENT_HEADER = "time,yaw,pitch,roll,appstate";

    private List<Sensor> existSensorList;
    /**
     * Starts true; the worker sets it false when the device lacks one of the required sensors.
     */
    private boolean sensorAvailable = true;
    private boolean sensorCollectionOn;

    /**
     * A ConcurrentLinkedQueue lets readings be offered and cleared without external locking.
     */
    private ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationSensorQueue = new ConcurrentLinkedQueue<>();

    private NPASensorInfo() {
    }

    /////////////////////////////////
    //methods
    /////////////////////////////////

    /** 큐에 남아있는 event를 삭제
     * */
    public void removeEventQueue(NPALog log){
        Collection<NPAOrientationSensorEventVo> mEvent = getOrientationSensorQueue();

        // The body value under the event-array key is cast to ArrayList, and the queue is cleared
        // only when that value is non-null; clear removes every queued reading, including any
        // offered after the body was built.
        ArrayList<NPAOrientationSensorEventVo> event = (ArrayList<NPAOrientationSensorEventVo>) log.getNXLogBody().get(NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_ARRAY);
        if (!NPAEmptyUtil.isNull(event)) {
            mEvent.clear();
            NPALogger.i("Orientation Sensor event cleared.");
        }
    }

    /////////////////////////////////
    //getters/setters
    /////////////////////////////////


    public ConcurrentLinkedQueue<NPAOrientationSensorEventVo> getOrientationSensorQueue() {
        return orientationSensorQueue;
    }

    public boolean isSensorAvailable() {
        return sensorAvailable;
    }

    public boolean isSensorCollectionOn() {
        return sensorCollectionOn;
    }

    public void setSensorAvailable(boolean sensorAvailable) {
        this.sensorAvailable = sensorAvailable;
    }

    public void setSensorCollectionOn(boolean sensorCollectionOn) {
        this.sensorCollectionOn = sensorCollectionOn;
    }
}
