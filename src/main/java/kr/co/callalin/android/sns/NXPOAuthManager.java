/*
 * Singleton that maps integer login types to OAuth provider objects. Facebook and Google providers
 * are created on first request and cached by login type. Naver and Apple types are recognised but
 * yield no provider, and unknown types yield null at once.
 */
package kr.co.callalin.android.sns;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.facebook.NXPFacebookOAuth;
import kr.co.callalin.android.sns.google.NXPGoogleOAuth;

public final class NXPOAuthManager {
    enum OAuthProviderType {
        FACEBOOK(NXToyLoginType.LoginTypeFaceBook.getValue()),
        GOOGLE(NXToyLoginType.LoginTypeGoogle.getValue()),
        NAVER(NXToyLoginType.LoginTypeNaver.getValue()),
        APPLE(NXToyLoginType.LoginTypeApple.getValue());

        private final int value;

        OAuthProviderType(int sign) {
            this.value = sign;
        }

        /**
         * Linear scan over the constants; returns null when no constant's value matches.
         */
        public static OAuthProviderType getType(int toyLoginType) {
            for (OAuthProviderType type : values()) {
                if (type.value == toyLoginType) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Keyed by the raw login-type int, so each supported type holds one provider.
     */
    private Map<Integer, NXPOAuthProvider> nxpOAuthProvider = new HashMap<>();

    private NXPOAuthManager() {

    }

    public static NXPOAuthManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches LazyHolder, and JVM class
     * initialization creates it once.
     */
    private static class LazyHolder {
        private static final NXPOAuthManager INSTANCE = new NXPOAuthManager();
    }


    @Nullable
    public NXPOAuthProvider getProvider(int toyLoginType) {
        OAuthProviderType providerType = OAuthProviderType.getType(toyLoginType);
        if (providerType == null) {
            return null;
        }

        // Repeated calls for the same type return the cached instance rather than a new one.
        if (nxpOAuthProvider.containsKey(toyLoginType)) {
            return nxpOAuthProvider.get(toyLoginType);
        } else {
            NXPOAuthProvider provider = null;

            switch (providerType) {
                case FACEBOOK:
                    provider = new NXPFacebookOAuth(toyLoginType);
                    break;
                case GOOGLE:
                    provider = new NXPGoogleOAuth(toyLoginType);
                    break;
                // These types end with a null provider. It is not cached, so every such call runs
                // the switch again and returns null.
                case NAVER:
                case APPLE:
                    break;
            }

            if (provider != null) {
                nxpOAuthProvider.put(toyLoginType, provider);
            }

            return provider;
        }
    }
}
