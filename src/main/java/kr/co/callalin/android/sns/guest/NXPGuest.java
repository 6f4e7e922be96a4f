/*
 * Provides guest sign-in, which needs no external account. login reads the common preferences and
 * app config and builds a result bundle. In one authentication environment it also attaches a
 * guest id that persists in preferences under GUEST_USER_ID. It then either reports success at
 * once or shows a confirmation dialog whose buttons decide success or cancel. signIn wraps login,
 * turning its code, message and bundle callback into provider authentication info or an error. The
 * remaining NPAuthPlugin methods answer immediately with fixed results, because a guest has no
 * tokens, friends or remote session.
 */
package kr.co.callalin.android.sns.guest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;

public class NXPGuest extends NPAuthPlugin implements NXPSignIn {

    /**
     * Preference key that keeps the generated guest id between launches; getUserId reads it and
     * setUserId writes it.
     */
    public static final String GUEST_USER_ID = "GuestUserId";
    public static final String SERVICE_NAME = "guest";
    public NXPGuest(Context context) {
        super(context);
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        // Reuses login so the alert dialog and id generation behave the same for both entry
        // points; any code other than SUCCESS becomes a failure, with msg used for both error text
        // fields.
        login(activity, (code, msg, extras) -> {
                    if (code != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onFailure(new NXPAuthError(code, msg, msg));
                        return;
                    }

                    // The bundle from login carries KEY_ID only when the environment branch ran;
                    // otherwise the id falls back to an empty string.
                    String id =  extras.getString("KEY_ID", "");
                    listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.getValue(), id, null, ""));
                }
        );

    }

    @Override
    public void login(Activity activity, @NonNull final NPAuthListener listener) {
        final NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();
        final boolean isArena = commonPref.isAvailableGbArenaEnvironment();
        boolean guestLoginAlert = NXPApplicationConfigManager.getInstance().getGuestLoginAlertEnabled();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        // Logs the two flags that decide whether a dialog appears and which wording it uses.
        String logMsg = "guestLoginAlertEnabled:" + guestLoginAlert + ", useGbArena:" + isArena;
        ToyLog.it(NXToyIntegrationTestCode.AlertGuestAccount, logMsg);

        // Created before the branch so the same bundle, possibly empty, reaches the listener on
        // both the immediate path and the dialog-confirmed path.
        final Bundle bundle = new Bundle();
        if(NXPAuthenticationEnvironment.GAMANIA == NXPService.getInstance().getAuthenticationEnvironment()) {
            // Gamania guests get a persistent generated id: device UUID plus epoch seconds
            String memberKey = getUserId();
            // An id is generated only once: a stored non-empty id is reused until
            // deleteGuestUserId clears it.
            if (memberKey.isEmpty()) {
                // Example: UUID u and currentTimeMillis 1234567890 give u-1234567, because integer
                // division by 1000 drops the milliseconds.
                memberKey = commonPref.getUUID() + "-" + String.valueOf(System.currentTimeMillis()/1000);
                setUserId(memberKey);
            }

            bundle.putString("KEY_ID", memberKey);
        }

        // With the alert disabled, success is reported synchronously and the activity is never
        // used.
        if (!guestLoginAlert) {
            listener.onResult(AuthErrorCode.Success.value, "", bundle);
            return;
        }
        // Dialog strings come from the locale manager bound to the application context; on this
        // path the listener is called only from a dialog button or a cancel.
        showGuestLoginAlert(activity, isArena, NXToyLocaleManager.getInstance(applicationContext), new AlertDialogCallback() {
            @Override
            public void onClickPositiveButton() {
                listener.onResult(AuthErrorCode.Success.value, "", bundle);
            }

            @Override
            public void onClickNegativeButton() {
                // Reached by the negative button and also when the dialog is cancelled; no bundle
                // is passed on a cancel.
                listener.onResult(AuthErrorCode.UserCancel.value, localeManager.getString(R.string.npres_logincancel), null);
            }
        });
    }

    @Override
    public void logout(Context activity, NPAuthListener listener) {
        // A null listener makes logout a no-op; there is no guest session to end.
        if (listener == null) return;
        listener.onResult(AuthErrorCode.Success.value, "", null);
    }


    @Override
    public void getUserInfo(Context activity, NPAuthListener listener) {
        if (listener == null) return;
        // Guest user info is just the isConnect answer, which is success with no message or data.
        isConnect(activity, listener);
    }


    @Override
    public void getFriends(Context activity, boolean detaillist, NPAuthFriendsListener listener) {
        if(listener == null) return;
        // Guests have no friend list, so a fixed result code 90200 is returned with no data.
        listener.onResult(90200, null, false, null);
    }

    @Override
    public void getAccessToken(Context activity, NPAuthListener listener) {
        if(listener ==null) return;
        Bundle bundle = new Bundle();
        // Both token keys are present but empty, so callers reading them get empty strings rather
        // than missing values.
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");
        listener.onResult(AuthErrorCode.Success.value, null, bundle);
    }

    @Override
    public void isConnect(Context activity, NPAuthListener listener) {
        if(listener ==null) return;
        listener.onResult(AuthErrorCode.Success.value, null, null);
    }


    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGuest.getValue();
    }

    @Override
    public boolean isConnected() {
        // Reports false whether or not a guest id is stored.
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @UiThread
    private void showGuestLoginAlert(@NonNull final Activity activity, boolean useGbArena, @NonNull NXPStringResourceReader stringResourceReader, @NonNull final AlertDialogCallback callback) {
        // title stays empty unless the arena branch runs; the isNotEmpty check below relies on
        // this to skip setTitle.
        String message, positiveButton, negativeButton, title = "";
        if(useGbArena){
            title = stringResourceReader.getString(R.string.npres_auth_arena_guest_login_caution_dialog_title_text);
            message = stringResourceReader.getString(R.string.npres_auth_arena_guest_login_caution_dialog_message);
            positiveButton = stringResourceReader.getString(R.string.yes);
            negativeButton = stringResourceReader.getString(R.string.no);
        }else {
            message = stringResourceReader.getString(R.string.npres_guest_login_alert);
            positiveButton = stringResourceReader.getString(R.string.confirm);
            negativeButton = stringResourceReader.getString(R.string.npres_cancel);
        }


        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(positiveButton, v -> callback.onClickPositiveButton());
        alertDialog.setNegativeButton(negativeButton, v -> callback.onClickNegativeButton());
        // Cancelling the dialog is treated like the negative button, so backing out still answers
        // the listener.
        alertDialog.setOnCancelListener(dialog -> callback.onClickNegativeButton());

        if(NXStringUtil.isNotEmpty(title)){
            alertDialog.setTitle(title);
        }
        alertDialog.show();
    }

    /**
     * Clearing the stored id makes the next login in the id-generating environment create a fresh
     * one.
     */
    public void deleteGuestUserId() {
        setUserId("");
    }

    @NonNull
    private String getUserId() {
        // Returns the empty default when nothing was stored, which login treats as meaning there
        // is no id yet.
        return getPref().getString(GUEST_USER_ID, "");
    }

    private void setUserId(@NonNull final String id) {
        // commit writes synchronously, so the id is persisted before login hands it to the
        // listener.
        getEditor().putString(GUEST_USER_ID, id).commit();
    }
}
