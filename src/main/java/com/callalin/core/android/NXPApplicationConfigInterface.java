/*
 * Declares every configuration value the core reads from an application: identifiers and keys, a
 * server URL for each ServerType, the server environment, notification settings and boolean
 * feature switches. Methods marked NonNull must return a string even when a feature is unused, so
 * an empty string is the way to say "not configured". The unannotated String getters, getTag and
 * the filter arrays may return null. NXPApplicationConfig implements part of this contract and
 * leaves the rest to subclasses.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPApplicationConfigInterface {
    /**
     * These are the keys for getServerURL. Adding a constant means every implementation must
     * return a non-null URL for it.
     */
    enum ServerType {
        Bolt, Push, Store, Page, Community,
        Arena, NexonJapan, GameStamp,
        NexonCustomerCenter, BoaraServer, InSign,
        TrustedDevice, BatchNotice, IAS, IMS, GWBolt, InfaceSdkApi, Methinks, Gtable, Incart, Commerce, ArenaFront
    }

    /**
     * getServerEnvironment returns one of these four values, or null, since that getter is not
     * annotated.
     */
    enum ServerEnvironment {
        Live, Pre, QA, Alpha
    }

    @NonNull
    String getClientId();

    @NonNull
    String getServiceId();

    @NonNull
    String getServiceKey();

    /**
     * Must return a non-null string for every ServerType, including ones the app never calls.
     */
    @NonNull
    String getServerURL(@NonNull ServerType serverType);

    /**
     * appName is not annotated, so implementations should accept null.
     */
    @NonNull
    String getCompanyName(String appName);

    @NonNull
    String getBoaraSenderIdPrefix();

    @NonNull
    String getBoaraApiKey();

    int getNotificationIconResource();

    int getNotificationColor();

    boolean getGuestLoginAlertEnabled();

    boolean getStoreDebugEnabled();

    boolean getLogoutPopupEnabled();

    boolean getDeleteUserOnInitialize();

    /**
     * These two getters carry no annotation and may return null.
     */
    String getNotificationGroupSummary();

    String getStoreType();

    @NonNull
    String getBeanfunClientId();

    @NonNull
    String getBeanfunGameName();

    ServerEnvironment getServerEnvironment();

    @NonNull
    String getLineLoginChannelId();

    boolean getFirebaseEnabled();

    boolean getCrashlyticsEnabled();

    boolean getWebViewTimerEnabled();

    boolean getNexonAccountWithdrawalEnabled();

    boolean getLoginHistoryButtonRightAlignEnabled();

    /**
     * An opaque value for the implementation's own use; nothing in this contract reads it.
     */
    @Nullable
    Object getTag();

    boolean isSupportSnsConnectWithGuest();

    boolean getNexonEventKeysDebugMode();

    @NonNull
    String getNaverOAuthClientId();

    @NonNull
    String getNaverOAuthClientSecret();

    @NonNull
    String getNaverOAuthClientName();

    @NonNull
    String getAmazonApiKey();

    @NonNull
    String getAmazonClientId();

    @NonNull
    String getAmazonGameId();

    @NonNull
    String getGoogleClientId();

    @NonNull
    String getGoogleWebClientId();

    @NonNull
    String getGoogleRedirectUrl();

    @NonNull
    String getGoogleGameAppId();

    @NonNull
    String getAnalyticsServiceID();

    @NonNull
    String getAnalyticsRegionHost();

    @NonNull
    String getAnalyticsCustomConfig();

    /**
     * The filter getters may return null when no list is configured.
     */
    @Nullable
    String[] getNxLogFieldFilterTypeExclude();

    @Nullable
    String[] getNxLogFieldFilterTypeHashing();

    @Nullable
    String[] getNxLogFieldFilterTypeMasking();

    @NonNull
    String getGameId();
}
