/*
 * Deletes an account in the KRPC and TPA environments and supplies the texts for the deletion
 * confirmation alert, serving as both Account and AccountDeletionAlertInfo. delete checks the
 * login type and whether the service allows deletion, loads the joined games, and shows the auth
 * manager's alert with this object as its text source. On confirmation, deleteAccount fetches an
 * encrypted token, opens the membership unregistration page through the LoginTypeNXCom provider,
 * and afterwards queries the member status to decide whether deletion happened. Several alert
 * strings are read with the KO_KR locale code, and the rest in the reader's default locale.
 */
package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * KRPC/TPA 환경에서의 계정 관리를 담당하는 클래스
 */
@ExcludeFromDocs
public class NXPKrpcAccount implements Account, AccountDeletionAlertInfo {

    private final Context applicationContext;
    private final NXPStringResourceReader stringResourceReader;
    private final NXToyAuthManager authManager;
    private final NXToySession session;

    public NXPKrpcAccount(@NonNull Context context,
                          @NonNull NXPStringResourceReader stringResourceReader,
                          @NonNull NXToyAuthManager authManager,
                          @NonNull NXToySession session) {
        // Only the application context is kept, so this object does not hold on to the Activity
        // passed in; getDescription uses it for the app name.
        this.applicationContext = context.getApplicationContext();
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {
        int type = session.getType();
        // Guests and sessions with no main provider login stop here with
        // NotUsedGuestUserOrNotLoggedInUser.
        if (!NXToyLoginType.isMainProviderType(type)) {
            String message = stringResourceReader.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, message, message));
            return;
        }

        // When the service does not allow deletion, an alert explains it, and the
        // NexonAccountWithdrawalNotSupported error is delivered from its confirm button.
        if (!NXPService.getInstance().canDeleteKRPCAccount()) {
            String message = stringResourceReader.getString(R.string.npres_not_support_delete_nexon_account_message);

            NUIAlertDialog dialog = new NUIAlertDialog(activity);
            dialog.setMessage(message);
            dialog.setPositiveButton(stringResourceReader.getString(R.string.confirm), (p) -> {
                callback.onResult(new NXPAuthError(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, message, message));
            });
            dialog.show();
            return;
        }

        // A failed service-list load ends the flow with the server's error code and a local
        // load-failure message.
        authManager.getServiceListByUser(type, result -> {
            NXPGetJoinServiceListByNpsnResult joinServiceListResult = (NXPGetJoinServiceListByNpsnResult) result;
            if (joinServiceListResult.errorCode != AuthErrorCode.Success.value) {
                String message = stringResourceReader.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
                callback.onResult(new NXPAuthError(joinServiceListResult.errorCode, message, message));
                return;
            }

            authManager.showAlertForAccountDeletion(activity, joinServiceListResult.result.mobileList, joinServiceListResult.result.pcList, this, new AlertDialogCallback() {
                @Override
                public void onClickNegativeButton() {
                    // The cancel text is read with the KO_KR locale code, unlike the
                    // default-locale messages elsewhere in delete.
                    String message = stringResourceReader.getString(R.string.npres_account_deletion_cancel_message, NXLocale.LOCALE.KO_KR.getLocaleCode());
                    callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, message, message));
                }

                @Override
                public void onClickPositiveButton() {
                    // type is captured from the login check, so the later status request asks
                    // about the same login type.
                    deleteAccount(activity, type, callback);
                }
            });
        });
    }

    private void deleteAccount(@NonNull Activity activity, int type, @NonNull AccountDeletionCallback callback) {
        NXPGetEncryptTokenByNexonSNRequest request = new NXPGetEncryptTokenByNexonSNRequest();
        // Step one is the encrypted-token request; a failure is forwarded with the server's code,
        // text and detail, and no page is shown.
        NXToyRequestPostman.getInstance().postRequest(request, (result) -> {
            if (result.errorCode != AuthErrorCode.Success.value) {
                callback.onResult(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
            } else {
                NXPGetEncryptTokenByNexonSNResult encryptTokenResult = (NXPGetEncryptTokenByNexonSNResult) result;
                // The token and the member access code stored in common preferences open the
                // unregistration page; the runnable runs after the page reports back.
                showAccountDeletionPage(activity, encryptTokenResult.result.encrypt, NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(), () -> {
                    // 탈퇴 후 넥슨 멤버십 정보 조회해서, 탈퇴 처리 여부 콜백 전달
                    NXPGetNexonUserStatusRequest nexonUserStatusRequest = new NXPGetNexonUserStatusRequest(type);
                    // The status check reads the outcome inversely: a successful lookup means the
                    // member still exists, so UnregisterNexonAccountFailed is reported, while any
                    // error code is taken as a completed deletion and reported as null.
                    NXToyRequestPostman.getInstance().postRequest(nexonUserStatusRequest, (resp) -> {
                        // 회원 탈퇴하지 않음
                        if (resp.errorCode == AuthErrorCode.Success.value) {
                            String message = stringResourceReader.getString(R.string.npres_request_failed);
                            callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountFailed.value, message, message));
                        } else {
                            callback.onResult(null);
                        }
                    });
                });
            }
        });
    }

    private void showAccountDeletionPage(@NonNull Activity activity, @NonNull String encrypt, @NonNull String accessToken, @NonNull Runnable runnable) {
        // Requires the provider registered for LoginTypeNXCom to be an NPNexonCom, or else a
        // RuntimeException is thrown. The error code the provider returns is ignored and the
        // runnable runs regardless, which leaves the status request to decide the outcome.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        if (!(provider instanceof NPNexonCom)) {
            throw new RuntimeException("Nexon Auth Provider not found.");
        }

        ((NPNexonCom) provider).unregisterNexonMembership(activity, encrypt, accessToken, (errorCode) -> runnable.run());
    }

    @Override
    @NonNull
    public String getTitle() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_title);
    }

    @Override
    @NonNull
    public String getDescription() {
        // String.format inserts the application's name into the header message resource.
        return String.format(stringResourceReader.getString(R.string.npres_withdrawal_confirm_header_message), NXApplicationUtil.getApplicationName(applicationContext));
    }

    @Override
    @NonNull
    public String getWarningText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_header_warning_message);
    }

    @Override
    @NonNull
    public String getQuestionText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_footer_message);
    }

    @Override
    @NonNull
    public String getHighlightedText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_footer_highlighted_message);
    }

    @Override
    @NonNull
    public String getUpdateIntervalText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_play_list_description);
    }

    @Override
    @NonNull
    public String getCurrentPlayingGamesText() {
        // This text and the two button labels below are read with KO_KR, so they do not follow the
        // reader's current locale.
        return stringResourceReader.getString(R.string.npres_account_deletion_alert_play_game_list, NXLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @Override
    @NonNull
    public String getConfirmButtonText() {
        return stringResourceReader.getString(R.string.confirm, NXLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @Override
    @NonNull
    public String getCancelButtonText() {
        return stringResourceReader.getString(R.string.npres_cancel, NXLocale.LOCALE.KO_KR.getLocaleCode());
    }
}
