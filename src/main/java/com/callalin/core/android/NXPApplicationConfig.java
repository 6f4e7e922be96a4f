/*
 * Answers the provider, analytics, log-filter and game-id parts of the config contract by reading
 * them through NXToyApplicationInfoUtil with the application context. The context comes from the
 * NXPContextInterface given to the constructor. Subclasses must supply the remaining interface
 * methods, such as client id, server URLs and flags, and can reach the same context through
 * getApplicationContext or getContextInterface. No value is cached: each getter repeats its lookup
 * on every call.
 */
package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public abstract class NXPApplicationConfig implements NXPApplicationConfigInterface {
    /**
     * The context interface is stored without a null check, so a null argument only fails, with a
     * NullPointerException, at the first getter call.
     */
    public NXPApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        this.contextInterface = contextInterface;
    }

    /**
     * Every getter goes through this method, so the context is fetched from the interface on each
     * call rather than captured once at construction.
     */
    @NonNull
    protected Context getApplicationContext() {
        return this.contextInterface.getApplicationContext();
    }

    @Override
    @NonNull
    public String getGoogleWebClientId() {
        // Each of these string getters forwards directly to the util method of the matching name
        // and returns whatever it yields, without trimming or defaulting.
        return NXToyApplicationInfoUtil.getGoogleWebClientId(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleClientId() {
        return NXToyApplicationInfoUtil.getGoogleClientId(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleRedirectUrl() {
        return NXToyApplicationInfoUtil.getGoogleRedirectUrl(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleGameAppId() {
        return NXToyApplicationInfoUtil.getGoogleGameAppId(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsServiceID() {
        return NXToyApplicationInfoUtil.getAnalyticsServiceID(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsRegionHost() {
        return NXToyApplicationInfoUtil.getAnalyticsRegionHost(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsCustomConfig() {
        return NXToyApplicationInfoUtil.getAnalyticsCustomConfig(this.getApplicationContext());
    }

    /**
     * These filter lists may be null, so callers must treat null as well as an empty array as "no
     * fields configured".
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeExclude(this.getApplicationContext());
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeHashing(this.getApplicationContext());
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeMasking(this.getApplicationContext());
    }

    @NonNull
    @Override
    public String getGameId() {
        // Delegates to getGameID, whose name differs from this method only in capitalization.
        return NXToyApplicationInfoUtil.getGameID(this.getApplicationContext());
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        // Maps to canSnsConnectWithGuest, so the util and interface names differ here.
        return NXToyApplicationInfoUtil.canSnsConnectWithGuest(this.getApplicationContext());
    }

    @Override
    public boolean getNexonEventKeysDebugMode() {
        return NXToyApplicationInfoUtil.getNexonEventKeysDebugMode(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getNaverOAuthClientId() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientId(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getNaverOAuthClientSecret() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientSecret(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getNaverOAuthClientName() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientName(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getAmazonApiKey() {
        return NXToyApplicationInfoUtil.getAmazonApiKey(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getAmazonClientId() {
        return NXToyApplicationInfoUtil.getAmazonClientId(this.getApplicationContext());
    }

    @Override
    @NonNull
    public String getAmazonGameId() {
        return NXToyApplicationInfoUtil.getAmazonGameId(this.getApplicationContext());
    }

    protected NXPContextInterface getContextInterface() {
        return this.contextInterface;
    }

    /**
     * transient makes Java serialization skip this field, so a deserialized instance holds null
     * here and every context-based getter would throw until it is set again.
     */
    private transient NXPContextInterface contextInterface;
}
