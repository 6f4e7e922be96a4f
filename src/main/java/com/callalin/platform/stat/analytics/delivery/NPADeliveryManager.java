/*
 * Turns one analytics log into a string and hands it to the registered observer. Before that it
 * stamps the log with time-sync status, country name and a creation time corrected by the time
 * offset.
 */
package com.callalin.platform.stat.analytics.delivery;

import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;

public class NPADeliveryManager {
    private static NPADeliveryManager INSTANCE;
    private NPADeliveryObserver observer;

    public static NPADeliveryManager getInstance() {
        if (INSTANCE == null) INSTANCE = new NPADeliveryManager();
        return INSTANCE;
    }

    public void deliveryNXLog(long timestamp, NPALog npaLog, boolean timeSync, long timeDiff, String countryName) {
        try {
            Map<String, Object> logValue = npaLog.getLog();
            logValue.put("timesync", timeSync);
            logValue.put("countryname", countryName);
            // createdate is timestamp plus timeDiff, so a timestamp of 1000 ms with a diff of -200
            // gives the time string for 800 ms.
            logValue.put("createdate", NPAConvertUtil.convertToTimeString((timestamp + timeDiff)));

            String value = NPAConvertUtil.convertMapToString(logValue);

            observer.onDeliver(value);
        } catch (Exception e) {
            NPALogger.e("Got an Error when nxlog serialize. stack : " + e);
        }
    }

    public NPADeliveryObserver getObserver() {
        return observer;
    }

    public void setObserver(NPADeliveryObserver observer) {
        this.observer = observer;
    }
}
