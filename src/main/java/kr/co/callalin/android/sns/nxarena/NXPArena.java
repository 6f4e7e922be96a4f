/*
 * Authentication plugin for the Arena service, built on the NPAuthPlugin contract. Only login
 * involves the user: it opens NXPArenaLoginDialog and passes whatever result the dialog reports
 * straight to the caller's listener. Logout, token, connection and user-info requests answer at
 * once on the calling thread with fixed success results and empty data. The friends request
 * answers with code 90200, and isConnected returns false. The plugin keeps no session state of its
 * own between calls.
 */
package kr.co.callalin.android.sns.nxarena;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;

public class NXPArena extends NPAuthPlugin {

    private static final String SERVICE_NAME = "Arena";
    public static final int CODE_CLOSE_CLICK = 90203;
    public static final int CODE_BACK_CLICK = 90204;
    public static final String KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID";
    public static final String KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD";

    public NXPArena(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        NXPArenaLoginDialog loginDialog = NXPArenaLoginDialog.newInstance(activity);
        // The wrapper lets the caller pass a null listener; in that case the dialog finishes
        // without anyone being notified.
        loginDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String id, Bundle bundle) {
                if(listener != null) {
                    listener.onResult(result, id, bundle);
                }
            }
        });
        // The string is the tag the dialog is shown under. login returns right after this call,
        // and the result arrives later through the wrapper above.
        loginDialog.showDialog(activity, "NXPArenaLoginDialog");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle bundle = new Bundle();
        // Both tokens are stored as empty strings rather than left out, so a caller reading either
        // key gets "" instead of null.
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
        }
    }

    @Override
    public void getFriends(Context context, boolean includesManagedAndGuestCharacter, final NPAuthFriendsListener listener) {
        if (listener != null) {
            // Reports result code 90200 with null data and false for the boolean argument; no
            // friends lookup is made.
            listener.onResult(90200, null, false, null);
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // Reuses isConnect, so user info comes back as the same success code with an empty message
        // and an empty Bundle.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, final String message, final Bundle extResult) {
                if (listener != null) {
                    listener.onResult(resultCode, message, extResult);
                }
            }
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXArena.getValue();
    }

}
