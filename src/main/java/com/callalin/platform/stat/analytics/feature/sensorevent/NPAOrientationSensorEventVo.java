/*
 * Holds one orientation reading: event time, azimuth, pitch and roll angles, and the app state at
 * capture.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent;

public class NPAOrientationSensorEventVo {
    private long eventTime; //event 발생시각
    private float azimuth;  //yaw
    private float pitch;
    private float roll;
    private String appState; //f: foreground, b: background


    /**
     * Joins the fields with ", " in the same order as the header constant in NPASensorInfo; for
     * example, time 1000, angles 0.5, -0.1, 0.2 and state "f" give "1000, 0.5, -0.1, 0.2, f".
     */
    public String getValueToString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.eventTime).append(", ");
        sb.append(this.azimuth).append(", ");
        sb.append(this.pitch).append(", ");
        sb.append(this.roll).append(", ");
        sb.append(this.appState);
        return sb.toString();
    }


    public String getAppState() {
        return appState;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public long getEventTime() {
        return eventTime;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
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
