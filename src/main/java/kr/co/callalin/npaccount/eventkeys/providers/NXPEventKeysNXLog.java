/*
 * Sends events to NXLog as a JSON string of the parameters, under the NXLog event key.
 * Initialization succeeds only while NXLog.getInstance() is non-null. trackingEvent does not check
 * isInitialized. PURCHASE and 1stPurchase events rename the price and currency fields before
 * sending.
 */
package kr.co.callalin.npaccount.eventkeys.providers;

import android.content.Context;
import android.content.Intent;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.eventkeys.core.NXPEventKeysKeyLoader;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;
import com.callalin.platform.stat.NXLog;

public final class NXPEventKeysNXLog extends NXPEventKeysProvider {
    private boolean isInitialized;

    private NXPEventKeysNXLog() {
        isInitialized = false;
    }

    public static NXPEventKeysNXLog getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public void initializeEventKeys(Context context) {
        if (isInitialized)
            return;

        // When NXLog is not available, the flag stays false, so a later call can try again.
        if (NXLog.getInstance() == null)
            return;

        isInitialized = true;

        ToyLog.dd("[NXLog] initializeEventKeys success.");
    }

    /**
     * This provider makes no use of user IDs or deep links, so both calls do nothing.
     */
    @Override
    public void setUserID(String userID) {
    }

    @Override
    public void deepLink(Intent intent) {
    }

    @Override
    public void trackingEvent(String eventName, Map<String, Object> parameters) {
        String eventKey = NXPEventKeysKeyLoader.getInstance().getEventKey(eventName, NXPEventKeysInfo.NXLogKey);

        if (NXStringUtil.isNull(eventKey)) {
            ToyLog.dd("[NXLog] trackingEvent failed : eventKey is empty.");
            return;
        }

        // Both purchase event names go through trackingPurchase, so their parameters must be
        // non-null and mutable.
        if (eventName.equals("PURCHASE") || eventName.equals("1stPurchase")) {
            trackingPurchase(eventKey, parameters);
        } else {
            if (parameters != null && !parameters.isEmpty()) {
                NXLog.getInstance().sendNXLog(eventKey, NXJsonUtil.toJsonString(parameters));

                ToyLog.dd("[NXLog] tracking event - eventKey : " + eventKey + ", parameters :\n" + parameters);
            } else {
                NXLog.getInstance().sendNXLog(eventKey, null);

                ToyLog.dd("[NXLog] tracking event - eventKey : " + eventKey);
            }
        }
    }

    @Override
    protected void trackingPurchase(String eventKey, Map<String, Object> parameters) {
        Object price = parameters.get("value");
        Object currency = parameters.get("currency");

        if (price == null || currency == null)
            return;

        // Renames the keys in the caller's map. For example, {"value": 9.9, "currency": "KRW"}
        // becomes {"itemunitprice": "9.9", "currencycode": "KRW"}, with the price stored as text.
        parameters.put("itemunitprice", price.toString());
        parameters.remove("value");
        parameters.put("currencycode", currency);
        parameters.remove("currency");

        NXLog.getInstance().sendNXLog(eventKey, NXJsonUtil.toJsonString(parameters));

        ToyLog.dd("[NXLog] tracking event - eventKey : " + eventKey + ", parameters :\n" + parameters);
    }

    private static class LazyHolder {
        private static final NXPEventKeysNXLog INSTANCE = new NXPEventKeysNXLog();
    }
}
