/*
 * Presents the login-method picker and runs the chosen login. The membership list travels in the
 * fragment arguments, and createView builds an NXPLoginSelectView whose title and terms links
 * depend on preference and option flags. A button click parses the button's tag into a login type,
 * shows progress, hides the view and calls loginWithType with loginListener. On success the result
 * goes to resultListener and the dialog closes. A failure restores the view and is routed by
 * AuthErrorCode to a pending-authentication retry, a ban popup, a direct dispatch or an alert. The
 * progress dialog gates both back presses and further login clicks.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;

import com.callalin.npaccount.R;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.AuthErrorCode;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.services.NXPBanUserHandler;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPLoginSelectDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {
    public static final String TAG = "NXPLoginSelectDialog";
    /**
     * newInstance and createView use the same literal string instead of this constant, so all
     * three must stay equal.
     */
    public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";
    private NPListener resultListener;
    private NXToyLocaleManager localeManager;

    public NXPLoginSelectDialog() {
    }

    public static NXPLoginSelectDialog newInstance(Activity activity, List<Integer> membershipList) {
        // Bundle.putIntegerArrayList needs an ArrayList, so any other List implementation is
        // copied into one. membershipList must be non-null.
        ArrayList<Integer> membershipArray = membershipList instanceof ArrayList ? (ArrayList)membershipList : new ArrayList(membershipList);
        NXPLoginSelectDialog f = new NXPLoginSelectDialog();
        int theme = getToyDefaultTheme(activity);
        Bundle args = new Bundle();
        args.putInt("android:theme", theme);
        args.putIntegerArrayList("useMembershipInfo", membershipArray);
        f.setArguments(args);
        return f;
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        Bundle args = this.getArguments();
        // Reads back the list that newInstance stored, so the dialog must be created through
        // newInstance for the arguments to exist.
        ArrayList<Integer> membershipList = args.getIntegerArrayList("useMembershipInfo");
        this.localeManager = NXToyLocaleManager.getInstance(this.applicationContext);
        NXPLoginSelectView loginSelectView = (NXPLoginSelectView)View.inflate(this.applicationContext, R.layout.nxp_login_select_view, null);
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        boolean useTPA = preferenceController.useTPA();
        boolean useNexonCI = NPOptionManager.getInstance().getOptions().useNexonCI();
        boolean isAvailableGbKrpcEnvironment = preferenceController.isAvailableGbKrpcEnvironment();
        boolean isAvailableGbArenaEnvironment = preferenceController.isAvailableGbArenaEnvironment();
        // A text title appears only when all three flags are false. For example, useTPA true alone
        // hides the text and shows the title image instead.
        if (!isAvailableGbKrpcEnvironment && !useTPA && !useNexonCI) {
            loginSelectView.setTitleText(this.localeManager.getString(R.string.nplogin_login));
        } else {
            loginSelectView.setTitleTextVisibility(View.GONE);
            loginSelectView.setTitleImageVisibility(View.VISIBLE);
        }

        if (isAvailableGbArenaEnvironment) {
            loginSelectView.setTermsAndPrivacyPolicy(this.termsAndPrivacyPolicyLinkButtonClickListener);
        }

        loginSelectView.setDescriptionText(this.localeManager.getString(R.string.np_login_guide_msg));
        // The list is set before updateMembershipUI, which builds the buttons from it using the
        // current activity.
        loginSelectView.setMembershipList(membershipList);
        loginSelectView.updateMembershipUI(this.getActivity());
        loginSelectView.setOnLoginButtonClickListener(this);
        loginSelectView.setOnCloseButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NXPLoginSelectDialog.this.onBackPressed();
            }
        });
        if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
            loginSelectView.setLoginHistoryButtonToRight();
        }

        loginSelectView.setOnHistoryRequestClickListener(this.loginHistoryClickListener);
        return loginSelectView;
    }

    /**
     * On a configuration change the whole view is rebuilt through createView and swapped in, so
     * listeners are reattached and any state held only in the old view is lost.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            View dialogView = this.createView(dialog.getLayoutInflater(), null);
            dialog.setContentView(dialogView);
        }

    }

    public void onBackPressed() {
        // A login is in flight while progress is showing, so back does nothing then.
        if (this.isShowingProgressDialog()) {
            return;
        }

        String canceledString = this.localeManager.getString(R.string.npres_logincancel);
        // The same localized cancel string fills both the error text and the detail, and the
        // result is tagged Login.
        ToyLoginResult loginResult = new ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), canceledString, canceledString, NXToyRequestTag.Login.getValue());
        this.dispatchSignInResult(loginResult);
    }

    public void onClick(String loginTypeString) {
        if (this.isShowingProgressDialog()) {
            ToyLog.d("Another Login operation is in progress..");
        } else {
            // A tag that is not a number keeps this default, so it falls through to the
            // isValidLoginType check instead of stopping here.
            int loginTypeIntValue = NXToyLoginType.LoginTypeNotLogined.getValue();

            try {
                loginTypeIntValue = Integer.parseInt(loginTypeString);
            } catch (Exception e) {
                ToyLog.d("tag is not number type. exception:" + e);
            }

            if (!NXToyLoginType.isValidLoginType(loginTypeIntValue)) {
                ToyLog.d("login type is invalid!! loginType:" + loginTypeIntValue);
            } else {
                // Progress is shown and the view hidden before the login starts. loginListener
                // makes the view visible again on failure, and the progress state blocks further
                // clicks until the login returns.
                this.showProgressDialog();
                View dialogView = this.getView();
                if (dialogView != null) {
                    dialogView.setVisibility(View.INVISIBLE);
                }

                NXToyAuthManager.getInstance().loginWithType(this.getActivity(), loginTypeIntValue, this.loginListener);
            }
        }
    }

    public void setResultListener(NPListener listener) {
        this.resultListener = listener;
    }

    public void onResume() {
        super.onResume();
        Activity activity = this.getActivity();
        // Window.setLocalFocus(true, true) gives this window focus in touch mode when the dialog
        // resumes.
        activity.getWindow().setLocalFocus(true, true);
    }

    /**
     * Success, cancel and the common-block error all end here: the listener is told first, then
     * the dialog closes.
     */
    private void dispatchSignInResult(NXToyResult signinResult) {
        if (this.resultListener != null) {
            this.resultListener.onResult(signinResult);
        }

        this.dismiss();
    }

    private void handleSignInError(Activity activity, NXToyResult errorResult) {
        AuthErrorCode errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(errorResult.errorCode);
        switch (errorCode) {
            // These four codes retry through the pending authentication info, and the retry reuses
            // loginListener so its result is handled by the same success and error routing.
            case UsingNpsnUserNeedResolve:
            case InactiveAccount:
            case WithdrawalProcessingByTheUser:
            case NeedAuth:
                this.signInWithPendingAuthenticationInfo(activity);
                return;
            case NsrrsBlockIdentityVerification:
                this.showBannedUserPopup(activity, errorResult);
                return;
            case NsrrsCommonBlock:
                // This code goes straight to the caller without a popup, which also closes the
                // dialog.
                this.dispatchSignInResult(errorResult);
                return;
            default:
                // Other errors show an alert and leave this dialog open, so the user can pick
                // another login type.
                this.showErrorPopup(activity, errorResult);
        }

    }

    private void signInWithPendingAuthenticationInfo(Activity activity) {
        this.showProgressDialog();
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, this.loginListener);
    }

    private void showErrorPopup(Activity activity, NXToyResult errorResult) {
        // NotVerifiedKrpcUser shows only the error text. Other codes append the code, so text
        // "Failed" with code 12 becomes "Failed(12)".
        String errorMessage = errorResult.errorCode == AuthErrorCode.NotVerifiedKrpcUser.value ? errorResult.errorText : errorResult.errorText + "(" + errorResult.errorCode + ")";
        NXPAlertDialog.Builder alertBuilder = new NXPAlertDialog.Builder(activity);
        alertBuilder.setMessage(errorMessage).setPositiveButton(this.localeManager.getString(R.string.confirm), null);
        NXPAlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * The ban handler gets a null listener, so its outcome is not reported back, and this dialog
     * stays open.
     */
    private void showBannedUserPopup(Activity activity, NXToyResult errorResult) {
        (new NXPBanUserHandler(activity, (NPListener) null)).onResult(errorResult);
    }

    private final View.OnClickListener loginHistoryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the login history dialog in AGREE mode, shown with the tag "NPDialogBase".
            NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE);
            dialog.showDialog(getActivity(), "NPDialogBase");
        }
    };

    private final NPListener loginListener = new NPListener() {
        public void onResult(NXToyResult result) {
            // Progress is dismissed before switching to the UI thread, so the onBackPressed
            // fallback below is not blocked by the progress check.
            NXPLoginSelectDialog.this.dismissProgressDialog();
            NXPLoginSelectDialog.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXPLoginSelectDialog.this.dispatchSignInResult(result);
                    } else {
                        Activity activity = NXPLoginSelectDialog.this.getActivity();
                        View view = NXPLoginSelectDialog.this.getView();
                        // If the fragment has lost its activity or view, the error cannot be
                        // shown, so a user-canceled result is reported instead of the original
                        // error.
                        if (activity != null && view != null) {
                            // This reverses the INVISIBLE set when the login started.
                            view.setVisibility(View.VISIBLE);
                            NXPLoginSelectDialog.this.handleSignInError(activity, result);
                        } else {
                            NXPLoginSelectDialog.this.onBackPressed();
                        }
                    }

                }
            });
        }
    };
    private final View.OnClickListener termsAndPrivacyPolicyLinkButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String tag = (String)view.getTag();
            // The link's view tag holds its label. A tag equal to the localized terms-of-use label
            // opens the terms URL, and any other non-null tag opens the privacy policy URL.
            if (NXStringUtil.isNull(tag)) {
                return;
            }

            String url;
            if (tag.equals(NXPLoginSelectDialog.this.localeManager.getString(R.string.npres_auth_arena_terms_of_use_link))) {
                url = NXPArenaUtil.getTermURL();
            } else {
                url = NXPArenaUtil.getPolicyURL();
            }

            Activity activity = NXPLoginSelectDialog.this.getActivity();
            NXPWebInfo webInfo = new NXPWebInfo(url);
            // The page opens without a title bar and with no close listener, so this dialog is not
            // told when the page is closed.
            webInfo.setTitleBar(false);
            NXBoardManager.getInstance().showWeb(activity, webInfo, true, (NPCloseListener) null);
        }
    };
}
