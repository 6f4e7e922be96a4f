/*
 * Exposes a Naver Channel login provider by forwarding every NPAuthPlugin and OAuth call to the
 * injected NUINaver object, which does the actual work. Only getProviderCode is answered locally.
 * signIn wraps NUINaver's result so the reported login type is this class's provider code. No
 * state is kept apart from the NUINaver reference, so connection status and service name come
 * entirely from it.
 */
package kr.co.callalin.android.sns.naver;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPNaverChannel extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    /**
     * Sole collaborator, set once in the constructor; every method dereferences it, so it must not
     * be null.
     */
    private NUINaver naver;
    public NXPNaverChannel(Context context, @NonNull NUINaver naver) {
        super(context);
        this.naver = naver;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        this.naver.login(activity, listener);
    }

    @Override
    public void logout(Context activity, NPAuthListener listener) {
        this.naver.logout(activity, listener);
    }

    @Override
    public void getUserInfo(Context activity, NPAuthListener listener) {
        this.naver.getUserInfo(activity, listener);
    }


    @Override
    public void getFriends(Context activity, boolean detaillist, NPAuthFriendsListener listener) {
        this.naver.getFriends(activity, detaillist, listener);
    }

    @Override
    public void getAccessToken(Context activity, NPAuthListener listener) {
        this.naver.getAccessToken(activity, listener);
    }

    @Override
    public void isConnect(Context activity, NPAuthListener listener) {
        this.naver.isConnect(activity, listener);
    }


    @Override
    public boolean isConnected() {
        return this.naver.isConnected();
    }

    @Override
    public String getServiceName() {
        return this.naver.getServiceName();
    }

    @Override
    public int getProviderCode() {
        // Fixed channel login type; signIn stamps this value onto successful results so they carry
        // this provider's type whatever NUINaver put there.
        return NXToyLoginType.LoginTypeNaverChannel.getValue();
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        this.naver.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                // Builds new info from the received info, with the login type replaced by
                // getProviderCode().
                listener.onSuccess(
                        new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo)
                                .setLoginType(getProviderCode())
                                .build()
                );
            }

            @Override
            public void onFailure(@NonNull NXPAuthError authError) {
                // Failures are passed on as they are, with no login-type rewrite.
                listener.onFailure(authError);
            }
        });
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback) {
        // Token refresh is delegated directly, and the caller's callback is handed to NUINaver
        // itself.
        this.naver.refreshAccessToken(context, callback);
    }
}
