/*
 * Stub plugin that fills the NPAuthPlugin contract without any network call or stored state. Each
 * call answers with a fixed message and a null payload, and null listeners are ignored.
 */
package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Twitter plugin. Twitter sign-in needs the twitter4j library and app keys, neither of which this
 * build carries, so every call reports CODE_NOT_SUPPORT and the plugin is never connected.
 */
public class NPTwitter extends NPAuthPlugin {
    private static final String SERVICE_NAME = "twitter";
    private static final String NOT_SUPPORTED_MESSAGE = "twitter is not supported";

    public NPTwitter(Context context) {
        super(context.getApplicationContext());
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, NOT_SUPPORTED_MESSAGE, null);
        }
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Logout also reports not supported rather than success, so callers cannot treat it as a
        // completed logout.
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, NOT_SUPPORTED_MESSAGE, null);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, NOT_SUPPORTED_MESSAGE, null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, NOT_SUPPORTED_MESSAGE, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, NOT_SUPPORTED_MESSAGE, null);
        }
    }

    @Override
    public void getFriends(Context context, boolean includeMe, NPAuthFriendsListener listener) {
        if (listener != null) {
            // The friends call pairs the same error with a false flag and a null list.
            listener.onResult(CODE_NOT_SUPPORT, NOT_SUPPORTED_MESSAGE, false, null);
        }
    }

    @Override
    public boolean isConnected() {
        // A constant false, whatever login was attempted.
        return false;
    }

    @Override
    public int getProviderCode() {
        // Still returns the Twitter login type value, even though no login through this plugin can
        // succeed.
        return NXToyLoginType.LoginTypeTwitter.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
