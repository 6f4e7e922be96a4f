/*
 * Drives the "log in with another account" screen. createView inflates NXPAccountMenuChangeView,
 * fills it from the session login type and the dialog's membership list, and records which
 * top-level state the dialog started in. A membership click passes its view tag, an Integer login
 * type, to NXToyAuthManager.changeAccount. The shared loginListener then either shows a
 * confirmation alert or dispatches straight to the caller; on failure it retries with pending
 * authentication info, shows a ban popup or shows an error alert. createView must run before
 * setCloseButtonClickListener, onConfigurationChanged and the link handler, because they rely on
 * changeView and localeManager set there.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import static kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog.GENERAL_STATE;
import static kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog.KEY_INITIAL_STATE;
import static kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog.KEY_MEMBERSHIP;
import static kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog.PLAYNOW_STATE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.AuthErrorCode;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.services.NXPBanUserHandler;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuChangeView;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuChangeState implements NXPAccountMenuState {
    private Activity activity;
    private NPListener listener;
    private NXPAccountMenuDialog accountMenuDialog;
    private NPLoadingDialog loadingDialog;
    private NXPAccountMenuChangeView changeView;
    /**
     * Overwritten in createView only when the arguments say "playnow"; it controls back
     * navigation, local credential deletion and whether the link-success alert is shown.
     */
    private String initialState = GENERAL_STATE;
    private NXToyLocaleManager localeManager;



    @SuppressLint("InflateParams")
    @Override
    public View createView(NXPAccountMenuDialog dialog) {
        // The dialog, its activity and the caller's listener are cached here for the asynchronous
        // callbacks below.
        accountMenuDialog = dialog;
        activity = accountMenuDialog.getActivity();
        listener = accountMenuDialog.getToyResultListener();

        // 로그인 타입
        final int loginType = NXToySessionManager.getInstance().getSession().getType();

        Context applicationContext = activity.getApplicationContext();

        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // Inflated with the application context and no parent; the dialog attaches it through
        // setContentView.
        changeView = (NXPAccountMenuChangeView) ((LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nxp_account_menu_change, null);

        // Shown before each changeAccount or pending sign-in call and dismissed at the start of
        // every loginListener callback.
        loadingDialog = new NPLoadingDialog(activity);

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        boolean useTPA = preferenceController.useTPA();
        boolean useNexonCI = NPOptionManager.getInstance().getOptions().useNexonCI();
        boolean krpc = preferenceController.isAvailableGbKrpcEnvironment();
        boolean arena = preferenceController.isAvailableGbArenaEnvironment();

        // The title image is made visible if any one of krpc, useTPA or the CI option from
        // NPOptionManager is set; otherwise the layout's own visibility stands.
        if (krpc || useTPA || useNexonCI) {
            changeView.setTitleImageVisibility(View.VISIBLE);
        }

        // Terms and privacy links are wired only in the arena environment; this relies on
        // changeView having been assigned above.
        if (arena) {
            setTermsAndPrivacyPolicy();
        }

        // 멤버십 리스트 구역
        Bundle bundledData = accountMenuDialog.getArguments();
        // Passed to the view as returned, so a bundle without the key gives the view a null list.
        ArrayList<Integer> membershipTypeList = bundledData.getIntegerArrayList(KEY_MEMBERSHIP);

        changeView.setAccountDescription(loginType);
        changeView.setMembershipList(membershipTypeList);

        // 멤버십 아이콘 나타내기
        changeView.updateMembershipUI(activity);
        // The back button is checked first; any other click is treated as a membership choice
        // whose tag is the login type.
        changeView.setOnClickListener(view -> {
            if (view.getId() == R.id.backBtn) {
                onBackButtonPressed(dialog);
                return;
            }

            changeAccount(view.getTag());
        });

        if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
            changeView.setLoginHistoryButtonToRight();
        }
        // Opens the login history dialog with the AGREE alert type over the current activity.
        changeView.setLoginHistoryClickListener(view -> NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE).showDialog(activity, "NPDialogBase"));

        String state = accountMenuDialog.getArguments().getString(KEY_INITIAL_STATE);
        // Example: arguments holding "playnow" make back return to NXPAccountMenuPlayNowState and
        // delete local credentials after success; "general" or a missing value keeps
        // GENERAL_STATE.
        if(PLAYNOW_STATE.equals(state)){
            initialState = PLAYNOW_STATE;
        }

        return changeView;
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        // The hardware back key behaves exactly like the on-screen back button.
        onBackButtonPressed(dialog);
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        changeView.setCloseButtonClickListener(listener);
    }

    /**
     * A fresh state is built each time, so the top-level view is re-inflated rather than reused.
     */
    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        if(PLAYNOW_STATE.equals(initialState)){
            dialog.changeState(new NXPAccountMenuPlayNowState());
        } else {
            dialog.changeState(new NXPAccountMenuInitialState());
        }
    }


    /**
     * 다른 계정으로 로그인
     *
     * @param tag
     *            다른 계정으로 로그인 버튼 View Tag
     */
    private void changeAccount(Object tag) {
        // A view without a tag, or a state whose activity was never set, logs and does nothing,
        // and the loading dialog is not shown.
        if (tag == null) {
            ToyLog.e("loginType Tag is null");
            return;
        }
        if (activity == null) {
            ToyLog.e("activity is null");
            return;
        }

        loadingDialog.show();

		// The tag must be an Integer; any other type makes this cast throw ClassCastException.
		final int loginType = (Integer) tag;
        NXToyAuthManager.getInstance().changeAccount(activity, loginType, loginListener);
    }

    /**
     * Shared by changeAccount and signInWithPendingAuthenticationInfo, so a successful retry after
     * an error takes the same success path as a direct account change.
     */
    private final NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            // Dismissed before posting to the UI thread, so every result path, including errors
            // that show a popup, clears the spinner.
            loadingDialog.dismiss();

            runOnUiThread(() -> {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    final ToyLoginResult loginResult = (ToyLoginResult) result;

                    // Credentials are deleted before the activity check, so deletion happens even
                    // when no alert can be shown.
                    deleteLocalCredential(activity);

                    // 액티비티가 종료되지 않았다면
                    boolean isActivityAvailable = isActivityAvailable(activity);

                    // A finishing or destroyed activity cannot host an alert, so the result goes
                    // straight to the caller and the dialog is dismissed.
                    if (!isActivityAvailable) {
                        dispatchResult(loginResult);
                        return;
                    }

                    // loginResultType 2 shows the login-success alert, 1 goes to the account-link
                    // path, and any other value is dispatched at once.
                    if (loginResult.result.loginResultType == 2) {
                        // 로그인
                        showAccountChangeAlertDialog(loginResult);
                    } else if (loginResult.result.loginResultType == 1) {
                        // 계정 연동
                        showAccountLinkAlertDialog(loginResult);
                    } else {
                        dispatchResult(loginResult);
                    }
                } else {
                    // Failures keep the dialog open unless the error branch itself dispatches.
                    handleSignInError(activity, result);
                }
            });
        }
    };

    private void deleteLocalCredential(Activity activity){
        // Only a dialog that opened in the play-now state deletes local credentials.
        if(PLAYNOW_STATE.equals(initialState)){
            NXToyAuthManager.getInstance().deleteLocalCredential(activity.getApplicationContext());
        }
    }

    private void handleSignInError(Activity activity, NXToyResult result) {
        // InactiveAccount, WithdrawalProcessingByTheUser, NeedAuth and UsingNpsnUserNeedResolve
        // all retry through signInWithPendingAuthenticationInfo with the same listener.
        // NsrrsBlockIdentityVerification opens the ban handler. NsrrsCommonBlock goes to the
        // caller and closes the dialog. Any other code shows an error alert and leaves the dialog
        // open.
        AuthErrorCode errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
        switch (errorCode) {
            case InactiveAccount:
                signInWithPendingAuthenticationInfo(activity);
                break;
            case WithdrawalProcessingByTheUser: //사용자의 탈퇴 신청
                signInWithPendingAuthenticationInfo(activity);
                break;
            case NeedAuth:
            case UsingNpsnUserNeedResolve:
                signInWithPendingAuthenticationInfo(activity);
                break;
            case NsrrsBlockIdentityVerification:
                // 유저 차단
                showBannedUserPopup(activity, result);
                break;
            case NsrrsCommonBlock:
                dispatchResult(result);
                break;
            default:
                showErrorPopup(result);
                break;
        }
    }

    private boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }

        // An activity is usable only if it is neither finishing nor destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private void showAccountLinkAlertDialog(final NXToyResult result) {
        // The link-success alert appears only when the dialog started in play-now; otherwise the
        // result is passed on without an alert.
        if(PLAYNOW_STATE.equals(initialState)) {
            String confirmButtonText = localeManager.getString(R.string.confirm);
            String linkSuccessDialogMsg = localeManager.getString(R.string.npres_nexon_account_link_completion_msg);
            // Both the confirm button and cancelling the alert dispatch the result, so the caller
            // is told however the alert is closed.
            new NXPAlertDialog.Builder(activity)
                    .setMessage(linkSuccessDialogMsg)
                    .setPositiveButton(confirmButtonText, view -> dispatchResult(result))
                    .setOnCancelListener(dialog -> dispatchResult(result))
                    .create()
                    .show();
        } else {
            dispatchResult(result);
        }
    }

    private void showAccountChangeAlertDialog(final NXToyResult result) {
        String confirmButtonText = localeManager.getString(R.string.confirm);
        String loginSuccessMsg = localeManager.getString(R.string.npres_account_menu_desc_login_success);
        new NXPAlertDialog.Builder(activity)
                .setMessage(loginSuccessMsg)
                .setPositiveButton(confirmButtonText, view -> dispatchResult(result))
                .setOnCancelListener(dialog -> dispatchResult(result))
                .create()
                .show();
    }

    /**
     * Every success path, and the NsrrsCommonBlock error, ends here. It calls dismiss rather than
     * dismissDialog, so no USER_CANCEL result follows the real one.
     */
    private void dispatchResult(NXToyResult result){

        listener.onResult(result);

        accountMenuDialog.dismiss();
    }

    private void showErrorPopup(final NXToyResult result) {
        // Example: errorText "Failed" with code 123 shows "Failed(123)", while a
        // NotVerifiedKrpcUser code shows only "Failed".
        String errorText = "";
        // 이 경우에는 에러 코드는 빼고 로컬라이징 문구만 보여줌.
        if (result.errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorText = result.errorText;
        } else {
            errorText = result.errorText + "(" + result.errorCode + ")";
        }
        String confirmButtonText = localeManager.getString(R.string.confirm);

        // The confirm button has no action, so after closing the alert the user stays on this
        // screen and can pick another account.
        new NXPAlertDialog.Builder(activity)
                .setMessage(errorText)
                .setPositiveButton(confirmButtonText, null)
                .create()
                .show();
    }

    private void showBannedUserPopup(Activity activity, NXToyResult result) {
        // The ban handler gets a null listener, so this path does not call the caller's listener
        // and does not dismiss the account menu.
        new NXPBanUserHandler(activity, (NPListener) null).onResult(result);
    }

    private void signInWithPendingAuthenticationInfo(Activity activity) {
        // The spinner is shown again for the retry; loginListener dismisses it when the result
        // arrives.
        loadingDialog.show();

        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, loginListener);
    }

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    /**
     * Does nothing before createView has assigned changeView.
     */
    public void setTermsAndPrivacyPolicy() {
        if (changeView == null) {
            return;
        }

        changeView.setTermsAndPrivacyPolicy(onLinkButtonClickListener);
    }

    /**
     * 약관, 개인 정보 처리 방침 링크 클릭리스너
     */
    private final View.OnClickListener onLinkButtonClickListener = view -> {
        // The tag is cast to String, and tags rejected by NXStringUtil.isNull open nothing.
        Object tag = view.getTag();
        if (NXStringUtil.isNull((String) tag)) {
            return;
        }

        String url;

        // A tag equal to the localized terms-of-use link text opens the term URL; any other
        // non-empty tag opens the privacy policy URL.
        if (tag.equals(localeManager.getString(R.string.npres_auth_arena_terms_of_use_link))) {
            url = NXPArenaUtil.getTermURL();
        } else {
            //개인 정보 처리 방침
            url = NXPArenaUtil.getPolicyURL();
        }

        NXPWebInfo info = new NXPWebInfo(url);
        // The page opens without a title bar through NXBoardManager, over the cached activity.
        info.setTitleBar(false);
        NXBoardManager.getInstance().showWeb(activity, info, true, null);
    };

    /**
     * Redraws the membership icons with the new configuration's context; this requires createView
     * to have run first.
     */
    public void onConfigurationChanged(Context context) {
        changeView.updateMembershipUI(context);
    }

}
