/*
 * Deletes an account in the ARENA environment and supplies the texts for the deletion confirmation
 * alert, acting as both Account and AccountDeletionAlertInfo. delete checks the session's login
 * type, loads the user's joined games, and passes itself to the auth manager's alert so the alert
 * reads the getters below. Confirming leads to requestAccountDeletion, which may fall back to a
 * customer-center dialog and web page. Outcomes reach the caller through the
 * AccountDeletionCallback, with null only for a successful deletion response.
 */
package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * 아레나 환경에서의 계정 관리를 담당하는 클래스
 */
@ExcludeFromDocs
public class NXPArenaAccount implements Account, AccountDeletionAlertInfo {

    private final NXPStringResourceReader stringResourceReader;
    private final NXToyAuthManager authManager;
    private final NXToySession session;

    public NXPArenaAccount(@NonNull NXPStringResourceReader stringResourceReader,
                           @NonNull NXToyAuthManager authManager,
                           @NonNull NXToySession session) {
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {
        // Only main provider logins may delete; guests or sessions with no login end here with
        // NotUsedGuestUserOrNotLoggedInUser, the localized message used as both text and detail.
        final int type = session.getType();
        if (!NXToyLoginType.isMainProviderType(type)) {
            String message = stringResourceReader.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, message, message));
            return;
        }

        // The result is cast to the join-service-list type; a non-success code stops the flow and
        // is passed on with a local load-failure message instead of the server's text.
        authManager.getServiceListByUser(type, result -> {
            NXPGetJoinServiceListByNpsnResult joinServiceListResult = (NXPGetJoinServiceListByNpsnResult) result;
            if (joinServiceListResult.errorCode != AuthErrorCode.Success.value) {
                String message = stringResourceReader.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
                callback.onResult(new NXPAuthError(joinServiceListResult.errorCode, message, message));
                return;
            }

            // Passing this makes the alert take its title, texts and button labels from the
            // getters below, while the mobile and PC lists fill its game list.
            authManager.showAlertForAccountDeletion(activity, joinServiceListResult.result.mobileList, joinServiceListResult.result.pcList, this, new AlertDialogCallback() {
                @Override
                public void onClickNegativeButton() {
                    callback.onResult(createCancelError());
                }

                @Override
                public void onClickPositiveButton() {
                    requestAccountDeletion(activity, callback);
                }
            });

        });
    }

    /**
     * Builds the UnregisterNexonAccountCancel error that this class reports for each user
     * cancellation path, read in the reader's default locale.
     */
    private NXPAuthError createCancelError() {
        String message = stringResourceReader.getString(R.string.npres_account_deletion_cancel_message);
        return new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, message, message);
    }

    private void requestAccountDeletion(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {
        NXPDeleteAccountRequest deleteAccountRequest = new NXPDeleteAccountRequest();

        // Success reports null; any code other than CanNotDeleteGlobalAccount is forwarded with
        // the server's text and detail; CanNotDeleteGlobalAccount instead opens a dialog that
        // points the user to the customer center.
        NXToyRequestPostman.getInstance().postRequest(deleteAccountRequest, (result) -> {
            int errorCode = result.errorCode;
            if (errorCode == AuthErrorCode.Success.value) {
                callback.onResult(null);
            } else if (errorCode != AuthErrorCode.CanNotDeleteGlobalAccount.value) {
                callback.onResult(new NXPAuthError(errorCode, result.errorText, result.errorDetail));
            } else {
                // The cast to NXPToyDeleteAccountResult is done only in this branch, where csUrl
                // is read from its result.
                NXPToyDeleteAccountResult deleteAccountResult = (NXPToyDeleteAccountResult) result;
                NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
                alertDialog.setMessage(stringResourceReader.getString(R.string.npres_global_account_deletion_cs_alert_message));
                // Continue does not call the callback itself; the callback is called later, when
                // the web page closes.
                alertDialog.setPositiveButton(stringResourceReader.getString(R.string.npres_continue), (v) -> {
                    String url = NXStringUtil.getOrDefault(deleteAccountResult.result.csUrl, "https://support.example");
                    if (!url.startsWith("https://") && !url.startsWith("https")) {
                        url = "https://" + url;
                    }
                    showArenaCSPage(activity, url, callback);
                });
                alertDialog.setNegativeButton(stringResourceReader.getString(R.string.npres_cancel), (v) -> {
                    callback.onResult(createCancelError());
                });
                // Dismissing the dialog without pressing a button is reported as the same cancel
                // error as the negative button.
                alertDialog.setOnCancelListener((dialog) -> {
                    callback.onResult(createCancelError());
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Opens the customer-center URL in a web dialog titled with the customer-center string;
     * closing it always reports ArenaCSPageClosed, so the caller learns that the page closed but
     * not whether the account was deleted there.
     */
    private void showArenaCSPage(Activity activity, String url, @NonNull AccountDeletionCallback callback) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(stringResourceReader.getString(R.string.npres_customer_center));
        NXPWebDialog webDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        webDialog.setCloseListener((result) -> {
            callback.onResult(new NXPAuthError(AuthErrorCode.ArenaCSPageClosed.value, "Arena CS page closed", "Arena CS page closed"));
        });
        webDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Title and highlighted text both read the same global-account deletion word resource.
     */
    @Override
    @NonNull
    public String getTitle() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_word);
    }

    @Override
    @NonNull
    public String getDescription() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_alert_description);
    }

    @Override
    @NonNull
    public String getQuestionText() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_alert_question_message);
    }

    @Override
    @NonNull
    public String getHighlightedText() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_word);
    }

    /**
     * This environment has no update-interval text; an empty string keeps the interface's non-null
     * contract.
     */
    @Override
    @NonNull
    public String getUpdateIntervalText() {
        return "";
    }

    @Override
    @NonNull
    public String getCurrentPlayingGamesText() {
        return stringResourceReader.getString(R.string.npres_account_deletion_alert_play_game_list);
    }

    @Override
    @NonNull
    public String getConfirmButtonText() {
        return stringResourceReader.getString(R.string.confirm);
    }

    @Override
    @NonNull
    public String getCancelButtonText() {
        return stringResourceReader.getString(R.string.npres_cancel);
    }

    /**
     * Likewise, this environment has no separate warning text.
     */
    @Override
    @NonNull
    public String getWarningText() {
        return "";
    }
}
