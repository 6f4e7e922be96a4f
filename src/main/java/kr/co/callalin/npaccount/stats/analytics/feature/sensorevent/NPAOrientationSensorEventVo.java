/*
 * Holds one orientation sample: its time, three angles and a one-letter app state. The collection
 * worker fills the angles from SensorManager.getOrientation, so they are in radians.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.sensorevent;

/**
 * 가속, 지자기 센서를 조합한 OrientationSensorEvent
 */
public class NPAOrientationSensorEventVo {

    private long eventTime;
    private float azimuth;
    private float pitch;
    private float roll;
    private String appState;

    public String getAppState() {
        return this.appState;
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getRoll() {
        return this.roll;
    }

    /**
     * Joins the fields with ", " in the order time, azimuth, pitch, roll, app state, which matches
     * the column order of NPASensorInfo.VALUE_ORIENTATION_SENSOR_EVENT_HEADER, where azimuth is
     * labelled yaw.
     */
    public String getValueToString() {
        return this.eventTime + ", " + this.azimuth + ", " + this.pitch + ", " + this.roll + ", " + this.appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }
}
