/*
 * Shows the PlayNow web page in a dialog for sign-in, sign-out or a code screen, and turns the
 * page's JavaScript bridge calls into results for the caller. Each show method stores the caller's
 * callbacks, builds a URL from service, country, locale and platform values, and opens the dialog.
 * While any callback is set, a session counts as running and further show calls are ignored. Each
 * dispatch method captures its callback, clears all callbacks and the resume listener, dismisses
 * the dialog, then notifies the caller.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

public class NXPPlayNowSelector {

    private NXPWebDialog playNowDialog;
    private PlayNowSignInCallback signInCallback;
    private PlayNowSignOutCallback signOutCallback;
    private PlayNowCloseCallback closeCallback;
    /**
     * These two are filled by the bridge and read in onCompleteSignIn; releaseCallback does not
     * clear them, so values from an earlier session on the same instance remain if a later page
     * sends none.
     */
    private List<NXToyTerm> termsResponse;
    private NXPSignInWithTicketResponse signInResponse;

    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter;

    /**
     * Bridge callback: onCompleteSignIn needs onSignIn to have stored a response first, otherwise
     * it logs and returns without dispatching, leaving the dialog open.
     */
    NXPPlayNowInterface.NXPPlayNowInterfaceCallback interfaceCallback = new NXPPlayNowInterface.NXPPlayNowInterfaceCallback() {
        public void onSignIn(String responseJson) {
            NXPPlayNowSelector.this.signInResponse = NXJsonUtil.fromObject(responseJson, NXPSignInWithTicketResponse.class);
        }

        public void onAgreeTerms(String responseJson) {
            JsonObject termJsonObject = NXJsonUtil.fromJsonString(responseJson);

            Type type = new TypeToken<List<NXToyTerm>>() {
            }.getType();

            // Reads the "terms" array into a list of terms; the TypeToken keeps the generic
            // element type that a plain class literal would lose.
            NXPPlayNowSelector.this.termsResponse = (List<NXToyTerm>) NXJsonUtil.getObjectFromJsonObject(termJsonObject, "terms", type);
        }

        public void onCompleteSignIn(String responseJson) {

            if (NXPPlayNowSelector.this.signInResponse == null) {
                ToyLog.e("signInResponse is null");
                return;
            }

            ToyLoginResult result = NXPPlayNowSelector.this.signInResponse.convertToLoginResult();

            NXToyLoginType loginType = NXToyLoginType.LoginTypePlayNow;
            // The request tag is derived from the PlayNow login type, so the result is labelled as
            // a PlayNow sign-in.
            result.requestTag = NXToyRequestTag.getCodeFromLoginType(loginType.getValue());

            // Terms stay null unless onAgreeTerms has stored a list.
            List<NXToyTerm> terms = null;

            if (NXPPlayNowSelector.this.termsResponse != null) {
                terms = NXPPlayNowSelector.this.termsResponse;
            }

            JsonObject ticketJsonObject = NXJsonUtil.fromJsonString(responseJson);
            String ticket = NXJsonUtil.getStringFromJsonObject(ticketJsonObject, "ticket");

            // The provider info carries only the login type, with empty strings and null
            // elsewhere; the ticket taken from the completion JSON is added through UpdateBuilder.
            NXPProviderAuthenticationInfo providerAuthenticationInfo = new NXPProviderAuthenticationInfo(
                    loginType.getValue(),
                    "",
                    null,
                    ""
            );

            NXPProviderAuthenticationInfo updatedInfo = new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo)
                    .setTicket(ticket)
                    .build();

            NXPPlayNowSelector.this.dispatchSignInResult(result, terms, updatedInfo);
        }

        public void openNewWindow(String url) {
            NXPPlayNowSelector.this.showWeb(url);
        }

        public void execute(NXPPlayNowInterface.Method method) {
            // Methods without a case here are ignored.
            switch (method) {
                case CLOSE:
                    NXPPlayNowSelector.this.dispatchCloseResult();
                    break;
                case SIGN_OUT:
                    NXPPlayNowSelector.this.signOut();
                    break;
                case MOVE_LOGIN_SELECTOR:
                    NXPPlayNowSelector.this.moveLoginSelector();
                    break;
                case MOVE_ACCOUNT_SETTINGS:
                    NXPPlayNowSelector.this.moveAccountSettings();
                    break;
            }
        }
    };

    public void showPlayNowLoginSelector(@NonNull Activity activity, @NonNull NXPPlayNowSelector.PlayNowSignInCallback signInCallback, @Nullable NXPPlayNowSelector.PlayNowCloseCallback closeCallback) {

        // If a session is running, this call does nothing and the earlier callbacks stay in place.
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;

        Uri uri = this.createPlayNowUri(activity, "signin");

        this.showPlayNowWebDialog(activity, uri);
    }

    public void showPlayNowLogoutSelector(@NonNull Activity activity, @NonNull NXPPlayNowSelector.PlayNowSignInCallback signInCallback, @NonNull NXPPlayNowSelector.PlayNowSignOutCallback signOutCallback, @Nullable NXPPlayNowSelector.PlayNowCloseCallback closeCallback) {

        if (this.isPlayNowSelectorRunning()) {
            return;
        }

        // All three callbacks are kept because the sign-out page can also lead to a sign-in
        // through the login selector or account settings, and to a close.
        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;
        this.signOutCallback = signOutCallback;
        Uri uri = this.createPlayNowUri(activity, "signout");

        this.showPlayNowWebDialog(activity, uri);
    }

    public void showPlayNowCode(@NonNull Activity activity, @Nullable NXPPlayNowSelector.PlayNowCloseCallback closeCallback) {
        if (this.isPlayNowSelectorRunning()) {
            return;
        }
        // Only a close callback is kept, so a sign-in reached from this page is delivered to no
        // one.
        this.closeCallback = closeCallback;
        Uri uri = this.createPlayNowUri(activity, "code");
        this.showPlayNowWebDialog(activity, uri);
    }

    private void showPlayNowWebDialog(@NonNull Activity activity, @NonNull Uri uri) {
        NXPWebInfo webInfo = new NXPWebInfo(uri.toString());
        webInfo.setTitleBar(false);

        this.playNowDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        this.playNowDialog.hideBackButton();

        // Closing through the dialog's own close control reports a close result to the caller.
        this.playNowDialog.setCloseListener((data) -> {
            NXPPlayNowSelector.this.dispatchCloseResult();
        });

        final NXPPlayNowInterface playNowInterface = new NXPPlayNowInterface(activity, this.playNowDialog, this.interfaceCallback);

        // The resume listener is registered app-wide and removed in releaseCallback, so the bridge
        // gets onResume only while the session lasts.
        this.activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
            public void onActivityResumed(Activity resumedActivity) {
                ToyLog.d("[PlayNow] onActivityResumed");
                playNowInterface.onResume();
            }
        };
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(this.activityLifecycleCallbackAdapter);

        this.playNowDialog.addJavascriptInterface(playNowInterface);

        // The dialog is shown only from the cookie removal's completion callback, so the page
        // loads after the session cookies are gone.
        NXPCookieUtil.removeSessionCookies(() -> {
            this.playNowDialog.showDialog(activity, "NXPWebDialog");
        });
    }

    private void moveLoginSelector() {

        // Shows the regular login selector over the PlayNow dialog's activity with the default
        // login types and the last used one. Only a successful result is passed on, with no terms
        // or provider info; a failure leaves the PlayNow dialog open.
        List<Integer> loginList = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPLoginSelectDialogWrapper loginSelectDialogWrapper = new NXPLoginSelectDialogWrapper();
        loginSelectDialogWrapper.setResultListener((loginResult) -> {
            if (loginResult.errorCode == AuthErrorCode.Success.value) {
                this.dispatchSignInResult((ToyLoginResult) loginResult, null, null);
            }
        });

        int currentLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();

        loginSelectDialogWrapper.showLoginSelectDialog(this.playNowDialog.getActivity(), loginList, currentLoginType);
    }

    private void moveAccountSettings() {
        // As with the login selector, only success is forwarded, cast to ToyLoginResult, and
        // anything else leaves the dialog open.
        NXToyAuthManager.getInstance().showAccountMenu(this.playNowDialog.getActivity(), (accountMenuResult) -> {
            if (accountMenuResult.errorCode == AuthErrorCode.Success.value) {
                this.dispatchSignInResult((ToyLoginResult) accountMenuResult, null, null);
            }
        });
    }

    private void signOut() {
        // The result reaches dispatchSignOutResult, which notifies only a sign-out callback set by
        // showPlayNowLogoutSelector.
        NXToyAuthManager.getInstance().internalSignOut(this::dispatchSignOutResult);

    }

    private void showWeb(String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        // Opens the page-requested URL in a separate web view over the dialog's activity while the
        // PlayNow dialog stays open.
        NXBoardManager.getInstance().showWeb(this.playNowDialog.getActivity(), webInfo, true, null);
    }

    // region CloseCallback
    private void dispatchCloseResult() {

        // The callback is read before releaseCallback clears it and invoked after release and
        // dismissal, so code in onClose can start a new session without being blocked as running.
        PlayNowCloseCallback closeCB = this.closeCallback;

        this.releaseCallback();
        this.dismissDialog();

        if (closeCB != null) {
            closeCB.onClose();
        }

    }
    // endregion

    // region SignInCallback
    private void dispatchSignInResult(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> termList, @Nullable NXPProviderAuthenticationInfo info) {

        // Same order as dispatchCloseResult: capture, release, dismiss, then notify.
        PlayNowSignInCallback signInCB = this.signInCallback;

        this.releaseCallback();

        this.dismissDialog();

        if (signInCB != null) {
            signInCB.onSignIn(result, termList, info);
        }

    }
    // endregion

    // region SignOutCallback
    private void dispatchSignOutResult(NXToyResult result) {
        PlayNowSignOutCallback signOutCB = this.signOutCallback;
        this.releaseCallback();
        this.dismissDialog();
        if (signOutCB != null) signOutCB.onSignOut(result);
    }
    // endregion

    // region Sub Functions
    private void dismissDialog() {
        // The field is cleared before dismiss, so if dismissal leads back into
        // dispatchCloseResult, the second pass finds no dialog and no callbacks and does nothing.
        NXPWebDialog dialog = this.playNowDialog;
        this.playNowDialog = null;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void releaseCallback() {
        this.signInCallback = null;
        this.signOutCallback = null;
        this.closeCallback = null;

        if (this.activityLifecycleCallbackAdapter != null) {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this.activityLifecycleCallbackAdapter);
            this.activityLifecycleCallbackAdapter = null;
        }
    }

    /**
     * Maps the authentication environment to the platform query value; any other environment
     * yields an empty string.
     */
    private String getPlatformCode() {
        String platform;
        NXPAuthenticationEnvironment env = NXPService.getInstance().getAuthenticationEnvironment();
        switch (env) {
            case KRPC:
                platform = "krpc";
                break;
            case JPPC:
                platform = "jppc";
                break;
            case ARENA:
                platform = "arena";
                break;
            default:
                platform = "";
        }

        return platform;
    }

    private Uri createPlayNowUri(@NonNull Context context, @NonNull String subPath) {
        String gameID = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode();
        String platformCode = getPlatformCode();

        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign);

        // For sub-path "signin" this gives the InSign server URL followed by /playnow/signin, with
        // gid, type=ingame-mobile, country, locale and platform as query parameters, each encoded
        // by Uri.Builder.
        Uri uri = Uri.parse(serverUrl)
                .buildUpon()
                .appendPath("playnow")
                .appendPath(subPath)
                .appendQueryParameter("gid", gameID)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("platform", platformCode)
                .build();

        return uri;
    }

    private boolean isPlayNowSelectorRunning() {
        // Running means at least one callback is set, so showPlayNowCode with a null close
        // callback leaves nothing marking the session as running, and a repeat call opens another
        // dialog.
        return this.signInCallback != null || this.signOutCallback != null || this.closeCallback != null;
    }
    // endregion

    // region Public Interface
    public interface PlayNowSignInCallback {
        void onSignIn(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> terms, @Nullable NXPProviderAuthenticationInfo info);
    }

    public interface PlayNowCloseCallback {
        void onClose();
    }

    public interface PlayNowSignOutCallback {
        void onSignOut(@NonNull NXToyResult result);
    }
    // endregion
}
