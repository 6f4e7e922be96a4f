/*
 * Dialog that shows one login-history step, chosen by an int alert type kept in its arguments:
 * consent, turning exposure on or off, deletion, or the history list. newInstance writes the type
 * and theme into the Bundle, and onCreate and createView read it back into loginHistoryAlertType,
 * which steers confirm handling, back-key handling and logging. Confirm sends one server request
 * per type. On consent success the dialog switches itself to LIST mode and swaps in the list view;
 * the exposure and delete requests pass their result to the listener and then dismiss. The
 * isEmailInfoShown observable is shared with the list rows and marks whether the account-info
 * child view is open, so back presses and log entries depend on it.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryAlertView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPLoginHistoryDialog extends NPDialogBase {
    /**
     * Optional receiver of outcomes; every use checks for null, so results are dropped when it is
     * not set.
     */
    private NPListener listener;

    private NXPLoginHistoryView loginHistoryView;
    /**
     * Starts as the argument type and is changed from AGREE to LIST after consent succeeds;
     * onBackPressed and sendNXLogLoginHistory both branch on the current value.
     */
    private NXPLoginHistoryAlertType loginHistoryAlertType;

    /**
     * Passed to the bindings and the list view, seeded in createView and refreshed in
     * onConfigurationChanged, so the layouts follow rotation.
     */
    private final ObservableInt orientation = new ObservableInt();
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);    //계정정보 표시 구분

    private static final String LOGIN_HISTORY_ALERT_TYPE = "NXPLoginHistoryAlertType";
    /**
     * Result code delivered through invokeCancelResult on every cancel or close path.
     */
    private static final int LOGIN_HISTORY_CANCEL = 8210;

    //nxlog key
    private static final String KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE = "TOY_LoginHistory";
    /**
     * Map keys for the log entry: uiId carries the button value and uiType carries the screen
     * value.
     */
    private static final String uiId = "uiid";
    private static final String uiType = "uitype";

    /**
     * Its value becomes the uiid of a log entry; sendNXLogLoginHistory may rewrite CANCEL or BACK
     * before it is used.
     */
    enum LoginHistoryUIButton {
        START("0"),     //시작/다이얼로그 표시(타이틀)
        CANCEL("1"),    //취소버튼 클릭
        CONFIRM("2"),   //확인/동의버튼 클릭
        CLOSE("3"),     // 닫기버튼 클릭(X, back-key)
        ACCOUNT_INFO("4"),      //기존계정정보 표시
        ACCOUNT_INFO_CLOSE("5"),    //기존계정정보 닫기
        BACK("6");    //닫기에 대한 Back button 클릭(back-key)

        private final String value;

        LoginHistoryUIButton(String value) {
            this.value = value;
        }
    }

    /**
     * Its value becomes the uitype of a log entry, chosen from the final button in
     * sendNXLogLoginHistory.
     */
    enum LoginHistoryUIType {
        AUTH_SELECTOR("0"),
        AGREE("1"),
        LIST("2"),
        LIST_ACCOUNT_INFO("3");

        private final String value;

        LoginHistoryUIType(String value) {
            this.value = value;
        }
    }


    public static NXPLoginHistoryDialog newInstance(@NonNull Activity activity, NXPLoginHistoryAlertType type) {
        Bundle bundle = new Bundle();
        NXPLoginHistoryDialog dialog = new NXPLoginHistoryDialog();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        // Stored as an int through getValue and turned back into the enum in onCreate and
        // createView.
        bundle.putInt(LOGIN_HISTORY_ALERT_TYPE, type.getValue());
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));

        // Only the consent screen logs START, once, when the fragment is created.
        if (this.loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) {   // 다이얼로그 표기(타이틀)
            sendNXLogLoginHistory(LoginHistoryUIButton.START);
        }
    }

    // 다이얼로그 화면 시작
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Reads the type from the arguments again and assigns it to loginHistoryAlertType,
        // whatever value the field held before.
        this.loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        // Seeds the shared orientation from the current configuration before any binding reads it.
        orientation.set(getResources().getConfiguration().orientation);

        loginHistoryView = new NXPLoginHistoryView(inflater.getContext());

        // The title shows only for AGREE and LIST; it is hidden for TURNON, TURNOFF, DELETE and
        // QUESTION.
        if (this.loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE && this.loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) {
            loginHistoryView.getBinding().tvTitle.setVisibility(View.GONE);
        }

        loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
        loginHistoryView.getBinding().setOrientation(orientation);   //화면방향
        loginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);     //계정정보 표시구분

        // One listener serves all buttons and dispatches on view id.
        loginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);
        // The dialog opens with the alert view; a successful consent replaces it with the list
        // view.
        loginHistoryView.replaceContentView(new NXPLoginHistoryAlertView(inflater.getContext(), loginHistoryAlertType));

        return loginHistoryView;
    }

    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // BACK is logged before the flag is cleared, so the log still sees an open
            // account-info view (BACK, LIST_ACCOUNT_INFO); otherwise it becomes CLOSE with LIST.
            if (v.getId() == R.id.btBack) {    //back layout touched
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                onSwallowClickBackListener.onClick(v);

            } else if (v.getId() == R.id.btCancel) {    //cancel layout touched

                // Logged before the cancel listener dismisses, while loginHistoryAlertType and
                // isEmailInfoShown still describe the screen being closed.
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                onSwallowClickCancelListener.onClick(v);

            } else if (v.getId() == R.id.btConfirm) {   //confirm layout touched
                // Confirm is not logged here; only a successful consent request logs CONFIRM.
                onSwallowClickConfirmListener.onClick(v);
            }
        }
    };

    //기존계정정보 보여주기
    private final NUIClickListener onSwallowClickShowEmailListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Setting true fires the callback registered after consent, which logs ACCOUNT_INFO.
            isEmailInfoShown.set(true);
        }
    };

    //back click
    private final NUIClickListener onSwallowClickBackListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            isEmailInfoShown.set(false);
        }
    };

    //cancel 버튼 click
    private final NUIClickListener onSwallowClickCancelListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // The listener hears of the cancel before the dialog goes away.
            invokeCancelResult();
            dismiss();
        }
    };

    //confirm(확인/동의) 버튼 click
    private final NUIClickListener onSwallowClickConfirmListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Looked up once per click and captured by the request callbacks below.
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

            switch (loginHistoryAlertType) {
                case AGREE: //로그인 내역 수집 동의 -> 로그인 내역 불러오기
                    loginHistoryView.setProgressVisibility(View.VISIBLE);

                    NXPGetLoginHistoryRequest getLoginHistoryRequest = new NXPGetLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(getLoginHistoryRequest, result -> {
                        // Progress is hidden first, whatever the outcome.
                        loginHistoryView.setProgressVisibility(View.GONE);
                        int errorCode = result.errorCode;

                        // Too many accounts: a toast only, and the dialog stays in AGREE, so
                        // confirm can be pressed again.
                        if (errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {  //Exceeds the number of npsns
                            String alertMessage = localeManager.getString(R.string.npres_login_history_request_exceed_npsns);

                            NXToastUtil.show(getActivity(), alertMessage, Toast.LENGTH_LONG);

                        } else if ((result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode()) || (result.errorCode == NXToyErrorCode.SUCCESS.getCode())) {
                            // NO_DATA takes the same path as SUCCESS; if histories comes back
                            // null, the adapter shows its empty-state row.
                            sendNXLogLoginHistory(LoginHistoryUIButton.CONFIRM);

                            // The cast relies on the postman returning this result type for a
                            // get-history request.
                            NXPToyLoginHistoryResult getLoginHistoryResult = (NXPToyLoginHistoryResult) result;
                            // From here on, back presses and logging follow LIST behavior, and
                            // confirm falls through to the default dismiss.
                            loginHistoryAlertType = NXPLoginHistoryAlertType.LIST;  //로그인 내역창 표시
                            NXPLoginHistoryListView loginHistoryListView = new NXPLoginHistoryListView(getActivity(), orientation, isEmailInfoShown, onSwallowClickShowEmailListener); //init
                            loginHistoryListView.setLoginHistories(getLoginHistoryResult.result.histories);

                            loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
                            loginHistoryView.replaceContentView(loginHistoryListView);

                            //child(계정정보표시) 화면 구분
                            isEmailInfoShown.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    // Only the opening of account info is logged here; its closing
                                    // is logged on the back path, where BACK is mapped.
                                    if (isEmailInfoShown.get()) {
                                        sendNXLogLoginHistory(LoginHistoryUIButton.ACCOUNT_INFO);
                                    }
                                    //계정정보 닫기는 backbutton 처리부분에서 구분하여 처리
                                }
                            });
                        } else { //error -> nxlog 없음
                            // Any other code shows a generic failure toast, writes no log and
                            // leaves the dialog open in AGREE.
                            String alertMessage = localeManager.getString(R.string.npres_request_failed);

                            NXToastUtil.show(getActivity(), alertMessage, Toast.LENGTH_LONG);
                        }
                    });


                    break;

                case TURNON:    //로그인 내역 노출 켜기
                    // Sent as exposure flag 1; TURNOFF sends 0.
                    updateExposureLoginHistory(true);
                    break;

                case TURNOFF:   // 로그인 내역 노출 끄기
                    updateExposureLoginHistory(false);
                    break;

                case DELETE:    // 로그인 내역 삭제 요청
                    loginHistoryView.setProgressVisibility(View.VISIBLE);

                    NXPDeleteLoginHistoryRequest deleteLoginHistoryRequest = new NXPDeleteLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(deleteLoginHistoryRequest, result -> {
                        // The dialog dismisses after every delete result, and the listener gets
                        // the raw result whether it succeeded or failed.
                        loginHistoryView.setProgressVisibility(View.GONE);
                        String alertMessage = null;

                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            alertMessage = localeManager.getString(R.string.npres_login_history_delete_success);
                        } else {
                            alertMessage = localeManager.getString(R.string.npres_login_history_delete_failed);
                        }

                        //삭제 성공/실패 Toast(토스트) 메세지 출력
                        NXToastUtil.show(applicationContext, alertMessage);

                        if (listener != null) {
                            listener.onResult(result);
                        }
                        dismiss();
                    });

                    break;

                default:
                    // Covers QUESTION and LIST; the dialog closes without calling the listener.
                    dismiss();
                    break;
            }
        }
    };

    //로그인 내역 노출 설정 요청
    private void updateExposureLoginHistory(boolean isExposureLoginHistory) {
        loginHistoryView.setProgressVisibility(View.VISIBLE);

        // The server takes the flag as an int, 1 for shown and 0 for hidden.
        NXPUpdateExposureLoginHistoryRequest request = new NXPUpdateExposureLoginHistoryRequest(isExposureLoginHistory ? 1 : 0);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            loginHistoryView.setProgressVisibility(View.GONE);

            //error -> toast
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // Any non-success code shows the network-check toast; the listener is still called
                // and the dialog still dismissed.
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
                String alertmessage = localeManager.getString(R.string.npres_check_network);

                NXToastUtil.show(applicationContext, alertmessage, Toast.LENGTH_LONG);
            }

            if (listener != null) {
                listener.onResult(result);
            }

            dismiss();

        });
    }

    //back key
    @Override
    public void onBackPressed() {
        switch (loginHistoryAlertType) {
            case AGREE: // 동의 팝업 닫기
                // The cancel result goes out first; under AGREE, CANCEL keeps uiid CANCEL and gets
                // uitype AGREE.
                invokeCancelResult();
                sendNXLogLoginHistory(NXPLoginHistoryDialog.LoginHistoryUIButton.CANCEL);
                dismiss();
                break;

            case LIST:  //로그인 내역 팝업 닫기 & 기존계정정보 닫기
                // Logged before popChildView changes the flag, so the entry records which layer
                // the back press closed.
                sendNXLogLoginHistory(NXPLoginHistoryDialog.LoginHistoryUIButton.BACK);
                popChildView();
                break;

            default:    //그외
                invokeCancelResult();
                // Other types report a cancel and then leave the back handling to the base dialog.
                super.onBackPressed();
                break;
        }
    }

    //child(기존계정정보) 팝업 닫기 && 전체 창 닫기
    public void popChildView() {
        // Back closes in two steps: the first press hides account info, the second reports a
        // cancel and dismisses.
        if (isEmailInfoShown.get()) { //기존 계정 정보 닫기
            isEmailInfoShown.set(false);
        } else {    //팝업 닫기
            invokeCancelResult();
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation.set(newConfig.orientation);
    }

    private void invokeCancelResult() {
        if (listener != null) {
            // Carries only the cancel code, with an empty message.
            NXToyResult result = new NXToyResult(LOGIN_HISTORY_CANCEL, "");
            listener.onResult(result);
        }
    }

    private void sendNXLogLoginHistory(LoginHistoryUIButton type) {
        Map<String, String> nxlog = new HashMap<>();
        // Only AGREE and LIST are logged; every other type returns before anything is sent.
        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE && loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) {
            return;
        }

        // CANCEL in LIST becomes ACCOUNT_INFO_CLOSE while account info is open, otherwise CLOSE;
        // CANCEL in AGREE stays CANCEL. BACK with account info closed becomes CLOSE.
        if (type == LoginHistoryUIButton.CANCEL) {
            if (loginHistoryAlertType == NXPLoginHistoryAlertType.LIST) {
                if (isEmailInfoShown.get()) {
                    type = LoginHistoryUIButton.ACCOUNT_INFO_CLOSE;
                } else {
                    type = LoginHistoryUIButton.CLOSE;
                }
            }
        } else if (type == LoginHistoryUIButton.BACK) {
            if (!isEmailInfoShown.get()) {
                type = LoginHistoryUIButton.CLOSE;
            }
        }

        nxlog.put(uiId, type.value);

        // Each of the seven buttons has a case, so every entry that gets this far carries a
        // uitype; for example, ACCOUNT_INFO_CLOSE maps to LIST_ACCOUNT_INFO.
        switch (type) {
            case START:
                nxlog.put(uiType, LoginHistoryUIType.AUTH_SELECTOR.value);
                break;

            case CANCEL:
            case CONFIRM:
                nxlog.put(uiType, LoginHistoryUIType.AGREE.value);
                break;

            case CLOSE:
            case ACCOUNT_INFO:
                nxlog.put(uiType, LoginHistoryUIType.LIST.value);
                break;

            case ACCOUNT_INFO_CLOSE:
            case BACK:
                nxlog.put(uiType, LoginHistoryUIType.LIST_ACCOUNT_INFO.value);
                break;
        }

        // The two-key map is sent as a JSON string under the fixed login-history log type.
        NXLog.getInstance().sendNXLog(NXPLoginHistoryDialog.KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE, NXJsonUtil.toJsonString(nxlog));
    }

    /**
     * Set this before the user acts; results that arrive while it is null are not delivered
     * anywhere.
     */
    public void setListener(@NonNull NPListener listener) {
        this.listener = listener;
    }
}
