/*
 * Builds the "NXLog_InputEventSequenceM" body from the display's resolutions and orientation, a
 * column header, and the caller-supplied touch event strings. It always returns true.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAUserEventLog extends NPALog {
    private List<String> events;

    public NPAUserEventLog() {
        super(true, "NXLog_InputEventSequenceM", 2);
    }
    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxUserEventLog");

        Map<String, Object> logBody = new HashMap<>();

        NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();
        String deviceResolution = displayEventInfo.getDeviceWindowResolution();
        String appResolution = displayEventInfo.getAdjustWindowResolution();
        String deviceOrientation = displayEventInfo.getOrientation();

        logBody.put("deviceresolution", deviceResolution);
        logBody.put("appresolution", appResolution);
        logBody.put("deviceorientation", deviceOrientation);

        String eventHeader = "time,x,y,event";  // time, x, y, event
        logBody.put("toucheventheader", eventHeader);
        // The list is stored by reference as given; if setEvents was never called, the value is
        // null.
        logBody.put("touchevents", events);

        super.setLogBody(logBody);
        return true;
    }

    /**
     * Call before createLogBody; the header above names the columns of each entry.
     */
    public void setEvents(List<String> events) {
        this.events = events;
    }
}
