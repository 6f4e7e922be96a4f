/*
 * Builds the list of provider singletons that the marketing-tool flags enable, always in the order
 * NXLog, Firebase Analytics, Adjust. Each call returns a new list holding the same instances.
 */
package kr.co.callalin.npaccount.eventkeys.providers;

import java.util.ArrayList;

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo;

public class NXPEventKeysProviders {
    private NXPEventKeysProviders() {
    }

    /**
     * tools must be non-null. When all three flags are false, the list is empty.
     */
    public static ArrayList<NXPEventKeysProvider> getProviders(NXPMarketingToolInfo tools) {
        ArrayList<NXPEventKeysProvider> providers = new ArrayList<>();

        if (tools.getUseNxLog())
            providers.add(NXPEventKeysNXLog.getInstance());

        if (tools.getUseFA())
            providers.add(NXPEventKeysFirebaseAnalytics.getInstance());

        if (tools.getUseAdjust())
            providers.add(NXPEventKeysAdjust.getInstance());

        return providers;
    }
}
