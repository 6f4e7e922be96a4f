/*
 * Default configuration used when no custom config has been set. The environment is fixed to Live,
 * and the server addresses are a table of live URL constants picked by server type. Most
 * identifiers and flags are read on each call through NXToyApplicationInfoUtil from the context
 * returned by the inherited getApplicationContext(). Fixed values cover the message-service key
 * and prefix, store debug and the tag, and every other getter comes from NXPApplicationConfig.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPDefaultApplicationConfig extends NXPApplicationConfig {
    /**
     * Public live server addresses. getServerURL returns them, and other code can reference them
     * directly.
     */
    public static final String NEXON_JAPAN_SERVER_URL = "https://jp.gamecorp.example/toylogin";
    public static final String PUSH_SERVER_URL = "https://sdk-push.mp.gamecorp.example";
    public static final String BOLT_SERVER_URL = "https://m-api.gamecorp.example";
    public static final String STORE_SERVER_URL = "https://public.api.gamecorp.example/stamp/live";
    public static final String PAGE_SERVER_URL = "https://m-page.gamecorp.example";
    public static final String COMMUNITY_SERVER_URL = "https://forum.gamecorp.example";
    public static final String ARENA_SERVER_URL = "https://one.gamecorp.example";
    public static final String GAME_STAMP_SERVER_URL = "https://live-game-stamp.mp.gamecorp.example";
    public static final String NEXON_CUSTOMER_CENTER_URL = "https://support.gamecorp.example";
    public static final String METHINKS_SERVER_URL = "https://methinks-api.gamecorp.example";

    public static final String BOARA_SERVER_URL = "https://public.api.gamecorp.example/boara";
    public static final String BOARA_API_KEY = "YOUR_BOARA_API_KEY";
    public static final String BOARA_SENDER_ID_PREFIX = "commlive";
    public static final String INSIGN_SERVER_URL = "https://signin.gamecorp.example";
    public static final String TRUSTED_DEVICE_URL = "https://safetydevice.gamecorp.example";
    public static final String BATCH_NOTICE_URL = "https://toy-pages.gamecorp.example";
    public static final String GTABLE_URL = "https://gtable.inface.gamecorp.example";
    public static final String INCART_SERVER_URL = "https://public.api.gamecorp.example/incart/live/public";
    public static final String INFACE_GATEWAY_PUBLIC_API_URL = "https://public.api.gamecorp.example";
    /**
     * Derived by concatenation: the gateway base followed by "/sdk-api".
     */
    public static final String INFACE_SDK_API_SERVER_URL = INFACE_GATEWAY_PUBLIC_API_URL + "/sdk-api";
    public static final String COMMERCE_URL = "https://commerce.gamecorp.example";
    public static final String ARENA_FRONT_URL = "https://www.gamecorp.example";

    /**
     * The context interface goes to the superclass, which supplies the context that the util
     * lookups read.
     */
    public NXPDefaultApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        super(contextInterface);
    }

    @Override
    public ServerEnvironment getServerEnvironment() {
        // Always Live; no other source is consulted.
        return ServerEnvironment.Live;
    }

    @NonNull
    @Override
    public String getServiceKey() {
        // Looked up on every call with no caching, so the result follows whatever context the
        // interface returns at call time.
        return NXToyApplicationInfoUtil.getServiceKey(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServiceId() {
        return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
    }

    @NonNull
    @Override
    public String getClientId() {
        return NXToyApplicationInfoUtil.getClientID(getApplicationContext());
    }

    @NonNull
    @Override
    public String getStoreType() {
        return NXToyApplicationInfoUtil.getStoreType(getApplicationContext());
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return NXToyApplicationInfoUtil.getGuestLoginAlertEnabled(getApplicationContext());
    }

    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return NXToyApplicationInfoUtil.getNexonAccountWithdrawalEnabled(getApplicationContext());
    }

    @Override
    public boolean getDeleteUserOnInitialize() {
        return NXToyApplicationInfoUtil.getDeleteUserOnInitialize(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServerURL(@NonNull ServerType serverType) {
        // Each listed type maps to one constant, except three gateway routes that are built here.
        // For example, IMS returns the gateway base plus "/ims/live/public/v1". Switching on a
        // null serverType throws NullPointerException.
        switch (serverType) {
            case Bolt:
                return BOLT_SERVER_URL;
            case Push:
                return PUSH_SERVER_URL;
            case Store:
                return STORE_SERVER_URL;
            case Page:
                return PAGE_SERVER_URL;
            case Community:
                return COMMUNITY_SERVER_URL;
            case Arena:
                return ARENA_SERVER_URL;
            case NexonJapan:
                return NEXON_JAPAN_SERVER_URL;
            case GameStamp:
                return GAME_STAMP_SERVER_URL;
            case NexonCustomerCenter:
                return NEXON_CUSTOMER_CENTER_URL;
            case BoaraServer:
                return BOARA_SERVER_URL;
            case InSign:
                return INSIGN_SERVER_URL;
            case TrustedDevice:
                return TRUSTED_DEVICE_URL;
            case BatchNotice:
                return BATCH_NOTICE_URL;
            case IAS:
                return INFACE_GATEWAY_PUBLIC_API_URL + "/ias/live/public";
            case IMS:
                return INFACE_GATEWAY_PUBLIC_API_URL + "/ims/live/public/v1";
            case GWBolt:
                return INFACE_GATEWAY_PUBLIC_API_URL + "/toy";
            case InfaceSdkApi:
                return INFACE_SDK_API_SERVER_URL;
            case Methinks:
                return METHINKS_SERVER_URL;
            case Gtable:
                return GTABLE_URL;
            case Incart:
                return INCART_SERVER_URL;
            case Commerce:
                return COMMERCE_URL;
            case ArenaFront:
                return ARENA_FRONT_URL;
            default:
                // Any server type not listed above gets an empty string.
                return "";
        }
    }

    @NonNull
    @Override
    public String getCompanyName(String defaultName) {
        // The constant-first equals calls return false for a null serviceId, so in that case
        // defaultName is returned unchanged.
        String serviceId = getServiceId();
        if ("2037".equals(serviceId) || "2038".equals(serviceId) || "2039".equals(serviceId)
                || "2127".equals(serviceId)) {
            // Returned only for the four service IDs listed above.
            return "MapleStory Worlds";
        }
        return defaultName;
    }

    @NonNull
    @Override
    public String getLineLoginChannelId() {
        return NXToyApplicationInfoUtil.getLineLoginChannelId(getApplicationContext());
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        return NXToyApplicationInfoUtil.isCrashlyticsEnabled(getApplicationContext());
    }

    @Override
    public boolean getFirebaseEnabled() {
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @Override
    public int getNotificationIconResource() {
        return NXToyApplicationInfoUtil.getNotificationIconResource(getApplicationContext());
    }

    @Override
    public int getNotificationColor() {
        return NXToyApplicationInfoUtil.getNotificationColor(getApplicationContext());
    }

    @Override
    public String getNotificationGroupSummary() {
        return NXToyApplicationInfoUtil.getNotificationGroupSummary(getApplicationContext());
    }

    @Override
    public boolean getLogoutPopupEnabled() {
        return NXToyApplicationInfoUtil.getLogoutPopupEnabled(getApplicationContext());
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return NXToyApplicationInfoUtil.getLoginHistoryButtonRightAlignEnabled(getApplicationContext());
    }

    @Override
    public boolean getWebViewTimerEnabled() {
        return NXToyApplicationInfoUtil.getWebViewTimerEnabled(getApplicationContext());
    }

    @NonNull
    @Override
    public String getBeanfunGameName() {
        return NXToyApplicationInfoUtil.getBeanfunGameName(getApplicationContext());
    }

    @NonNull
    @Override
    public String getBeanfunClientId() {
        return NXToyApplicationInfoUtil.getBeanfunClientId(getApplicationContext());
    }

    @NonNull
    @Override
    public String getBoaraApiKey() {
        // Both message-service values are constants and are not read from application info.
        return BOARA_API_KEY;
    }

    @NonNull
    @Override
    public String getBoaraSenderIdPrefix() {
        return BOARA_SENDER_ID_PREFIX;
    }

    @Override
    public boolean getStoreDebugEnabled() {
        // Store debug is always off in the default config.
        return false;
    }

    @Override
    @Nullable
    public Object getTag() {
        // The default config carries no tag.
        return null;
    }
}
