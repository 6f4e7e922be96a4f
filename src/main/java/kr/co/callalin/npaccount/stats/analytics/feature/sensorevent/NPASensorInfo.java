/*
 * Keeps the device's sensor list, the switch for sensor collection and the queue of orientation
 * samples, all in one lazily created instance. initialize loads the sensor list and turns
 * collection off unless both an accelerometer and a magnetometer are present. It does not turn
 * collection on; that needs setSensorCollectionOn(true), since the field starts false. The
 * constants give the log keys, the header line and the app-state codes used when samples are
 * collected and formatted.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.sensorevent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * SensorEvent 수집을 위한 기기의 센서 정보
 */
public class NPASensorInfo {

    /**
     * Created lazily by the first getInstance call, without locking.
     */
    private static NPASensorInfo INSTANCE;

    public static final String KEY_DEVICE_SENSOR_TYPE = "NXLog_DeviceSensor";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_ARRAY = "orientationeventarray";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_HEADER = "orientationeventheader";
    public static final String META_KEY_SENSOR_EVENT_ON = "com.callalin.platform.AnalyticsDeviceSensorOn";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND = "b";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND = "f";
    /**
     * Column order matches NPAOrientationSensorEventVo.getValueToString, with yaw standing for
     * azimuth.
     */
    public static final String VALUE_ORIENTATION_SENSOR_EVENT_HEADER = "time,yaw,pitch,roll,appstate";

    private List<Sensor> existSensorList;
    private boolean sensorCollectionOn;
    /**
     * Created once with the instance and not reassigned, so all callers share one queue; the
     * concurrent queue lets the sensor callback thread add samples while another thread reads
     * them.
     */
    private ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationSensorQueue = new ConcurrentLinkedQueue<>();

    private NPASensorInfo() {
    }

    public static NPASensorInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPASensorInfo();
        }

        return INSTANCE;
    }

    /**
     * 디바이스에 해당 타입의 센서가 존재하는 지 체크하는 함수
     *
     * @param sensorType 디바이스 센서 타입 상수 (Ex : Sensor.TYPE_ACCELEROMETER)
     * @return 존재하면 true, 아니면 false 리턴
     */
    public boolean checkIfExistSensor(int sensorType) {
        // The list is null when it was never loaded or when the first load failed, so the check
        // reports false and initialize turns collection off.
        if (this.existSensorList == null || this.existSensorList.isEmpty()) {
            NPALogger.w("Exist Sensor List is null or empty!");
            return false;
        }
        // Linear scan that stops at the first sensor of the requested type.
        for (Sensor sensor : this.existSensorList) {
            if (sensor.getType() == sensorType) {
                NPALogger.i("Sensor of that type does exist. Sensor type : " + sensor.getName());
                return true;
            }
        }
        NPALogger.i("Sensor of that type does not exist. Sensor type : " + sensorType);
        return false;
    }

    public ConcurrentLinkedQueue<NPAOrientationSensorEventVo> getOrientationSensorQueue() {
        return orientationSensorQueue;
    }

    public void initialize(Context context) {
        this.loadSensorListInDevice(context);
        // GetSensorList 결과에 따라 SensorEvent 수집 여부 설정
        if (!(this.checkIfExistSensor(Sensor.TYPE_ACCELEROMETER) && this.checkIfExistSensor(Sensor.TYPE_MAGNETIC_FIELD))) {
            this.setSensorCollectionOn(false);
        }
    }

    public boolean isSensorCollectionOn() {
        return this.sensorCollectionOn;
    }

    /**
     * 디바이스에 존재하는 센서의 종류 데이터를 수집 및 저장 (디바이스 마다 정보가 달라지기 때문에 매번 다를 수 있음).
     *
     * @return 성공적으로 리스트를 로드하였으면 true, 아니면 false
     */
    public boolean loadSensorListInDevice(Context context) {
        try {
            // TYPE_ALL asks for every sensor on the device; if anything throws, the exception is
            // logged, false is returned, and the earlier list, if any, is kept.
            this.existSensorList = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
            return true;
        } catch (Exception e) {
            NPALogger.e("loadSensorListInDevice(), " + e.getMessage());
            return false;
        }
    }

    public void setSensorCollectionOn(boolean sensorCollectionOn) {
        this.sensorCollectionOn = sensorCollectionOn;
    }
}
