/*
 * Builds the body of the "NXLog_DeviceSensor" log from an optional error message and the shared
 * queue of orientation sensor events. An error message and the event list can appear together in
 * the same body. Each queued event becomes one string entry, whose columns are named by the
 * "orientationeventheader" value.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.feature.sensorevent.NPAOrientationSensorEventVo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NPASensorLog extends NPALog {
    private String errorMessage;

    public NPASensorLog() {
        super(true, "NXLog_DeviceSensor", 2);
    }
    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxSensorLog");

        Map<String, Object> logBody = new HashMap<>();

        if (!NPAEmptyUtil.isNullOrEmpty(errorMessage)) {
            NPALogger.i("Sensor event log body is error message");
            logBody.put("devicesensorerrormessage", errorMessage);
            // The body is stored here already so that an error-only log still has a body when the
            // method returns early below.
            super.setLogBody(logBody);
        }

        ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationSensorQueue = NPASensorInfo.getInstance().getOrientationSensorQueue();

        if (orientationSensorQueue.isEmpty()) {
            NPALogger.w("Orientation Sensor event is empty!");
            // With no events, the result is true only if an error message was added.
            return !logBody.isEmpty();
        }
        ArrayList<Object> array = new ArrayList<>();
        // The queue is walked in order without removing items; each queued event is added once.
        Iterator<NPAOrientationSensorEventVo> iterator = orientationSensorQueue.iterator();
        while (iterator.hasNext()) {
            NPAOrientationSensorEventVo vo = iterator.next();
            // A null element ends the walk; entries gathered before it are still sent.
            if (vo == null) {
                NPALogger.w("Orientation Sensor Queue is empty!");
                break;
            }

            array.add(vo.getValueToString());
        }

        String headerString = "time,yaw,pitch,roll,appstate";
        logBody.put("orientationeventheader", headerString);
        logBody.put("orientationeventarray", array);

        super.setLogBody(logBody);

        return true;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
