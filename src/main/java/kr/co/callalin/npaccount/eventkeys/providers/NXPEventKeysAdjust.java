/*
 * Forwards analytics events to the Adjust SDK. initializeEventKeys builds an AdjustConfig from the
 * app token and optional app secret held by NXPEventKeysKeyLoader, then starts the SDK. It also
 * registers lifecycle callbacks that pause and resume Adjust as activities change; these do
 * nothing while isInitialized is false. trackingEvent maps an event name to its Adjust key and
 * sends PURCHASE as a revenue event through trackingPurchase. Every sent event carries the stored
 * user ID as the uid callback parameter when one is set.
 */
package kr.co.callalin.npaccount.eventkeys.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.eventkeys.core.NXPEventKeysKeyLoader;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;

public final class NXPEventKeysAdjust extends NXPEventKeysProvider {
    /**
     * Set only after a successful initialization. Until then deepLink passes a null context to
     * Adjust.appWillOpenUrl.
     */
    private static Context applicationContext;
    /**
     * Comes from setUserID, or is restored from saved instance state in onActivityCreated.
     */
    private String userID;
    private final String ADJUST_UID = "uid";
    private final String ADJUST_DEBUG_MODE = "debugMode";

    private boolean isInitialized;

    private NXPEventKeysAdjust() {
        isInitialized = false;
    }

    public static NXPEventKeysAdjust getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public void deepLink(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();

            if (data != null)
                Adjust.appWillOpenUrl(data, applicationContext);
        }
    }

    @Override
    public void initializeEventKeys(Context context) {
        // Repeat calls do nothing once initialization has succeeded. A failed attempt leaves the
        // flag false, so a later call can try again once the token is loaded.
        if (isInitialized)
            return;

        NXPEventKeysKeyLoader eventKeysKeyLoader = NXPEventKeysKeyLoader.getInstance();
        String appToken = eventKeysKeyLoader.getAdjustAppToken();

        if (NXStringUtil.isNull(appToken)) {
            ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.");
            return;
        }

        // The debug flag selects the sandbox or production environment and turns on verbose SDK
        // logging.
        useDebugMode = NXPApplicationConfigManager.getInstance().getNexonEventKeysDebugMode();

        ToyLog.dd("[Adjust] use debug : " + useDebugMode);

        String adjustEnv = useDebugMode ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, adjustEnv);

        if (useDebugMode)
            config.setLogLevel(LogLevel.VERBOSE);

        // The secret is passed only when all five values are positive; otherwise the config goes
        // out without an app secret.
        if (eventKeysKeyLoader.isAppSecretAvailable()) {
            long secretID = eventKeysKeyLoader.getSecretId();
            config.setAppSecret(secretID, eventKeysKeyLoader.getInfo1(), eventKeysKeyLoader.getInfo2(), eventKeysKeyLoader.getInfo3(), eventKeysKeyLoader.getInfo4());

            ToyLog.dd("[Adjust] appSecret #" + secretID + " is set.");
        }

        // The flag is set only after Adjust.onCreate, so the lifecycle callbacks start forwarding
        // pause and resume only once the SDK is running.
        Adjust.onCreate(config);
        isInitialized = true;

        ToyLog.dd("[Adjust] initializeEventKeys success.");

        applicationContext = context;

        // Runs once per process, because the isInitialized guard blocks any second successful
        // initialization.
        registerSessionTracking();

        // Reports a resume right away, so the session starts without waiting for the next activity
        // resume.
        Adjust.onResume();
    }

    public final void registerSessionTracking() {
        // The listener stays registered for the life of the process, so every later activity gets
        // pause and resume tracking.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Restores the values written by onActivitySaveInstanceState. A bundle without the
                // uid key sets userID to null.
                if (savedInstanceState != null) {
                    userID = savedInstanceState.getString(ADJUST_UID);
                    useDebugMode = savedInstanceState.getBoolean(ADJUST_DEBUG_MODE);
                }
            }

            public void onActivityPaused(Activity activity) {
                if (isInitialized)
                    Adjust.onPause();
            }

            public void onActivityResumed(Activity activity) {
                if (isInitialized)
                    Adjust.onResume();
            }

            // Saves the values even before initialization, so they survive activity recreation.
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                outState.putString(ADJUST_UID, userID);
                outState.putBoolean(ADJUST_DEBUG_MODE, useDebugMode);
            }
        });
    }

    @Override
    public void setUserID(String userID) {
        // An ID that NXStringUtil.isNotNull rejects is ignored, and the previous ID is kept.
        if (NXStringUtil.isNotNull(userID))
            this.userID = userID;
    }

    @Override
    public void trackingEvent(String eventName, Map<String, Object> parameters) {
        String eventKey = NXPEventKeysKeyLoader.getInstance().getEventKey(eventName, NXPEventKeysInfo.AdjustKey);

        if (NXStringUtil.isNull(eventKey)) {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.");
            return;
        }

        // Purchases go out as revenue events. The parameters map must be non-null and mutable,
        // because trackingPurchase reads from it and removes keys.
        if (eventName.equals("PURCHASE")) {
            trackingPurchase(eventKey, parameters);
        } else {
            AdjustEvent event = new AdjustEvent(eventKey);

            if (NXStringUtil.isNotNull(userID))
                event.addCallbackParameter(ADJUST_UID, userID);

            if (parameters != null && !parameters.isEmpty()) {
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    // Only String, Number and Boolean values become text callback parameters. For
                    // example, {"level": 5, "items": list} sends level "5" and drops items.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean)
                        event.addCallbackParameter(key, String.valueOf(value));
                }

                Adjust.trackEvent(event);

                ToyLog.dd("[Adjust] tracking event - eventKey : " + eventKey + ", parameters :\n" + parameters);
            } else {
                Adjust.trackEvent(event);

                ToyLog.dd("[Adjust] tracking event - eventKey : " + eventKey);
            }
        }
    }

    @Override
    protected void trackingPurchase(String eventKey, Map<String, Object> parameters) {
        // Both value and currency are required; without either, nothing is sent.
        Object price = parameters.get("value");
        Object currency = parameters.get("currency");

        if (price == null || currency == null)
            return;

        AdjustEvent event = new AdjustEvent(eventKey);

        if (NXStringUtil.isNotNull(userID))
            event.addCallbackParameter(ADJUST_UID, userID);

        // For example, price "4.99" with currency "USD" records 4.99 USD in revenue. An unparsable
        // price records 0.0.
        event.setRevenue(getDoublePurchaseValue(price), currency.toString());
        // Removes both keys from the caller's map, so they are not sent again as callback
        // parameters.
        parameters.remove("value");
        parameters.remove("currency");

        // Unlike the non-purchase path, every remaining value is sent through String.valueOf,
        // whatever its type.
        for (Map.Entry<String, Object> param : parameters.entrySet())
            event.addCallbackParameter(param.getKey(), String.valueOf(param.getValue()));

        Adjust.trackEvent(event);

        ToyLog.dd("[Adjust] tracking event - eventKey : " + eventKey + ", parameters :\n" + parameters);
    }

    /**
     * The instance is created when getInstance first touches this holder; JVM class initialization
     * makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final NXPEventKeysAdjust INSTANCE = new NXPEventKeysAdjust();
    }
}
