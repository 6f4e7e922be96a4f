/*
 * Caches the event-key table and marketing-tool settings taken from a server result, so that the
 * analytics providers can look up a per-vendor key by event name and read the Adjust app token and
 * app secret. setEventKeys has to run before any lookup. The providers fetch the shared instance
 * through getInstance each time, so they all see whatever data was set last.
 */
package kr.co.callalin.npaccount.eventkeys.core;

import java.util.ArrayList;

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;
import kr.co.callalin.npaccount.eventkeys.result.NXPEventKeysInfoResult;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo;

/**
 * Process-wide holder of the event key table and marketing tool settings; both stay null until
 * setEventKeys runs, so before then getAdjustAppToken returns null and every other getter except
 * getInstance throws NullPointerException.
 */
public final class NXPEventKeysKeyLoader {
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still produce one instance.
     */
    private static NXPEventKeysKeyLoader instance;
    /**
     * Holds a copy of the result's list, so later changes to that list do not affect lookups.
     */
    private ArrayList<NXPEventKeysInfo> eventKeys;
    private NXPMarketingToolInfo marketingTool;

    private NXPEventKeysKeyLoader() {
        eventKeys = null;
        marketingTool = null;
    }

    public static synchronized NXPEventKeysKeyLoader getInstance() {
        if (instance == null)
            instance = new NXPEventKeysKeyLoader();

        return instance;
    }

    public String getAdjustAppToken() {
        return marketingTool != null ? marketingTool.getAdjustAppToken() : null;
    }

    /**
     * Linear scan in which the first entry whose title equals eventName wins, and later duplicates
     * are ignored. Returns null when no title matches or the vendor name is unknown. A null
     * eventName throws NullPointerException.
     */
    public String getEventKey(String eventName, String vendor) {
        for (NXPEventKeysInfo info : eventKeys)
            if (eventName.equals(info.getTitle()))
                return getEventKeyWithVendor(info, vendor);

        return null;
    }

    /**
     * Compares the vendor with the three NXPEventKeysInfo constants in turn; any other string
     * yields null.
     */
    private String getEventKeyWithVendor(NXPEventKeysInfo info, String vendor) {
        if (vendor.equals(NXPEventKeysInfo.NXLogKey))
            return info.getNxLogKey();

        if (vendor.equals(NXPEventKeysInfo.FirebaseAnalyticsKey))
            return info.getFAKey();

        if (vendor.equals(NXPEventKeysInfo.AdjustKey))
            return info.getAdjustKey();

        return null;
    }

    /**
     * Returns 0 unless the whole secret passes isAppSecretAvailable. The same rule holds for
     * getInfo2 through getInfo4 and getSecretId.
     */
    public long getInfo1() {
        return isAppSecretAvailable() ? marketingTool.getAppSecret().getInfo1() : 0;
    }

    public long getInfo2() {
        return isAppSecretAvailable() ? marketingTool.getAppSecret().getInfo2() : 0;
    }

    public long getInfo3() {
        return isAppSecretAvailable() ? marketingTool.getAppSecret().getInfo3() : 0;
    }

    public long getInfo4() {
        return isAppSecretAvailable() ? marketingTool.getAppSecret().getInfo4() : 0;
    }

    public long getSecretId() {
        return isAppSecretAvailable() ? marketingTool.getAppSecret().getSecretId() : 0;
    }

    /**
     * All five values must be positive. For example, secretId 3 with info4 0 gives false, so every
     * getter returns 0 and Adjust skips setAppSecret.
     */
    public boolean isAppSecretAvailable() {
        NXPAppSecretInfo secret = marketingTool.getAppSecret();

        if (secret == null)
            return false;

        return secret.getSecretId() > 0L && secret.getInfo1() > 0L && secret.getInfo2() > 0L && secret.getInfo3() > 0L && secret.getInfo4() > 0L;
    }

    /**
     * Replaces both fields on each call. infoResult.result must not be null.
     */
    public void setEventKeys(NXPEventKeysInfoResult infoResult) {
        eventKeys = new ArrayList<>(infoResult.result.eventKeys);
        marketingTool = infoResult.result.marketingTool;
    }
}
