/*
 * Drives sign-in for every login provider and keeps the session manager up to date with the
 * result. A sign-in either uses a provider plugin's own flow (NXPSignIn, or the older login
 * callback) or takes credentials it was given, posts them to the server, and passes the answer
 * through onSignInAnswer. That method is the one place where a success is written to the session,
 * password characters are cleared, and answers that need another step are kept as pending
 * authentication info. signInWithPendingAuthenticationInfo later uses that info once. Sign-out,
 * user info, security (OTP/2FA) queries and account deletion post their own requests and report
 * through the same NPListener results.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.guest.NXPGuest;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaResetPasswordDialog;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaSendCodeDialog;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.account.Account;
import kr.co.callalin.npaccount.auth.account.AccountDeletionAlertInfo;
import kr.co.callalin.npaccount.auth.account.NXPAccountFactory;
import kr.co.callalin.npaccount.auth.playnow.NXPLocalCredential;
import kr.co.callalin.npaccount.auth.request.NXPGetJoinServiceListByNpsnRequest;
import kr.co.callalin.npaccount.auth.request.NXPIssueGameTokenByTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXPSignInWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.request.NXPSignInWithTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXPArenaUserSecurityInfoBody;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXPIssueGameTokenByTicketResponse;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;
import kr.co.callalin.npaccount.auth.result.NXToyLogoutSVCResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.NXPAccountMenuDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.dialog.NXPAccountDeletionAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Sign-in, sign-out and the account operations behind them. A sign-in runs the provider's own
 * login (NXPSignIn), sends its credentials to the server, and on success stores the user in the
 * session; a sign-out always clears the local session, whatever the server answers.
 */
public class NXToyAuthManager {

    /**
     * Sign-in answers that need one more step; the provider credentials are kept as pending
     * authentication info so that step can sign in again without asking the user.
     */
    private static final int[] PENDING_ERROR_CODES = {
            AuthErrorCode.NeedAuth.value,
            AuthErrorCode.WithdrawalProcessingByTheUser.value,
            AuthErrorCode.UsingNpsnUserNeedResolve.value,
            AuthErrorCode.ArenaAuthNeedEmailVerification.value,
            AuthErrorCode.InactiveAccount.value,
    };

    /**
     * Holder idiom: the instance is built when getInstance() first touches LazyHolder, and class
     * initialization guarantees a single instance without locking.
     */
    private static class LazyHolder {
        private static final NXToyAuthManager INSTANCE = new NXToyAuthManager();
    }

    public static NXToyAuthManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXToyAuthManager() {
    }

    // region sign-in

    /**
     * Shows the login selector. A new sign-in replaces the stored user, so this also recovers a
     * user whose stored sign-in the server no longer accepts. The listener receives a
     * ToyLoginResult.
     */
    public void login(@NonNull Activity activity, @NonNull NPListener listener) {
        // The selector gets the configured login types and the last used type from the common
        // preferences; the wrapper reports its outcome to the listener.
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        NXPLoginSelectDialogWrapper loginSelectDialogWrapper = new NXPLoginSelectDialogWrapper();
        loginSelectDialogWrapper.setResultListener(listener);
        loginSelectDialogWrapper.showLoginSelectDialog(activity, commonPreference.getDefaultLoginTypeList(), commonPreference.getLastLoginType());
    }

    /**
     * A user who is signed in already gets a success result at once; anyone else sees the login
     * selector.
     */
    public void resolveAlreadyLoginedUser(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // A valid login type in the session is what marks a user as signed in.
        if (NXToyLoginType.isValidLoginType(session.getType())) {
            ToyLog.d("resolveAlreadyLoginedUser. already logged in user. loginType:" + session.getType());
            // No request is sent; the result is built only from what the session holds.
            listener.onResult(createLoginResultFromSession(session));
            return;
        }
        login(activity, listener);
    }

    /**
     * Signs in with one provider, without the selector. An unknown provider code fails with
     * UNSUPPORTED.
     */
    public void loginWithType(@NonNull Activity activity, int providerCode, @NonNull NPListener listener) {
        // true links a guest or PlayNow user in the session to the chosen provider; changeAccount
        // passes false.
        signInWithProvider(activity, providerCode, true, listener);
    }

    /**
     * Signs in with another account. The current guest is not linked to the new account; the new
     * user replaces the session on success.
     */
    public void changeAccount(@NonNull Activity activity, int providerCode, @NonNull NPListener listener) {
        signInWithProvider(activity, providerCode, false, listener);
    }

    /**
     * Takes the step the last sign-in's answer asked for (an inactive member is reactivated, a
     * withdrawal in progress recovered, each after the user confirms), then signs in again with
     * the credentials kept from it. The pending information is used once.
     */
    public void signInWithPendingAuthenticationInfo(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // The pending info is read and cleared before any dialog or request, so a second call
        // cannot run the same pending sign-in again.
        NXPPendingAuthenticationInfo pendingInfo = sessionManager.getPendingAuthenticationInfo();
        if (pendingInfo == null) {
            String message = "pending authentication info is not found";
            listener.onResult(new ToyLoginResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), message, message));
            return;
        }
        sessionManager.onUpdatePendingAuthInfo(null);
        // The same sign-in goes again only after the step its answer asked for; an answer that
        // asks for the same step again is not kept pending, so the caller's next retry ends.
        NPListener retryListener = result -> {
            // Example: pending InactiveAccount, reactivation succeeds, and the sign-in answers
            // InactiveAccount again; onSignInAnswer stores a new pending info first, then this
            // clears it before the caller hears the answer.
            if (result.errorCode == pendingInfo.getErrorCode()) {
                sessionManager.onUpdatePendingAuthInfo(null);
            }
            listener.onResult(result);
        };
        // Only these two codes need a confirmed request first; NeedAuth, UsingNpsnUserNeedResolve
        // and ArenaAuthNeedEmailVerification go straight to signing in again.
        if (pendingInfo.getErrorCode() == AuthErrorCode.InactiveAccount.value) {
            // As the membership dialog (NPGetNexonSNDialog) reactivates an inactive member.
            confirmPendingStep(activity, pendingInfo, R.string.npres_reactivate_account_dialog_description, R.string.npres_reactivate_account_dialog_positive_button_text,
                    R.string.npres_reactivate_account_user_cancel_text, new NXPReactivateAccountRequest(pendingInfo.getMemberId(), pendingInfo.getUserID(), pendingInfo.getMemberType()), retryListener);
        } else if (pendingInfo.getErrorCode() == AuthErrorCode.WithdrawalProcessingByTheUser.value) {
            // The recovery request carries the pending user ID with an empty token, since no
            // session exists for that user yet.
            confirmPendingStep(activity, pendingInfo, R.string.npres_withdrawal_processing_recover_description, R.string.npres_restore,
                    R.string.npres_logincancel, new NXToyRecoverUserRequest(new NXPAuthRequestCredential(pendingInfo.getUserID(), "")), retryListener);
        } else {
            // The retry always tries to link the current user, like
            // signInWithProviderAuthenticationInfo.
            signInWithAuthenticationInfo(activity, pendingInfo.getProviderAuthenticationInfo(), true, retryListener);
        }
    }

    /**
     * Asks the user to take the step a pending sign-in needs; once its request succeeds the
     * pending sign-in goes again. A declined step ends with the user's cancel.
     */
    private void confirmPendingStep(@NonNull Activity activity, @NonNull NXPPendingAuthenticationInfo pendingInfo, int messageId, int positiveTextId, int cancelTextId,
                                    @NonNull NXToyRequest stepRequest, @NonNull NPListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        // The cancel text is read once and shared by the button and the dialog's own cancel, so
        // both report LOGIN_USER_CANCELED with the same message.
        String cancelText = localeManager.getString(cancelTextId);
        NUIAlertDialog alertDialog = new NUIAlertDialog(activity, true);
        alertDialog.setMessage(localeManager.getString(messageId));
        alertDialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), view ->
                listener.onResult(new ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelText, cancelText)));
        // Cancelling the dialog in any other way ends the same as the negative button. The pending
        // info was already cleared, so a later retry finds none.
        alertDialog.setOnCancelListener(dialog ->
                listener.onResult(new ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelText, cancelText)));
        alertDialog.setPositiveButton(localeManager.getString(positiveTextId), view ->
                NXToyRequestPostman.getInstance().postRequest(stepRequest, result -> {
                    // A failing step request reports its own error converted to a ToyLoginResult,
                    // and the sign-in is not tried again.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(toLoginResult(result));
                        return;
                    }
                    signInWithAuthenticationInfo(activity, pendingInfo.getProviderAuthenticationInfo(), true, listener);
                }));
        // Showing through runOnUiThread lets this method run from any thread, including a request
        // callback.
        activity.runOnUiThread(alertDialog::show);
    }

    /**
     * Signs in with credentials a provider already gave (for example a Kakao token or a membership
     * ID and password), without running the provider's own login.
     */
    public void signInWithProviderAuthenticationInfo(@NonNull Activity activity, @NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull NPListener listener) {
        signInWithAuthenticationInfo(activity, authenticationInfo, true, listener);
    }

    private void signInWithProvider(@NonNull Activity activity, int providerCode, boolean linkCurrentUser, @NonNull NPListener listener) {
        // An unknown provider code gives null.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(providerCode);
        if (provider == null) {
            String message = "Unsupported login type:" + providerCode;
            listener.onResult(new ToyLoginResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, message));
            return;
        }

        // All calls go to the decorated plugin, while the NXPSignIn check below looks at the
        // undecorated provider.
        NPAuthPlugin decoratedProvider = NXPProviderManager.getInstance().getDecoratedAuthPlugin(provider);
        if (!(provider instanceof NXPSignIn)) {
            // Plugins without NXPSignIn report a code, a message and a Bundle;
            // signInWithLoginResult turns these into a sign-in.
            decoratedProvider.login(activity, (code, message, result) -> signInWithLoginResult(activity, providerCode, code, message, result, linkCurrentUser, listener));
            return;
        }

        ((NXPSignIn) decoratedProvider).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                signInWithAuthenticationInfo(activity, authenticationInfo, linkCurrentUser, listener);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError authError) {
                // Provider failures that carry the provider's credentials can be resumed later.
                Object providerInfo = authError.dataSet.get(NXPAuthError.KEY_PROVIDER_AUTHENTICATION_INFO);
                // Only failures that carry the provider's credentials are stored as pending; other
                // failures leave any earlier pending info as it was.
                if (providerInfo instanceof NXPProviderAuthenticationInfo) {
                    // A missing or non-numeric member type is stored as 0 through toInt.
                    NXToySessionManager.getInstance().onUpdatePendingAuthInfo(new NXPPendingAuthenticationInfo(
                            (NXPProviderAuthenticationInfo) providerInfo,
                            String.valueOf(authError.dataSet.get(NXPAuthError.KEY_MEMBER_ID)),
                            String.valueOf(authError.dataSet.get(NXPAuthError.KEY_USER_ID)),
                            toInt(authError.dataSet.get(NXPAuthError.KEY_MEMBER_TYPE)),
                            authError.errorCode));
                }
                // The provider's code, text and detail reach the caller unchanged.
                listener.onResult(new ToyLoginResult(authError.errorCode, authError.errorText, authError.errorDetail));
            }
        });
    }

    /**
     * The result of a provider that only logs in (email, Kakao, Amazon, Play Games). Email's dialogs
     * have signed in already: their server result (KEY_TOY_RESULT) is stored as a sign-in here is,
     * with the credentials of KEY_LEGACY_AUTH_INFO; the others' id and token are signed in here. A
     * provider's cancel is the login's cancel.
     */
    private void signInWithLoginResult(@NonNull Activity activity, int providerCode, int code, String message, @Nullable Bundle result, boolean linkCurrentUser, @NonNull NPListener listener) {
        // A null Bundle is treated as empty, so every key below reads as null or its default.
        Bundle data = result != null ? result : new Bundle();
        String toyResult = data.getString(NPAuthPlugin.KEY_TOY_RESULT);
        // Success with no server result means the plugin only authenticated with its provider, so
        // the server sign-in still has to be done here.
        if (code == NXToyErrorCode.SUCCESS.getCode() && toyResult == null) {
            // A missing access token becomes an empty char array, not null.
            signInWithAuthenticationInfo(activity, new NXPProviderAuthenticationInfo(providerCode, data.getString(NPAuthPlugin.KEY_ID),
                    data.getString(NPAuthPlugin.KEY_ACCESSTOKEN, "").toCharArray()), linkCurrentUser, listener);
            return;
        }

        // A server result in the Bundle is JSON and keeps its own code; without one, the plugin's
        // code and message become the result.
        ToyLoginResult loginResult = toyResult != null ? NXJsonUtil.fromObject(toyResult, ToyLoginResult.class) : new ToyLoginResult(code, message, message);
        // Every provider-specific cancel code is reported as LOGIN_USER_CANCELED, so callers check
        // one code.
        if (loginResult.errorCode == NPAuthPlugin.CODE_USER_CANCEL || loginResult.errorCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()
                || loginResult.errorCode == NXToyErrorCode.AMAZON_LOGIN_CANCELED.getCode()) {
            loginResult.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
        }
        NXPPendingAuthenticationInfo legacyInfo = data.getParcelable(NPAuthPlugin.KEY_LEGACY_AUTH_INFO);
        // Without legacy credentials the result is reported as it is and nothing is written to the
        // session, even on success.
        if (legacyInfo == null) {
            listener.onResult(loginResult);
            return;
        }
        // Routing through onSignInAnswer stores a success in the session, shows the terms, or
        // keeps a pending step, as for sign-ins sent from here.
        onSignInAnswer(activity, legacyInfo.getProviderAuthenticationInfo(), loginResult, listener);
    }

    /**
     * Sends the provider credentials to the server. A guest or PlayNow user who signs in with a
     * provider is linked to it when linkCurrentUser is set; the result type then tells whether the
     * account was linked or changed.
     */
    private void signInWithAuthenticationInfo(@NonNull Activity activity, @NonNull NXPProviderAuthenticationInfo authenticationInfo, boolean linkCurrentUser, @NonNull NPListener listener) {
        // A ticket goes through the PlayNow flow, which never links the current user.
        if (authenticationInfo.hasValidTicket()) {
            signInWithTicket(activity, authenticationInfo, listener);
            return;
        }
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String currentUserId = null;
        // Example: a guest session with linkCurrentUser set sends the guest's user ID so the
        // server can link it. With a main provider session, or from changeAccount, the ID stays
        // null.
        if (linkCurrentUser && NXToyLoginType.isValidLoginType(session.getType()) && !NXToyLoginType.isMainProviderType(session.getType())) {
            currentUserId = session.getUserId();
        }
        // The session token is sent whenever linking is asked for, even when the user ID stayed
        // null because the session belongs to a main provider.
        NXPAuthRequestCredential credential = new NXPAuthRequestCredential(currentUserId, linkCurrentUser ? session.getNptoken() : null);

        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        NXToySignInRequestOptionalBody optionalBody = new NXToySignInRequestOptionalBody(authenticationInfo.getEmail(), authenticationInfo.getFbBizToken());
        // Infos that passed the OTP or 2FA check sign in with the OTP request.
        NXToyRequest request = authenticationInfo instanceof NXPKrpcProviderAuthenticationInfo || authenticationInfo instanceof NXPArenaProviderAuthenticationInfo
                ? new NXPSignInWithNexonOtpRequest(credential, commonPreference.getUUID(), commonPreference.getUUID2(), authenticationInfo, optionalBody)
                : new NXToySignInRequest(credential, authenticationInfo.getId(), authenticationInfo.getPasswordChars(), commonPreference.getUUID(),
                        commonPreference.getUUID2(), authenticationInfo.getLoginType(), optionalBody);

        // Any response that is not already a ToyLoginResult keeps only its code, text and detail.
        NXToyRequestPostman.getInstance().postRequest(request, response -> onSignInAnswer(activity, authenticationInfo, toLoginResult(response), listener));
    }

    /**
     * PlayNow: the ticket signs in, then issues the game token that the session keeps; the terms
     * are agreed to with the ticket.
     */
    private void signInWithTicket(@NonNull Activity activity, @NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull NPListener listener) {
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        // The ticket requests carry the SDK locale code, not the device's.
        String locale = NXToyLocaleManager.getInstance(activity).getLocale().getLocaleCode();
        String ticket = authenticationInfo.getTicket();
        NXToyRequestPostman.getInstance().postRequest(new NXPSignInWithTicketRequest(ticket, locale, commonPreference.getUUID(), commonPreference.getAppId()), response -> {
            // A typed ticket response is converted with its own fields; any other response keeps
            // only code, text and detail.
            ToyLoginResult loginResult = response instanceof NXPSignInWithTicketResponse ? ((NXPSignInWithTicketResponse) response).convertToLoginResult() : toLoginResult(response);
            // Failures go through onSignInAnswer, so a pending code from the ticket sign-in is
            // kept as for other providers.
            if (loginResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                onSignInAnswer(activity, authenticationInfo, loginResult, listener);
                return;
            }
            NXToyRequestPostman.getInstance().postRequest(new NXPIssueGameTokenByTicketRequest(ticket, locale), tokenResponse -> {
                // A failed or untyped token response is reported directly: no session change and
                // no pending info.
                if (tokenResponse.errorCode != NXToyErrorCode.SUCCESS.getCode() || !(tokenResponse instanceof NXPIssueGameTokenByTicketResponse)) {
                    listener.onResult(toLoginResult(tokenResponse));
                    return;
                }
                // The issued game token replaces the ticket sign-in's token before the session
                // stores it.
                loginResult.result.npToken = ((NXPIssueGameTokenByTicketResponse) tokenResponse).gameToken;
                onSignInAnswer(activity, authenticationInfo, loginResult, listener);
            });
        });
    }

    /**
     * Reads the server's answer to a sign-in: answers that need another step keep the sign-in
     * pending; a success is stored in the session, then the terms not agreed to yet are shown
     * before the sign-in is reported. A refused agreement undoes the sign-in.
     */
    void onSignInAnswer(@NonNull Activity activity, @NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull ToyLoginResult loginResult, @NonNull NPListener listener) {
        if (loginResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            // Only the five PENDING_ERROR_CODES are stored; any other failure leaves earlier
            // pending info untouched.
            if (isPendingErrorCode(loginResult.errorCode)) {
                NXToySessionManager.getInstance().onUpdatePendingAuthInfo(createPendingInfo(authenticationInfo, loginResult));
            }
            // Password characters are cleared on every path once the server has answered, so the
            // info cannot send them again.
            authenticationInfo.clearPasswordChars();
            listener.onResult(loginResult);
            return;
        }

        // The session holds the user before the terms are shown, so a refused agreement has to
        // sign out again below.
        updateSessionWithSignIn(authenticationInfo, loginResult);
        authenticationInfo.clearPasswordChars();

        NPListener termsListener = termsResult -> {
            if (termsResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(loginResult);
                return;
            }
            // internalSignOut clears the session and logs out of the provider; its own success
            // result is dropped in favour of a cancel.
            internalSignOut(signOutResult -> {
                String message = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_logincancel);
                listener.onResult(new ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), message, message));
            });
        };
        List<NXToyTerm> termsAgree = loginResult.result.termsAgree;
        // Ticket sign-ins with unagreed terms agree to them through the ticket; all others go
        // through the additional terms check with -1.
        if (authenticationInfo.hasValidTicket() && !NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)) {
            NXPTermsManager.getInstance().goTermsAgree(activity, termsAgree, true, authenticationInfo, termsListener::onResult, npToken -> {
                if (NXStringUtil.isNotEmpty(npToken)) {
                    // An empty token from the agreement leaves the session's token as it is.
                    NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpToken(npToken).build());
                }
            });
            return;
        }
        agreeTermsIfHasAdditionalTerms(activity, termsAgree, -1, termsListener);
    }

    /**
     * Stores the signed-in user. The sign-in result type is worked out from the member the server
     * saw before (prevMemberId) and the member now signed in.
     */
    private void updateSessionWithSignIn(@NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull ToyLoginResult loginResult) {
        ToyLoginResult.ResultSet resultSet = loginResult.result;
        // A null memberId is passed as empty; the previous and current member decide whether the
        // result counts as a new login, a link or a change.
        resultSet.setLoginResultType(resultSet.prevMemberId, resultSet.memberId != null ? resultSet.memberId : "");

        // Example: guid null and npSN 12345 give user ID "12345"; a non-empty guid always wins.
        String userId = NXStringUtil.isNotEmpty(resultSet.guid) ? resultSet.guid : String.valueOf(resultSet.npSN);
        // The account menu names the account: the ID an ID/password sign-in was typed with, a
        // provider's email, else the provider's account name.
        String accountName = authenticationInfo.getExternalAuthToken() == null ? authenticationInfo.getId() : authenticationInfo.getEmail();
        // An empty account name falls back to the provider's account name for the display name.
        NXPUpdatedUser.Builder builder = new NXPUpdatedUser.Builder()
                .setUserId(userId)
                .setNpToken(resultSet.npToken)
                .setNpaCode(resultSet.npaCode)
                .setUserMasterKey(resultSet.umKey)
                .setLoginType(authenticationInfo.getLoginType())
                .setLoginTermsList(resultSet.termsAgree)
                .setEmail(authenticationInfo.getEmail())
                .setExternalAuthId(authenticationInfo.getId())
                .setExternalAuthToken(authenticationInfo.getExternalAuthToken())
                .setName(authenticationInfo.getName())
                .setDisplayName(NXStringUtil.isNotEmpty(accountName) ? accountName : authenticationInfo.getName())
                .setSessionToken(resultSet.sessionToken)
                .setSignInResultType(NXPSignInResultType.valueOf(resultSet.loginResultType));
        // Only these two kinds of info carry the key that a later auto sign-in needs; other
        // providers store none.
        if (authenticationInfo instanceof NXPKrpcProviderAuthenticationInfo) {
            builder.setMemberSNForAutoSignIn(((NXPKrpcProviderAuthenticationInfo) authenticationInfo).getMemberSNForAutoSignIn());
        } else if (authenticationInfo instanceof NXPArenaProviderAuthenticationInfo) {
            builder.setPlatformUserIdForAutoSignIn(((NXPArenaProviderAuthenticationInfo) authenticationInfo).getPlatformUserId());
        }
        NXToySessionManager.getInstance().onUpdateUser(builder.build());

        // The last main-provider credentials are kept apart from the session for later sign-ins
        // with them.
        if (NXToyLoginType.isMainProviderType(authenticationInfo.getLoginType())) {
            NXToySessionManager.getInstance().updateLastNexonAuthenticationInfo(authenticationInfo.copy());
        }
    }

    /**
     * A user who is signed in already gets a success carrying the session's user number and token.
     */
    @NonNull
    private ToyLoginResult createLoginResultFromSession(@NonNull NXToySession session) {
        ToyLoginResult result = new ToyLoginResult();
        // The result's error code stays as the no-argument constructor sets it; only these fields
        // come from the session.
        result.result.npToken = session.getNptoken();
        result.result.npaCode = session.getNpaCode();
        result.result.umKey = session.getUMKey();
        result.result.loginResultType = NXPSignInResultType.Login.value;
        try {
            // Example: user ID "12345" gives npSN 12345; a non-numeric ID is only logged and npSN
            // keeps its default.
            result.result.npSN = Long.parseLong(session.getUserId());
        } catch (NumberFormatException e) {
            ToyLog.e("session userId is not a number. userId:" + session.getUserId());
        }
        return result;
    }

    @NonNull
    private static ToyLoginResult toLoginResult(@NonNull NXToyResult response) {
        // A ToyLoginResult is passed through unchanged, not copied.
        if (response instanceof ToyLoginResult) {
            return (ToyLoginResult) response;
        }
        return new ToyLoginResult(response.errorCode, response.errorText, response.errorDetail);
    }

    private static boolean isPendingErrorCode(int errorCode) {
        // Linear scan over the five codes in PENDING_ERROR_CODES.
        for (int code : PENDING_ERROR_CODES) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static NXPPendingAuthenticationInfo createPendingInfo(@NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull ToyLoginResult loginResult) {
        ToyLoginResult.ResultSet resultSet = loginResult.result;
        // An email verification answer keeps the email, which getPendingEmailId later offers to
        // the password reset view; other answers keep the server's member ID, guid and member
        // type.
        if (loginResult.errorCode == AuthErrorCode.ArenaAuthNeedEmailVerification.value) {
            return new NXPPendingAuthenticationInfo(authenticationInfo.copy(), authenticationInfo.getEmail(), loginResult.errorCode);
        }
        return new NXPPendingAuthenticationInfo(authenticationInfo.copy(), resultSet.memberId, resultSet.guid, resultSet.memberType, loginResult.errorCode);
    }

    private static int toInt(@Nullable Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }

    /**
     * PlayNow users sign in again from their local credential without any UI.
     */
    public boolean isFastLogin(int loginType) {
        // Only PlayNow counts as fast login.
        return loginType == NXToyLoginType.LoginTypePlayNow.getValue();
    }

    // endregion

    // region terms

    /**
     * Shows the terms the user has not agreed to; with none the listener gets success at once. A
     * token handed back by the agreement replaces the session's token.
     */
    public void agreeTermsIfHasAdditionalTerms(@NonNull Activity activity, @Nullable List<NXToyTerm> termsAgree, int isPrivacyConsigned, @NonNull NPListener listener) {
        ToyLog.d("agreeTermsIfHasAdditionalTerms. isPrivacyConsigned:" + isPrivacyConsigned);
        // A null list becomes an empty one, so the terms manager always gets a list.
        List<NXToyTerm> termsList = termsAgree != null ? termsAgree : new ArrayList<>();
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, termsList, 0, listener::onResult, npToken -> {
            if (NXStringUtil.isNotEmpty(npToken)) {
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpToken(npToken).build());
            }
        });
    }

    // endregion

    // region user info

    /**
     * The signed-in user's information; a fresh token from the answer replaces the session's.
     * Without a signed-in user the listener gets TOYSERVER_AUTH_NOT_VALID and no request is sent.
     */
    public void getUserInfo(@NonNull NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (!NXToyLoginType.isValidLoginType(session.getType())) {
            String message = NXToyLocaleManager.getInstance().getString(R.string.npres_get_userinfo_fail);
            listener.onResult(new ToyUserInfoResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, message).convertToUserInfoResult());
            return;
        }

        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserInfoRequest(), response -> {
            // Any other response type keeps only its code, text and detail.
            ToyUserInfoResult userInfoResult = response instanceof ToyUserInfoResult
                    ? (ToyUserInfoResult) response
                    : new ToyUserInfoResult(response.errorCode, response.errorText, response.errorDetail);

            if (userInfoResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                ToyUserInfoResult.ResultSet resultSet = userInfoResult.result;
                NXPUpdatedUser.Builder builder = new NXPUpdatedUser.Builder();
                // Only non-empty values overwrite the session, so an answer without a token keeps
                // the current one.
                if (NXStringUtil.isNotEmpty(resultSet.npToken)) {
                    builder.setNpToken(resultSet.npToken);
                }
                if (NXStringUtil.isNotEmpty(resultSet.npaCode)) {
                    builder.setNpaCode(resultSet.npaCode);
                }
                if (NXStringUtil.isNotEmpty(resultSet.email)) {
                    builder.setEmail(resultSet.email);
                }
                // Both user info objects are written as received, even when null.
                builder.setNJUserInfo(resultSet.njUserInfo);
                builder.setArenaUserInfo(resultSet.arenaUserInfo);
                NXToySessionManager.getInstance().onUpdateUser(builder.build());
            }
            listener.onResult(userInfoResult.convertToUserInfoResult());
        });
    }

    // endregion

    // region sign-out

    /**
     * Sign-out asked for by the user: the server is told, then the local session is cleared.
     */
    public void logout(@Nullable Activity activity, @NonNull NPListener listener) {
        requestSignOut(activity, result -> {
            // The server's result is tagged as a logout before the caller sees it.
            result.requestTag = NXToyRequestTag.Logout.getValue();
            listener.onResult(result);
        });
    }

    /**
     * Tells the server the session ends, then signs out locally. The local session is cleared even
     * when the server cannot be reached; the listener gets the server's answer.
     */
    public void requestSignOut(@Nullable Activity activity, @NonNull NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Without a signed-in user there is nothing to tell the server, so only the local state is
        // cleared.
        if (!NXToyLoginType.isValidLoginType(session.getType())) {
            internalSignOut(listener);
            return;
        }

        // The credential is built from the session before internalSignOut clears it; swapping the
        // order would send an empty credential.
        NXToyLogoutSVCRequest request = new NXToyLogoutSVCRequest(new NXPAuthRequestCredential(session));
        // The local sign-out runs whatever the server answered; the server's result, not the local
        // one, reaches the listener.
        NXToyRequestPostman.getInstance().postRequest(request, serverResult ->
                internalSignOut(localResult -> listener.onResult(serverResult)));
    }

    /**
     * Signs out locally only: the provider of the session is logged out and the session cleared.
     * The listener always gets success.
     */
    public void internalSignOut(@NonNull NPListener listener) {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = sessionManager.getSession();
        // The plugin is looked up by the session's login type; if none matches, only the session
        // is cleared.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(session.getType());

        Runnable clearSession = () -> {
            // Pending info goes too, so no earlier pending sign-in can be resumed for the next
            // user.
            sessionManager.onUpdatePendingAuthInfo(null);
            sessionManager.onUpdateUser(null);
            NXToyLogoutSVCResult result = new NXToyLogoutSVCResult();
            result.requestTag = NXToyRequestTag.Logout.getValue();
            listener.onResult(result);
        };

        if (provider == null) {
            clearSession.run();
            return;
        }
        Context context = NXToyLocaleManager.getInstance().getApplicationContext();
        // The provider's logout result is ignored; the session is cleared once it answers.
        provider.logout(context, (resultCode, resultMessage, resultData) -> clearSession.run());
    }

    /**
     * Logs out of one provider without touching the session.
     */
    public void disconnectAuthProvider(int providerCode, @Nullable NPListener listener) {
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(providerCode);
        // A null listener is allowed; an unknown provider then ends silently.
        if (provider == null) {
            if (listener != null) {
                String message = "Unsupported login type:" + providerCode;
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, message));
            }
            return;
        }
        Context context = NXToyLocaleManager.getInstance().getApplicationContext();
        provider.logout(context, (resultCode, resultMessage, resultData) -> {
            if (listener != null) {
                // A null provider message becomes an empty text and detail.
                listener.onResult(new NXToyResult(resultCode, resultMessage != null ? resultMessage : "", resultMessage != null ? resultMessage : ""));
            }
        });
    }

    public void deleteLocalCredential(@NonNull Context context) {
        // Nothing is deleted when no local PlayNow credential is stored.
        NXPLocalCredential localCredential = NXPLocalCredential.load(context);
        if (localCredential != null) {
            localCredential.deleteLocalCredential();
        }
    }

    public void deleteGuestUserId() {
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeGuest.getValue());
        // Only an NXPGuest plugin has a guest ID to delete; any other plugin is left alone.
        if (provider instanceof NXPGuest) {
            ((NXPGuest) provider).deleteGuestUserId();
        }
    }

    // endregion

    // region account menu

    /**
     * The account menu; its result is a ToyLoginResult when the user changed the account.
     */
    public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        NXPAccountMenuDialogWrapper accountMenuDialogWrapper = new NXPAccountMenuDialogWrapper();
        // Uses the same preference inputs as the login selector.
        accountMenuDialogWrapper.setResultListener(listener);
        accountMenuDialogWrapper.showAccountMenuDialog(activity, commonPreference.getDefaultLoginTypeList(), commonPreference.getLastLoginType());
    }

    // endregion

    // region arena password

    /**
     * Arena users that were not protected (N mode) reset their password in the reset view.
     */
    public void showResetPasswordViewForNModeUser(@NonNull Activity activity, @NonNull NPListener listener) {
        // The reset view is pre-filled from the pending sign-in: its email ID, else the provider
        // ID, else empty.
        NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(activity, 1, getPendingEmailId());
        // The dialog's code and message become a ToyLoginResult; a null message becomes empty.
        dialog.setResultListener((resultCode, resultMessage, resultData) -> listener.onResult(createArenaResult(resultCode, resultMessage)));
        dialog.showDialog(activity, "NXPArenaResetPasswordDialog");
    }

    /**
     * Protected (S mode) users first get a verification code by mail, then reset their password.
     */
    public void showResetPasswordViewForSModeUser(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPArenaSendCodeDialog dialog = NXPArenaSendCodeDialog.newInstance(activity);
        dialog.setResultListener((resultCode, resultMessage, resultData) -> listener.onResult(createArenaResult(resultCode, resultMessage)));
        dialog.showDialog(activity, "NXPArenaSendCodeDialog");
    }

    @NonNull
    private static ToyLoginResult createArenaResult(int resultCode, @Nullable String resultMessage) {
        String message = resultMessage != null ? resultMessage : "";
        return new ToyLoginResult(resultCode, message, message);
    }

    @NonNull
    private static String getPendingEmailId() {
        NXPPendingAuthenticationInfo pendingInfo = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pendingInfo == null) {
            return "";
        }
        // The pending email ID comes before the provider info's ID.
        if (NXStringUtil.isNotEmpty(pendingInfo.getEmailId())) {
            return pendingInfo.getEmailId();
        }
        String id = pendingInfo.getProviderAuthenticationInfo().getId();
        return id != null ? id : "";
    }

    // endregion

    // region security info (OTP)

    /**
     * OTP state of a member for auto sign-in, by member number.
     */
    public void getUserSecurityInfo(@NonNull Context context, @NonNull String authIdentifier, long memberSN, @NonNull NPListener listener) {
        // The server's result goes to the listener as it is.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(authIdentifier, memberSN), listener::onResult);
    }

    /**
     * OTP state of the member a provider signed in.
     */
    public void getUserSecurityInfo(@NonNull Context context, @NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull String authIdentifier, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(authenticationInfo, authIdentifier), listener::onResult);
    }

    /**
     * OTP state by login type and provider member ID (the business token for Facebook).
     */
    public void getUserSecurityInfo(int loginType, @Nullable String authId, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(loginType, authId), listener::onResult);
    }

    /**
     * Arena 2FA state of the member a provider signed in.
     */
    public void getArenaUserSecurityInfo(@NonNull Context context, @NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull NPListener listener) {
        // Sends the provider's ID, password characters and business token with this device's OTP
        // identifier; the password characters are not cleared here.
        NXPArenaUserSecurityInfoBody body = new NXPArenaUserSecurityInfoBody(
                authenticationInfo.getLoginType(),
                authenticationInfo.getId(),
                authenticationInfo.getPasswordChars(),
                authenticationInfo.getFbBizToken(),
                NXPIdentifierUtil.getOtpDeviceIdentifier(context));
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(body), listener::onResult);
    }

    /**
     * Arena 2FA state for auto sign-in, by platform user ID.
     */
    public void getArenaUserSecurityInfo(@NonNull Context context, @Nullable String platformUserId, @NonNull NPListener listener) {
        // Auto sign-in has no password, only the device identifier and the stored platform user
        // ID.
        NXPArenaUserSecurityInfoBody body = new NXPArenaUserSecurityInfoBody(NXPIdentifierUtil.getOtpDeviceIdentifier(context), platformUserId);
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(body), listener::onResult);
    }

    // endregion

    // region account deletion

    /**
     * Deletes the signed-in account the way its authentication environment requires, then signs
     * out locally. Environments without account deletion get NexonAccountWithdrawalNotSupported.
     */
    public void deleteAccount(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        // The factory picks the deletion flow for the current authentication environment; null
        // means it has none.
        Account account = NXPAccountFactory.getAccount(activity, environment);
        // Reported with the account-deletion request tag, like every result of this method.
        if (account == null) {
            String message = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_request_failed);
            NXPToyDeleteAccountResult result = new NXPToyDeleteAccountResult(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, message, message);
            result.requestTag = NXToyRequestTag.UnregisterNexonMembership.getValue();
            listener.onResult(result);
            return;
        }

        // A non-null error means the deletion failed; the session is then kept.
        account.delete(activity, error -> {
            if (error != null) {
                NXPToyDeleteAccountResult result = new NXPToyDeleteAccountResult(error.errorCode, error.errorText, error.errorDetail);
                result.requestTag = NXToyRequestTag.UnregisterNexonMembership.getValue();
                listener.onResult(result);
                return;
            }
            // After a deletion the local session is cleared, and the listener gets a default,
            // successful deletion result.
            internalSignOut(signOutResult -> {
                NXPToyDeleteAccountResult result = new NXPToyDeleteAccountResult();
                result.requestTag = NXToyRequestTag.UnregisterNexonMembership.getValue();
                listener.onResult(result);
            });
        });
    }

    /**
     * The services the member has joined, listed before deleting the account.
     */
    public void getServiceListByUser(int loginType, @NonNull NPListener listener) {
        // The listener gets the server's result as it is.
        NXToyRequestPostman.getInstance().postRequest(new NXPGetJoinServiceListByNpsnRequest(loginType), listener::onResult);
    }

    /**
     * The last warning before an account is deleted, listing the member's games.
     */
    public void showAlertForAccountDeletion(@NonNull Activity activity,
                                            @Nullable List<NXPUserServiceInfo> mobileList,
                                            @Nullable List<NXPUserServiceInfo> pcList,
                                            @NonNull AccountDeletionAlertInfo alertInfo,
                                            @NonNull AlertDialogCallback callback) {
        NXPAccountDeletionAlertDialog dialog = NXPAccountDeletionAlertDialog.newInstance(activity);
        dialog.setTitleText(alertInfo.getTitle());
        dialog.setHeaderText(alertInfo.getDescription());
        dialog.setHeaderWarningText(alertInfo.getWarningText());
        dialog.setFooterText(alertInfo.getQuestionText(), alertInfo.getHighlightedText());
        dialog.setUpdateIntervalText(alertInfo.getUpdateIntervalText());
        dialog.setCurrentPlayingGamesText(alertInfo.getCurrentPlayingGamesText());
        // Null game lists are shown as empty lists.
        dialog.setMobilePlayList(mobileList != null ? mobileList : new ArrayList<>());
        dialog.setPcPlayList(pcList != null ? pcList : new ArrayList<>());
        dialog.setPositiveButton(alertInfo.getConfirmButtonText(), callback::onClickPositiveButton);
        dialog.setNegativeButton(alertInfo.getCancelButtonText(), callback::onClickNegativeButton);
        dialog.showDialog(activity, NXPAccountDeletionAlertDialog.TAG);
    }

    // endregion
}
