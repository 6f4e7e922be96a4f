/*
 * Base type shared by the analytics providers. Subclasses must implement initialization, event
 * tracking and purchase tracking. They may override user-ID and deep-link handling, which do
 * nothing here. They also share the useDebugMode flag and the price-conversion helper.
 */
package kr.co.callalin.npaccount.eventkeys.providers;

import android.content.Context;
import android.content.Intent;

import com.callalin.core.toylog.ToyLog;

import java.util.Map;

public abstract class NXPEventKeysProvider {
    protected boolean useDebugMode;

    public abstract void initializeEventKeys(Context context);

    public void setUserID(String userID) {
    }

    public void deepLink(Intent intent) {
    }

    public abstract void trackingEvent(String eventName, Map<String, Object> parameters);

    protected abstract void trackingPurchase(String eventKey, Map<String, Object> parameters);

    /**
     * Strings are parsed and Numbers are converted. For example, "3.5" gives 3.5 and Integer 1200
     * gives 1200.0. A null, an unparsable string such as "abc" (which is also logged), or any
     * other type gives 0.0.
     */
    protected double getDoublePurchaseValue(Object price) {
        if (price == null)
            return 0.0;

        double purchaseValue = 0.0;

        try {
            if (price instanceof String) {
                purchaseValue = Double.parseDouble((String) price);
            } else if (price instanceof Number) {
                purchaseValue = ((Number) price).doubleValue();
            }
        } catch (NumberFormatException e) {
            ToyLog.dd("[EventKeys] Fail to convert purchase price to double." + price);
        }

        return purchaseValue;
    }
}
