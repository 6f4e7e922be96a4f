/*
 * Chooses the account-deletion implementation for an authentication environment: KRPC and TPA
 * share NXPKrpcAccount, ARENA gets NXPArenaAccount, and any other value yields null, which callers
 * must check. The auth manager, current session and locale manager are singletons fetched once and
 * handed to the constructor, with the locale manager serving as the string resource reader.
 */
package kr.co.callalin.npaccount.auth.account;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;

/**
 * {@link Account} 생성 팩토리 클래스
 */
@ExcludeFromDocs
public class NXPAccountFactory {

    /**
     * {@link NXPAuthenticationEnvironment}에 따라 {@link Account} 를 생성합니다.
     * @param context 컨텍스트
     * @param environment 인증 환경
     */
    @Nullable
    public static Account getAccount(@NonNull Context context, @NonNull NXPAuthenticationEnvironment environment) {
        NXToyAuthManager authManager = NXToyAuthManager.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        switch (environment) {
            case KRPC:
            case TPA:
                return new NXPKrpcAccount(context, localeManager, authManager, session);
            case ARENA:
                return new NXPArenaAccount(localeManager, authManager, session);
            // Any environment not listed above has no Account implementation.
            default:
                return null;
        }
    }
}
