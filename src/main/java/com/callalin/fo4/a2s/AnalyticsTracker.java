/*
 * Forwards screen views and click actions to one FO4Log built from the given context, passing the
 * raw extra map through unchanged; a tracker holds no other state.
 */
package com.callalin.fo4.a2s;

import android.content.Context;

import java.util.Map;

/**
 * Screen and event tracking of the cash screens, sent as A2S view and click logs through FO4Log.
 */
public class AnalyticsTracker {
    private final FO4Log mLog;

    public AnalyticsTracker(Context context) {
        mLog = new FO4Log(context);
    }

    public void trackScreen(String screenName, Map extra) {
        mLog.SendA2SViewLog(screenName, extra);
    }

    public void trackEvent(String screenName, String action, Map extra) {
        mLog.SendA2SClickLog(screenName, action, extra);
    }
}
