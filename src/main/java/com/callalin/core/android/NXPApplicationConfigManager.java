/*
 * Holds one process-wide application configuration and forwards every
 * NXPApplicationConfigInterface getter to a backing config object. initialize chooses that object:
 * it uses the config stored in NXPToyApplicationPreferences if one is present, and otherwise
 * builds an NXPDefaultApplicationConfig on the given context interface. setApplicationConfig can
 * swap the object later and keeps the preferences in step by storing or removing it. Until one of
 * these two methods runs, the backing field is null and any getter throws NullPointerException;
 * getInstance(true) reports that state earlier with an IllegalArgumentException.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
    /**
     * Backing config that all getters read. It is reassigned only by initialize and
     * setApplicationConfig, and it stays null before either has run.
     */
    private NXPApplicationConfigInterface applicationConfigInterface;

    public static NXPApplicationConfigManager getInstance() {
        // The holder class creates the instance on the first call, so each caller gets the same
        // object.
        return Singleton.instance;
    }

    /**
     * With checkInitialized false this behaves like getInstance(). With true it throws when no
     * backing config has been set yet, so a misconfigured Application fails at this call with a
     * readable message rather than later with a NullPointerException.
     */
    public static NXPApplicationConfigManager getInstance(boolean checkInitialized) {
        NXPApplicationConfigManager instance = getInstance();
        if (checkInitialized && instance.applicationConfigInterface == null) {
            throw new IllegalArgumentException("Check the Application's name in AndroidManifest.xml. Set the android:name=\"com.callalin.core.android.NXPToyApplication\" under the application tag.");
        }
        return instance;
    }

    private NXPApplicationConfigManager() {
    }

    public void initialize(@NonNull NXPContextInterface contextInterface) {
        // Reads the preferences singleton, which must already be initialized;
        // NXPApplicationManager.initialize initializes preferences just before calling this. A
        // config persisted by setApplicationConfig takes priority over the default.
        applicationConfigInterface = NXPToyApplicationPreferences.getInstance().getApplicationConfig();
        if (applicationConfigInterface == null) {
            // The default built here reads its values through the context interface passed in.
            // Calling initialize again replaces any config already held.
            applicationConfigInterface = new NXPDefaultApplicationConfig(contextInterface);
        }
    }

    @NonNull
    @Override
    public String getGoogleWebClientId() {
        return applicationConfigInterface.getGoogleWebClientId();
    }

    @NonNull
    @Override
    public String getGoogleClientId() {
        return applicationConfigInterface.getGoogleClientId();
    }

    @NonNull
    @Override
    public String getGoogleRedirectUrl() {
        return applicationConfigInterface.getGoogleRedirectUrl();
    }

    @NonNull
    @Override
    public String getGoogleGameAppId() {
        return applicationConfigInterface.getGoogleGameAppId();
    }

    @NonNull
    @Override
    public String getServiceKey() {
        return applicationConfigInterface.getServiceKey();
    }

    @NonNull
    @Override
    public String getServiceId() {
        return applicationConfigInterface.getServiceId();
    }

    @NonNull
    @Override
    public String getAnalyticsServiceID() {
        return applicationConfigInterface.getAnalyticsServiceID();
    }

    @NonNull
    @Override
    public String getAnalyticsRegionHost() {
        return applicationConfigInterface.getAnalyticsRegionHost();
    }

    @NonNull
    @Override
    public String getAnalyticsCustomConfig() {
        return applicationConfigInterface.getAnalyticsCustomConfig();
    }

    /**
     * The three log-field filter getters may return null, and that null is passed straight through
     * to the caller.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return applicationConfigInterface.getNxLogFieldFilterTypeExclude();
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return applicationConfigInterface.getNxLogFieldFilterTypeHashing();
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return applicationConfigInterface.getNxLogFieldFilterTypeMasking();
    }

    @NonNull
    @Override
    public String getLineLoginChannelId() {
        return applicationConfigInterface.getLineLoginChannelId();
    }

    @NonNull
    @Override
    public String getServerURL(@NonNull ServerType serverType) {
        // With the default config, a server type it does not map yields an empty string rather
        // than null.
        return applicationConfigInterface.getServerURL(serverType);
    }

    @NonNull
    @Override
    public String getBoaraApiKey() {
        return applicationConfigInterface.getBoaraApiKey();
    }

    @NonNull
    @Override
    public String getBoaraSenderIdPrefix() {
        return applicationConfigInterface.getBoaraSenderIdPrefix();
    }

    @NonNull
    @Override
    public String getCompanyName(String defaultName) {
        // With the default config, the given default name is returned unless the service ID is one
        // of four fixed values, in which case a fixed name replaces it.
        return applicationConfigInterface.getCompanyName(defaultName);
    }

    /**
     * The default name is read through the caller's locale-aware string reader.
     */
    @NonNull
    public String getCompanyName(NXPStringResourceReader stringReader, @StringRes int defaultNameResId) {
        // Resolves the resource through the given reader, then goes through the string overload,
        // so the backing config's override still decides the final name.
        return getCompanyName(stringReader.getString(defaultNameResId));
    }

    @NonNull
    @Override
    public String getBeanfunGameName() {
        return applicationConfigInterface.getBeanfunGameName();
    }

    @NonNull
    @Override
    public String getBeanfunClientId() {
        return applicationConfigInterface.getBeanfunClientId();
    }

    @NonNull
    @Override
    public String getNaverOAuthClientId() {
        return applicationConfigInterface.getNaverOAuthClientId();
    }

    @NonNull
    @Override
    public String getNaverOAuthClientSecret() {
        return applicationConfigInterface.getNaverOAuthClientSecret();
    }

    @NonNull
    @Override
    public String getNaverOAuthClientName() {
        return applicationConfigInterface.getNaverOAuthClientName();
    }

    @NonNull
    @Override
    public String getAmazonApiKey() {
        return applicationConfigInterface.getAmazonApiKey();
    }

    @NonNull
    @Override
    public String getAmazonClientId() {
        return applicationConfigInterface.getAmazonClientId();
    }

    @NonNull
    @Override
    public String getAmazonGameId() {
        return applicationConfigInterface.getAmazonGameId();
    }

    @NonNull
    @Override
    public String getStoreType() {
        return applicationConfigInterface.getStoreType();
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return applicationConfigInterface.getGuestLoginAlertEnabled();
    }

    @Override
    public boolean getStoreDebugEnabled() {
        return applicationConfigInterface.getStoreDebugEnabled();
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return applicationConfigInterface.isSupportSnsConnectWithGuest();
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        return applicationConfigInterface.getCrashlyticsEnabled();
    }

    @Override
    public boolean getFirebaseEnabled() {
        return applicationConfigInterface.getFirebaseEnabled();
    }

    @Override
    public int getNotificationIconResource() {
        return applicationConfigInterface.getNotificationIconResource();
    }

    @Override
    public int getNotificationColor() {
        return applicationConfigInterface.getNotificationColor();
    }

    @Override
    public String getNotificationGroupSummary() {
        return applicationConfigInterface.getNotificationGroupSummary();
    }

    @NonNull
    @Override
    public String getClientId() {
        return applicationConfigInterface.getClientId();
    }

    @NonNull
    @Override
    public String getGameId() {
        return applicationConfigInterface.getGameId();
    }


    @Override
    @Nullable
    public Object getTag() {
        // Opaque object from the backing config; the default config returns null.
        return applicationConfigInterface.getTag();
    }


    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return applicationConfigInterface.getNexonAccountWithdrawalEnabled();
    }

    @Override
    public boolean getLogoutPopupEnabled() {
        return applicationConfigInterface.getLogoutPopupEnabled();
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return applicationConfigInterface.getLoginHistoryButtonRightAlignEnabled();
    }

    @Override
    public boolean getWebViewTimerEnabled() {
        return applicationConfigInterface.getWebViewTimerEnabled();
    }

    @Override
    public boolean getNexonEventKeysDebugMode() {
        return applicationConfigInterface.getNexonEventKeysDebugMode();
    }

    @Override
    public boolean getDeleteUserOnInitialize() {
        return applicationConfigInterface.getDeleteUserOnInitialize();
    }

    @Override
    public NXPApplicationConfigInterface.ServerEnvironment getServerEnvironment() {
        return applicationConfigInterface.getServerEnvironment();
    }

    /**
     * Passing null resets to the default and deletes the persisted config, so a later initialize
     * also falls back to the default. A non-null config is both used at once and persisted, so a
     * later initialize reads it back.
     */
    public void setApplicationConfig(@Nullable NXPApplicationConfigInterface applicationConfig) {
        if (applicationConfig == null) {
            // Uses the NXPApplicationManager singleton as the context interface, which is the same
            // object that NXPApplicationManager passes to initialize.
            applicationConfigInterface = new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());
            NXPToyApplicationPreferences.getInstance().removeApplicationConfig();
        } else {
            applicationConfigInterface = applicationConfig;
            NXPToyApplicationPreferences.getInstance().setApplicationConfig(applicationConfigInterface);
        }
    }

    /**
     * Initialization-on-demand holder: the JVM builds the instance once, when getInstance first
     * touches this class.
     */
    private static class Singleton {
        private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
    }
}
