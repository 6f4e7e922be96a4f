/*
 * Holds application config values that can be overridden at runtime from a service key, and falls
 * back to the parent config for any value that was never set. setServiceKey splits the key into
 * service, client and game IDs. Each getter returns its override when it is non-null, and the
 * superclass value otherwise.
 */
package kr.co.callalin.npaccount;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * @exclude
 */
@ExcludeFromDocs
public class NXPToyApplicationConfig extends NXPDefaultApplicationConfig {

    /**
     * All four fields stay null until setServiceKey succeeds, which is what makes the getters
     * defer to the superclass.
     */
    private String serviceKey;
    private String serviceId;
    private String clientId;
    private String gameId;

    public NXPToyApplicationConfig(@NonNull NXPContextInterface nxpApplicationContextManager) {
        super(nxpApplicationContextManager);
    }

    private NXPToyApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @NonNull
    @Override
    public String getServiceKey() {
        return serviceKey == null ? super.getServiceKey() : serviceKey;
    }

    @NonNull
    @Override
    public String getServiceId() {
        return serviceId == null ? super.getServiceId() : serviceId;
    }

    @NonNull
    @Override
    public String getClientId() {
        return clientId == null ? super.getClientId() : clientId;
    }

    @NonNull
    @Override
    public String getGameId() {
        return gameId == null ? super.getGameId() : gameId;
    }

    public boolean setServiceKey(@NonNull String key) {
        // All three parts are read into locals before any field is written, so if reading index 1
        // or 2 throws, the earlier key and IDs stay in place and false is returned; true means all
        // four fields now come from this key.
        try {
            String serviceId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(key, 0);
            String clientId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(key, 1);
            String gameId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(key, 2);
            this.serviceKey = key;
            this.serviceId = serviceId;
            this.clientId = clientId;
            this.gameId = gameId;
        } catch (Exception e) {
            ToyLog.d("Invalid ServiceKey: " + key + ". Exception: " + e.toString());
            e.printStackTrace();

            return false;
        }

        return true;
    }
}
