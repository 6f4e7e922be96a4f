/*
 * Sends events to Firebase Analytics. initializeEventKeys only stores the context and marks the
 * provider initialized. setUserID and event logging pass that stored context to
 * FirebaseAnalytics.getInstance, so initializeEventKeys must run first. Parameter maps become
 * Bundle entries chosen by Java type, and PURCHASE events go through trackingPurchase, which
 * forces the price to a double.
 */
package kr.co.callalin.npaccount.eventkeys.providers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.eventkeys.core.NXPEventKeysKeyLoader;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;

public final class NXPEventKeysFirebaseAnalytics extends NXPEventKeysProvider {
    private boolean isInitialized = false;

    /**
     * Null until initializeEventKeys runs, and shared by all calls to
     * FirebaseAnalytics.getInstance here.
     */
    private static Context applicationContext;

    public static NXPEventKeysFirebaseAnalytics getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPEventKeysFirebaseAnalytics() {
        isInitialized = false;
    }

    @Override
    public void initializeEventKeys(Context context) {
        // Initialization cannot fail, so the first call always succeeds and later calls do
        // nothing.
        if (isInitialized)
            return;

        isInitialized = true;

        ToyLog.dd("[FirebaseAnalytics] initializeEventKeys success.");

        applicationContext = context;
    }

    @Override
    public void setUserID(String userID) {
        // Empty IDs are skipped, which leaves the current Firebase user ID in place.
        if (NXStringUtil.isNotEmpty(userID)) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID);
        }
    }

    @Override
    public void trackingEvent(String eventName, Map<String, Object> parameters) {
        String eventKey = NXPEventKeysKeyLoader.getInstance().getEventKey(eventName, NXPEventKeysInfo.FirebaseAnalyticsKey);

        if (NXStringUtil.isNull(eventKey)) {
            ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.");
            return;
        }

        if (eventName.equals("PURCHASE")) {
            trackingPurchase(eventKey, parameters);
        } else {
            if (parameters != null && !parameters.isEmpty()) {
                Bundle bundle = new Bundle();

                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    // Floats are widened with putDouble. Values of any other type, such as Short
                    // or a List, are dropped. For example, {"stage": 3, "ratio": 0.5f} yields int
                    // 3 and double 0.5.
                    if (value instanceof String) {
                        bundle.putString(key, String.valueOf(value));
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        bundle.putDouble(key, (Float) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    }
                }

                FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle);

                ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : " + eventKey + ", parameters :\n" + parameters);
            } else {
                // With no parameters, the event is logged with a null bundle.
                FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, null);

                ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : " + eventKey);
            }
        }
    }

    @Override
    protected void trackingPurchase(String eventKey, Map<String, Object> parameters) {
        // Both value and currency are required; otherwise the purchase is not logged. Unlike the
        // Adjust provider, this method leaves the caller's map unchanged.
        Object price = parameters.get("value");
        Object currency = parameters.get("currency");

        if (price == null || currency == null)
            return;

        Bundle bundle = new Bundle();

        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // The value key is always stored as a double, whatever its type. For example, "12.5"
            // becomes 12.5 and "abc" becomes 0.0. The currency is stored by the type rules that
            // follow it.
            if (key.equals("value")) {
                bundle.putDouble(key, getDoublePurchaseValue(value));
            } else if (value instanceof String) {
                bundle.putString(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putDouble(key, (Float) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }

        FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle);

        ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : " + eventKey + ", parameters :\n" + parameters);
    }

    private static class LazyHolder {
        private static final NXPEventKeysFirebaseAnalytics INSTANCE = new NXPEventKeysFirebaseAnalytics();
    }
}
