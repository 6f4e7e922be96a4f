/*
 * A settings dialog that lists on/off switches for advertising push, night push, phone number
 * (SMS) collection, email collection and, optionally, exact alarm permission, and keeps each
 * switch in step with server-side policies. newInstance packs the theme and a parcelable option
 * object into the arguments. createView reads labels and attaches an empty item list to the
 * adapter. activityCreated then loads push settings, and after that the policy list, which fills
 * and sorts the rows. Each switch tap reaches onClickItem, which flips the row model and routes by
 * view order to a handler that calls the policy manager; a failed call reverts the switch with
 * toggleSwitch. The handlers share pushPolicies, the four NXPPolicy fields and adInformationItems.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.callalin.npaccount.R;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import com.callalin.core.push.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.push.NPPushPolicy;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import com.callalin.platform.ui.push.NUIAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The dialog is the adapter's ItemClickListener, so every switch change in the list arrives in
 * onClickItem.
 */
public class NXPAdInformationDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {
    public static final String TAG = "NXPAdInformationDialog";

    /**
     * This value is used both to start the app details settings screen and to filter the result
     * callback registered in onClickExactAlarmButton.
     */
    public static final int REQUEST_CODE_GO_SETTING_BY_PLATE = 18347;
    /**
     * The options object stored under this key in newInstance is read back in createView.
     */
    public static final String KEY_OPTIONS = "nxp_push_option";

    /**
     * The adapter and this dialog share this list, which is filled in place after the server
     * responses arrive; the adapter only shows changes after notifyDataSetChanged.
     */
    private List<NUIAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;

    private NPListener resultListener;
    private NXPTermsManager termsManager;
    private NXPPolicyManager policyManager;

    /**
     * Loaded in activityCreated before the policy list is requested. The ad and night rows take
     * their state from it, and the push handlers send the whole object back to the server.
     */
    private NPPushPolicies pushPolicies;
    /**
     * Each field is set only when the policy list holds the matching type, so any of them can stay
     * null.
     */
    private NXPPolicy adPushPolicy, nightPushPolicy, phoneNumberPolicy, emailPolicy;

    /**
     * The labels come from the options; any left unset are replaced by localized defaults in
     * createView. exactAlarmTitleString is never read from the options, so it always takes the
     * localized default.
     */
    private String adPushTitleString, nightPushTitleString, phoneNumberCollectionTitleString, emailCollectionTitleString, title, exactAlarmTitleString;
    private NXToyLocaleManager localeManager;

    /**
     * When true and the device runs Android 12 (S) or later, an exact alarm row with view order 5
     * is added after the policies load.
     */
    private boolean useExactAlarm;

    /**
     * Builds the dialog with its theme id and options in the arguments. A caller that wants the
     * close result must also call setResultListener.
     */
    public static NXPAdInformationDialog newInstance(Activity activity, NXPPushMenuOption options) {
        NXPAdInformationDialog adInformationDialog = new NXPAdInformationDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putParcelable(KEY_OPTIONS, options);
        adInformationDialog.setArguments(bundle);

        return adInformationDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The view starts with an empty list; the rows are filled later by
        // displayedAdInformationPolicies after two asynchronous requests.
        NXPSimpleListView nxpSimpleListView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);

        // 초기 데이터 설정
        NXPPushMenuOption options = getArguments().getParcelable(KEY_OPTIONS);
        {
            title = options.getTitle();
            adPushTitleString = options.getPushLabelName();
            nightPushTitleString = options.getNightPushLabelName();
            phoneNumberCollectionTitleString = options.getSmsLabelName();
            emailCollectionTitleString = options.getEmailLabelName();
            useExactAlarm = options.getUseExactAlarm();
        }

        // Labels the options leave unset fall back to the localized strings for each row.
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        if (NXStringUtil.isNull(adPushTitleString))
            adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
        if (NXStringUtil.isNull(nightPushTitleString))
            nightPushTitleString = localeManager.getString(R.string.npres_night_push_receive_on_off_setting_title);
        if (NXStringUtil.isNull(phoneNumberCollectionTitleString))
            phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
        if (NXStringUtil.isNull(emailCollectionTitleString))
            emailCollectionTitleString = localeManager.getString(R.string.npres_email_receive_on_off_setting_title);
        if (NXStringUtil.isNullOrEmpty(exactAlarmTitleString)) {
            exactAlarmTitleString = localeManager.getString(R.string.npres_exact_alarm_msg);
        }

        nxpSimpleListView.setTitle(title);
        // The close button takes the same path as the back key, so the result listener is notified
        // and a pending request blocks closing.
        nxpSimpleListView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // 광고 정보 아이템
        adInformationItems = new ArrayList<>();

        // adapter
        adInformationListAdapter = new NXPAdInformationListAdapter(this.getActivity(), adInformationItems);
        // Switch taps reported by the adapter go to onClickItem on this dialog.
        adInformationListAdapter.setOnItemClickListener(this);
        nxpSimpleListView.setListAdapter(adInformationListAdapter);

        return nxpSimpleListView;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void activityCreated() {
        termsManager = NXPTermsManager.getInstance();
        policyManager = NXPPolicyManager.getInstance();

        // 푸시정책을 조회한다.
        showProgressDialog();
        policyManager.getPushPolicy(this.getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult npToyResult) {
                dismissProgressDialog();
                // Any failure shows a generic error, and confirming or cancelling that alert
                // closes the dialog through onBackPressed.
                if (npToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMessage = localeManager.getString(R.string.npres_request_failed);
                    showAlertDialog(errorMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, null);

                    return;
                }

                NXToyGetPushPolicyResult result = (NXToyGetPushPolicyResult) npToyResult;
                // pushPolicies must be stored before the policy list is requested, because every
                // row-building branch below dereferences it.
                pushPolicies = result.result.policies;

                // 데이터 조회
                displayedAdInformationPolicies();
            }
        });
    }

    /**
     * 광고성 정보 정책을 조회한다.
     */
    private void displayedAdInformationPolicies() {
        Activity activity = this.getActivity();
        // The fragment can detach while the push request is pending, in which case no list is
        // requested.
        if (activity == null) {
            ToyLog.d("In displayedAdInformationPolicies, activity is null");
            return;
        }
        showProgressDialog();
        // Each policy type becomes one row. The ad and night statuses are rewritten from
        // pushPolicies, so those switches follow the push settings rather than the status returned
        // in the list.
        policyManager.getPolicyListV2(activity.getApplicationContext(), new NPListener() {
            @Override
            public void onResult(NXToyResult npToyResult) {
                dismissProgressDialog();

                if (npToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The server's error text is shown. Confirming or cancelling closes the
                    // dialog, because showAlertDialog sends a cancel to the click listener when no
                    // cancel listener is given.
                    showAlertDialog(npToyResult.errorText, view -> onBackPressed(), null);
                    return;
                }

                NXToyGetPolicyListResult result = (NXToyGetPolicyListResult) npToyResult;
                List<NXPPolicy> policyList = result.result.policyList;

                // 리스트를 조회해서 각각의 정책들을 수행한다.
                if (policyList != null && !policyList.isEmpty()) {
                    // Type 1 becomes view order 3 (SMS), type 2 becomes 4 (email), type 4 becomes
                    // 1 (ad push) and type 5 becomes 2 (night push). Any other type adds no row.
                    for (NXPPolicy policy : policyList) {
                        int type = policy.getType();
                        int status = policy.getStatus();

                        // 광고정보 이용 문자 수신
                        if (type == 1) {
                            phoneNumberPolicy = policy;
                            boolean isChecked = checkPolicyStatus(status);
                            adInformationItems.add(new NUIAdInformationItem(3, phoneNumberCollectionTitleString, "", isChecked));
                        }
                        // 광고정보 이용 이메일 수신
                        else if (type == 2) {
                            emailPolicy = policy;
                            boolean isChecked = checkPolicyStatus(status);
                            adInformationItems.add(new NUIAdInformationItem(4, emailCollectionTitleString, "", isChecked));
                        }
                        // 광고성 수신
                        else if (type == 4) {
                            adPushPolicy = policy;
                            // The status is normalized to 1 for enabled and 2 for disabled, so
                            // checkPolicyStatus marks the switch on only when the push setting is
                            // enabled.
                            adPushPolicy.setStatus(pushPolicies.getAdPolicy().getEnable() ? 1 : 2);
                            boolean isChecked = checkPolicyStatus(adPushPolicy.getStatus());

                            adInformationItems.add(new NUIAdInformationItem(1, adPushTitleString, "", isChecked));
                        }
                        // 야간 광고 수신
                        else if (type == 5) {
                            nightPushPolicy = policy;
                            nightPushPolicy.setStatus(pushPolicies.getNightPolicy().getEnable() ? 1 : 2);
                            boolean isChecked = checkPolicyStatus(nightPushPolicy.getStatus());
                            adInformationItems.add(new NUIAdInformationItem(2, nightPushTitleString, "", isChecked));
                        }
                    }

                    // 광고 푸시 정책이 목록에 없으면 기본 항목을 붙여준다.
                    if (adPushPolicy == null) {
                        boolean checked = checkPolicyStatus(pushPolicies.getAdPolicy().getEnable() ? 1 : 2);
                        adInformationItems.add(new NUIAdInformationItem(1, adPushTitleString, "", checked));
                    }

                    // 광고가 OFF인 상태라면, 야간 광고를 disable 마크
                    if (!pushPolicies.getAdPolicy().getEnable())
                        setEnabledNightPushPolicy(false);

                    // 알람 추가
                    if (useExactAlarm) {
                        // On versions before S no exact alarm row is added, even when
                        // useExactAlarm is true. From S on, the switch starts in the state
                        // canScheduleExactAlarms reports.
                        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (alarmManager.canScheduleExactAlarms()) { // 예약설정을 허용함.
                                adInformationItems.add(new NUIAdInformationItem(5, exactAlarmTitleString, "", true));
                            } else { // 예약 설정을 허용하지 않음.
                                adInformationItems.add(new NUIAdInformationItem(5, exactAlarmTitleString, "", false));
                            }
                        }
                    }

                    // 리스트 정렬
                    sortList();
                    return;
                }
                // A null or empty list shows only the ad push row. This path adds no exact alarm
                // row and does not disable a night row.
                ToyLog.d("policyList is empty.  policyList:" + policyList);
                boolean checked = checkPolicyStatus(pushPolicies.getAdPolicy().getEnable() ? 1 : 2);
                adInformationItems.add(new NUIAdInformationItem(1, adPushTitleString, "", checked));
                // 푸시 정책 조회 완료 우선 표시
                adInformationListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 사용자의 정책 상태를 boolean으로 바꿔준다.
     *
     * @param status 정책 상태
     * @return 허용(true) or 거부(false)
     */
    private boolean checkPolicyStatus(int status) {
        // Only 1 counts as agreed; 2, 0 or any other value gives false.
        return status == 1;
    }

    /**
     * 회사명과 현재 날짜를 채운 안내 문구를 만든다.
     */
    private String makeFormattedMessage(int messageId) {
        String message = localeManager.getString(messageId);
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy.MM.dd");
        return NXStringUtil.formatString(message,
                NXPApplicationConfigManager.getInstance().getCompanyName(localeManager, R.string.npres_default_company_name),
                currentDate);
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while a request's progress dialog is up, so no callback runs against
        // a closed dialog's switch state.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null)
            resultListener.onResult(new NXToyResult(0, "", "", NXToyRequestTag.ShowPushMenu.getValue()));

        super.onBackPressed();
    }

    @Override
    public void onClickItem(CompoundButton compoundButton, NUIAdInformationItem item) {
        // When the switch already matches the model there is nothing to do, so a repeated callback
        // for the same state is ignored.
        if (compoundButton.isChecked() == item.isChecked())
            return;

        compoundButton.setEnabled(false);
        // The model is flipped before dispatch. Each handler that fails calls toggleSwitch(item)
        // to restore both the switch and the row. A view order outside 1 to 5 only flips the
        // model.
        item.setChecked(!item.isChecked());

        switch (item.getAdInformationViewOrder()) {
            case 1:
                onClickAdPushButton(item);
                break;
            case 2:
                onClickNightPushButton(item);
                break;
            case 3:
                onClickSmsButton(item);
                break;
            case 4:
                onClickEmailButton(item);
                break;
            case 5:
                onClickExactAlarmButton(item);
                break;
        }
        // 연속 터치 방지를 위해 잠시 후 다시 활성화
        getMainHandler().postDelayed(() -> compoundButton.setEnabled(true), 600);
    }

    /**
     * 야간 광고 성 정보 수신 클릭 이벤트
     *
     * @param item 이벤트가 발생한 아이템
     */
    private void onClickNightPushButton(NUIAdInformationItem item) {
        // If the night policy's terms are not agreed (status other than 1), the tap also agrees to
        // them locally. The null callback means the outcome of that agreement is not checked.
        if (nightPushPolicy != null) {
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();

            int status = policyManager.getPolicyStatus(loginTermsList, nightPushPolicy);
            if (status != 1) {
                // ON/OFF 버튼 클릭으로도 약관동의 처리
                List<NXToyTerm> mergedTerms = termsManager.changeTermsAgreementStatus(loginTermsList, nightPushPolicy.getTermsList());
                termsManager.agreeTermsWithoutUpdateToyToken(mergedTerms, null);
            }
        }

        // Without a night push setting there is nothing to send, so only the switch is reverted.
        NPPushPolicy pushPolicy = pushPolicies.getNightPolicy();
        if (pushPolicy == null) {
            ToyLog.d("night push Policy is null!!");
            // 토글 스위치 변경을 원복
            adInformationListAdapter.toggleSwitch(item);
            return;
        }

        // The previous value is captured before the flip so a failed request can put it back.
        boolean isPolicyStatusAgreed = pushPolicy.getEnable();

        pushPolicy.setEnable(!isPolicyStatusAgreed);
        showProgressDialog();
        // The whole pushPolicies object is sent with only the night flag changed.
        policyManager.setPushPolicy(getActivity(), pushPolicies, new NPListener() {
            @Override
            public void onResult(NXToyResult npToyResult) {
                dismissProgressDialog();

                ToyLog.d("agree night push result : " + npToyResult.toString());

                if (npToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 요청이 실패하였으므로 원복한다.
                    pushPolicies.getNightPolicy().setEnable(isPolicyStatusAgreed);

                    String errorMessage = localeManager.getString(R.string.npres_push_sms_error);
                    showAlertDialog(errorMessage, null, null);

                    // 토글 스위치 변경을 원복
                    adInformationListAdapter.toggleSwitch(item);

                    return;
                }

                // The switch change has already succeeded; the status update and the notice need
                // the policy-list entry.
                if (nightPushPolicy == null)
                    return;

                // 변경된 정책을 업데이트해준다.
                nightPushPolicy.setStatus(pushPolicy.getEnable() ? 1 : 2);

                // 설정에 따라 on/off 안내 메시지를 보여준다.
                boolean isEnable = pushPolicy.getEnable();
                // A notice shows only when the policy asks for one in the new state. For example,
                // enabling with getIsAgreeToast false returns silently. The notice appears as an
                // alert dialog.
                int toastTextId = 0;
                if (isEnable && nightPushPolicy.getIsAgreeToast()) {
                    toastTextId = R.string.npres_night_push_receive_on;
                } else if (!isEnable && nightPushPolicy.getIsDisagreeToast()) {
                    toastTextId = R.string.npres_night_push_receive_off;
                } else {
                    return;
                }

                String errorMessage = makeFormattedMessage(toastTextId);
                showAlertDialog(errorMessage, null, null);
            }
        });
    }


    /**
     * 전화번호 수집 이벤트
     *
     * @param item 이벤트가 발생한 아이템
     */
    private void onClickSmsButton(NUIAdInformationItem item) {
        // GPG 플랫폼에서는 권한을 지원하지 않는다.
        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform");
            String errorMessage = localeManager.getString(R.string.npres_runtime_permission_not_supported_env);
            showToastWithPolicyEnabledError(errorMessage);
            // 스위치 복구
            adInformationListAdapter.toggleSwitch(item);
            return;
        }

        // Both request paths share this listener. It stores the server's isSubscription value,
        // which decides whether the next tap sends DELETE or PUT.
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("validate policy result : " + result.toString());

                // 서버 푸시 설정 요청 실패
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMessage = localeManager.getString(R.string.npres_push_sms_error);
                    showAlertDialog(errorMessage, null, null);
                    // 토글 스위치 변경을 원복
                    adInformationListAdapter.toggleSwitch(item);
                    return;
                }

                if (phoneNumberPolicy == null) {
                    return;
                }

                NXToyPhoneNumberPolicyResult nxToyPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) result;

                // 변경된 정책을 업데이트해준다.
                boolean isPhoneNumberAgreed = (nxToyPhoneNumberPolicyResult.result.isSubscription == 1);
                // The raw value is kept: 1 means subscribed and makes the next tap send DELETE,
                // and any other value makes it send PUT.
                phoneNumberPolicy.setStatus(nxToyPhoneNumberPolicyResult.result.isSubscription);

                // 설정에 따라 on/off 안내 메시지를 보여준다.
                boolean isEnable = isPhoneNumberAgreed;
                int toastTextId = 0;
                if (isEnable && phoneNumberPolicy.getIsAgreeToast()) {
                    toastTextId = R.string.npres_phone_collect_on;
                } else if (!isEnable && phoneNumberPolicy.getIsDisagreeToast()) {
                    toastTextId = R.string.npres_phone_collect_off;
                } else {
                    return;
                }

                String errorMessage = makeFormattedMessage(toastTextId);
                showAlertDialog(errorMessage, null, null);
            }
        };

        // 먼저 약관에 동의되었는지 확인
        List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
        int status = policyManager.getPolicyStatus(loginTermsList, phoneNumberPolicy);
        NXRuntimePermissionManager runtimePermissionManager = NXRuntimePermissionManager.getInstance();
        boolean hasPermission = false;
        // Android 10 (Q) and below need READ_PHONE_STATE, while Android 11 and later need
        // READ_PHONE_NUMBERS to read the number.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            hasPermission = runtimePermissionManager.checkGrantedPermission(getActivity(), "android.permission.READ_PHONE_STATE");
        } else {
            hasPermission = runtimePermissionManager.checkGrantedPermission(getActivity(), "android.permission.READ_PHONE_NUMBERS");
        }

        // Runs after the permission notice has fetched the number. On failure it reverts the
        // switch and clears this user's phone number flag in the common preferences. On success it
        // sends the fetched number with PUT or DELETE.
        NPListener nextPhoneNumberResultListener = new NPListener() {
            @Override
            public void onResult(NXToyResult npToyResult) {
                dismissProgressDialog();
                if (npToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMessage = localeManager.getString(R.string.npres_phone_number_not_using_msg);
                    showToastWithPolicyEnabledError(errorMessage);
                    // 스위치 복구
                    adInformationListAdapter.toggleSwitch(item);
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getUserId(), false);
                    return;
                }

                NXToyPhoneNumberResult result = (NXToyPhoneNumberResult) npToyResult;
                showProgressDialog();
                // 정책 상태에 따라 요청한다.
                if (phoneNumberPolicy.getStatus() == 1) {
                    // DELETE 호출한다.
                    policyManager.deletePhoneNumberPolicy(result.result.phoneNumber, listener);
                } else {
                    // PUT 호출한다.
                    policyManager.putPhoneNumberPolicy(result.result.phoneNumber, listener);
                }
            }
        };

        // 권한 안내 팝업에서 확인 후 전화번호를 조회한다.
        NPListener requestPhoneNumberPermissionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult npToyResult) {
                showProgressDialog();
                policyManager.getPhoneNumberAfterGrantPermission(getActivity(), nextPhoneNumberResultListener);
            }
        };

        // Terms status 0 stops with an error. Status 2 goes through the terms dialog, then the
        // permission notice, then the number fetch. Any other status, 1 included, falls through to
        // the permission check.
        if (status == 0) {
            String errorMessage = localeManager.getString(R.string.npres_policy_terms_not_using_msg);
            showToastWithPolicyEnabledError(errorMessage);
            // 스위치 복구
            adInformationListAdapter.toggleSwitch(item);
            return;
        } else if (status == 2) {
            // This stops a second terms dialog from opening while a request is pending; the tap is
            // undone.
            if (isShowingProgressDialog()) {
                adInformationListAdapter.toggleSwitch(item);
                return;
            }

            showProgressDialog();
            // 정책에 해당하는 약관 목록을 설정한다.
            List<NXToyTerm> nxToyTermList = NXPPolicyManager.getInstance().getPolicyTermsListFromLoginTermsList(loginTermsList, phoneNumberPolicy);
            phoneNumberPolicy.setTermsList(nxToyTermList);
            termsManager.showTermsAgreementFromPolicyDialog(this.getActivity(), phoneNumberPolicy.getTermsList(), loginTermsList, new NPListener() {
                @Override
                public void onResult(NXToyResult npToyResult) {
                    dismissProgressDialog();

                    // A failed number lookup gets its own message, separate from the generic
                    // request error.
                    if (npToyResult.errorCode == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()) {
                        String errorMessage = localeManager.getString(R.string.npres_phone_number_not_using_msg);
                        showToastWithPolicyEnabledError(errorMessage);
                        // 스위치 복구
                        adInformationListAdapter.toggleSwitch(item);
                        return;
                    } else if (npToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        String errorMsg = localeManager.getString(R.string.npres_push_sms_error);
                        showAlertDialog(errorMsg, null, null);
                        // 토글 스위치 변경을 원복
                        adInformationListAdapter.toggleSwitch(item);
                        return;
                    }

                    // 권한 안내 팝업을 띄움
                    policyManager.showPermissionNoticeDialog(getActivity(), requestPhoneNumberPermissionListener);
                }
            });

            return;
        } else if (!hasPermission) {
            // 권한이 없으면 권한 안내 팝업을 띄운다.
            policyManager.showPermissionNoticeDialog(getActivity(), requestPhoneNumberPermissionListener);
            return;
        }

        // 약관이 동의됐고 권한도 가지고 있는 상태로, 정책 상태에 대한 분기 처리
        String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());

        // 전화번호를 받아오지 못하면 에러를 띄운다.
        if (NXStringUtil.isNull(phoneNumber)) {
            String errorMessage = localeManager.getString(R.string.npres_phone_number_not_using_msg);
            showToastWithPolicyEnabledError(errorMessage);
            // 스위치 복구
            adInformationListAdapter.toggleSwitch(item);
            return;
        }

        showProgressDialog();

        // The number is read again for the request. Status 1 sends DELETE to turn collection off,
        // and any other status sends PUT.
        if (phoneNumberPolicy.getStatus() == 1) {
            // DELETE 호출한다.
            policyManager.deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), listener);
        } else {
            // PUT 호출한다.
            policyManager.putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), listener);
        }
    }


    /**
     * The email flow sends DELETE at once when the email policy is agreed (status 1), without any
     * terms or address checks. Otherwise terms status 0 or a missing address stops with an error,
     * status 2 shows the terms dialog before PUT, and any other status sends PUT directly.
     */
    private void onClickEmailButton(NUIAdInformationItem item) {
        // This listener mirrors the phone number one: it stores the server's isSubscription, which
        // picks DELETE or PUT on the next tap.
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();

                ToyLog.d("validate policy result : " + result.toString());

                // 서버 푸시 설정 요청 실패
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMessage = localeManager.getString(R.string.npres_push_sms_error);
                    showAlertDialog(errorMessage, null, null);
                    // 토글 스위치 변경을 원복
                    adInformationListAdapter.toggleSwitch(item);
                    return;
                }

                if (emailPolicy == null) {
                    return;
                }

                NXToyEmailPolicyResult nxToyEmailPolicyResult = (NXToyEmailPolicyResult) result;

                // 변경된 정책을 업데이트해준다.
                boolean isEmailAgreed = (nxToyEmailPolicyResult.result.isSubscription == 1);
                // The raw subscription value is kept, so 1 makes the next tap take the DELETE
                // branch.
                emailPolicy.setStatus(nxToyEmailPolicyResult.result.isSubscription);

                // 설정에 따라 on/off 안내 메시지를 보여준다.
                boolean isEnable = isEmailAgreed;
                int toastTextId = 0;
                // A notice shows only when the policy's toast flag for the new state is set;
                // otherwise the method returns silently.
                if (isEnable && emailPolicy.getIsAgreeToast()) {
                    toastTextId = R.string.npres_email_receive_on;
                } else if (!isEnable && emailPolicy.getIsDisagreeToast()) {
                    toastTextId = R.string.npres_email_receive_off;
                } else {
                    return;
                }

                String errorMessage = makeFormattedMessage(toastTextId);
                showAlertDialog(errorMessage, null, null);
            }
        };

        // The address comes from the current session, and an empty string is used when there is no
        // session.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // 이메일 주소
        final String email;
        if (session != null) {
            email = session.getEmailId();
        } else {
            email = "";
        }

        // 상태가 동의일 경우 DELETE 요청을 한다.
        if (emailPolicy.getStatus() == 1) {
            showProgressDialog();

            // DELETE 호출한다.
            policyManager.deleteEmailPolicy(email, listener);
            return;
        }

        // 현재 로그인한 약관들
        List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
        // The terms status is checked only on the way to turning email collection on.
        int status = policyManager.getPolicyStatus(loginTermsList, emailPolicy);
        if (status == 0) {
            String errorMessage = localeManager.getString(R.string.npres_policy_terms_not_using_msg);
            showToastWithPolicyEnabledError(errorMessage);
            adInformationListAdapter.toggleSwitch(item);
            return;
        }

        // 이메일 주소가 없으면 에러를 띄운다.
        if (NXStringUtil.isNull(email)) {
            ToyLog.d("No email to collect.");
            String errorMessage = localeManager.getString(R.string.npres_email_can_not_activated_reception);
            showToastWithPolicyEnabledError(errorMessage);
            adInformationListAdapter.toggleSwitch(item);
            return;
        }

        // 약관을 동의하지 않았다면, 약관 팝업을 호출해준다.
        if (status == 2) {
            // This blocks a second terms dialog while a request is pending and undoes the tap.
            if (isShowingProgressDialog()) {
                adInformationListAdapter.toggleSwitch(item);
                return;
            }

            showProgressDialog();

            // 정책에 해당하는 약관 목록을 설정한다.
            List<NXToyTerm> nxToyTermList = NXPPolicyManager.getInstance().getPolicyTermsListFromLoginTermsList(loginTermsList, emailPolicy);
            emailPolicy.setTermsList(nxToyTermList);
            // The PUT is sent only after the terms dialog reports success; any failure reverts the
            // switch.
            termsManager.showTermsAgreementFromPolicyDialog(this.getActivity(), emailPolicy.getTermsList(), loginTermsList, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    dismissProgressDialog();

                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        String errorMsg = localeManager.getString(R.string.npres_push_sms_error);
                        showAlertDialog(errorMsg, null, null);
                        // 토글 스위치 변경을 원복
                        adInformationListAdapter.toggleSwitch(item);
                        return;
                    }

                    // PUT 호출한다.
                    showProgressDialog();
                    policyManager.putEmailPolicy(email, listener);
                }
            });
        } else {
            showProgressDialog();

            // PUT 호출한다.
            policyManager.putEmailPolicy(email, listener);
        }
    }

    /**
     * The ad push flow first agrees the ad policy's terms locally when they are not yet agreed,
     * then flips the ad flag and sends the whole pushPolicies object. A failure restores the saved
     * copy.
     */
    private void onClickAdPushButton(NUIAdInformationItem item) {
        // 정책 약관이 동의되지 않았다면 약관 동의 처리
        if (adPushPolicy != null) {
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            int status = policyManager.getPolicyStatus(loginTermsList, adPushPolicy);
            if (status != 1) {
                // ON/OFF 버튼 클릭으로도 약관동의 처리
                List<NXToyTerm> mergedTerms = termsManager.changeTermsAgreementStatus(loginTermsList, adPushPolicy.getTermsList());
                termsManager.agreeTermsWithoutUpdateToyToken(mergedTerms, null);
            }
        }

        // 선택된 pushPolicies 데이터 백업 (롤백용)
        String prevPushPoliciesJsonStr = pushPolicies.toString();

        NPPushPolicy pushPolicy = pushPolicies.getAdPolicy();
        if (pushPolicy == null) {
            ToyLog.d("ad push Policy is null!!");
            // 토글 스위치 변경을 원복
            adInformationListAdapter.toggleSwitch(item);
            return;
        }

        showProgressDialog();
        // The new value is the opposite of the current ad setting.
        pushPolicies.setEnableAdPolicy(!pushPolicy.getEnable());
        policyManager.setPushPolicy(this.getActivity(), pushPolicies, new NPListener() {
            @Override
            public void onResult(NXToyResult npToyResult) {
                dismissProgressDialog();

                ToyLog.d("agree push result : " + npToyResult.toString());

                if (npToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 요청이 실패하였으므로 원복한다.
                    pushPolicies = NXJsonUtil.fromObject(prevPushPoliciesJsonStr, NPPushPolicies.class);

                    String errorMessage = localeManager.getString(R.string.npres_push_sms_error);
                    showAlertDialog(errorMessage, null, null);

                    // 토글 스위치 변경을 원복
                    adInformationListAdapter.toggleSwitch(item);

                    return;
                }

                NPPushPolicy changedPushPolicy = pushPolicies.getAdPolicy();
                // 광고 푸시 상태에 따라 야간 푸시 항목 활성화 여부를 설정한다.
                setEnabledNightPushPolicy(changedPushPolicy.getEnable());

                if (adPushPolicy == null) {
                    return;
                }

                // 변경된 정책을 업데이트해준다.
                adPushPolicy.setStatus(changedPushPolicy.getEnable() ? 1 : 2);
                int toastTextId = 0;
                if (changedPushPolicy.getEnable() && adPushPolicy.getIsAgreeToast()) {
                    toastTextId = R.string.npres_push_receive_on;
                } else if (!changedPushPolicy.getEnable() && adPushPolicy.getIsDisagreeToast()) {
                    toastTextId = R.string.npres_push_receive_off;
                } else {
                    return;
                }

                String errorMessage = makeFormattedMessage(toastTextId);
                showAlertDialog(errorMessage, null, null);
            }
        });
    }

    /**
     * 야간 정책 항목의 활성화 여부를 설정한다.
     */
    private void setEnabledNightPushPolicy(boolean enabled) {
        for (NUIAdInformationItem item : adInformationItems) {
            if (item.getAdInformationViewOrder() == 2) {
                item.setEnabled(enabled);
                // 비활성화 시 체크를 해제시킨다.
                if (!enabled)
                    item.setChecked(false);
                adInformationListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it builds the alert on the UI thread
     * because callers run inside network callbacks.
     */
    private void showAlertDialog(final String message, final View.OnClickListener listener, final DialogInterface.OnCancelListener cancelListener) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        runOnUiThread(() -> new NXPAlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.confirm), view -> {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                })
                .setOnCancelListener(dialogInterface -> {
                    // Dismissing by back or by tapping outside goes to cancelListener when one is
                    // given. If not, it calls the click listener with a null view, so click
                    // listeners passed here must accept null.
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialogInterface);
                    } else if (listener != null) {
                        // 창외부 클릭 및 백버튼으로 dismiss 시키면 cancel 콜백이 호출됩니다.
                        listener.onClick(null);
                    }
                })
                .show());
    }

    /**
     * The toast is skipped when NXStringUtil.isNotNull rejects the message. It is posted to the UI
     * thread and shown with the application context.
     */
    private void showToastWithPolicyEnabledError(final String errorMessage) {
        if (NXStringUtil.isNotNull(errorMessage)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NXToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT);
                }
            });
        }
    }


    private void sortList() {
        // The comparator subtracts view orders, which lie between 1 and 5, so it cannot overflow.
        // Collections.sort is stable, so rows with equal order keep their insertion order.
        Collections.sort(adInformationItems, (item1, item2) -> item1.getAdInformationViewOrder() - item2.getAdInformationViewOrder());
        adInformationListAdapter.notifyDataSetChanged();
    }


    /**
     * This acts only on Android 12 (S) and later. It registers a result callback and then opens
     * the app details settings. On return, the row is set to whatever canScheduleExactAlarms
     * reports, overriding the flip made in onClickItem.
     */
    private void onClickExactAlarmButton(NUIAdInformationItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The callback is registered before the settings screen starts so the returning result
            // is handled.
            NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_GO_SETTING_BY_PLATE, (requestCode, resultCode, data) -> {
                if (requestCode != REQUEST_CODE_GO_SETTING_BY_PLATE) return;

                AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);

                if (alarmManager.canScheduleExactAlarms()) { // 예약설정을 허용함.
                    item.setChecked(true);
                } else { // 예약 설정을 허용하지 않음.
                    item.setChecked(false);
                }
                adInformationListAdapter.notifyDataSetChanged();
            });
            // This opens the app details settings for this package; the switch state is read again
            // when the user returns.
            Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getActivity().getPackageName()));
            getActivity().startActivityForResult(settingIntent, REQUEST_CODE_GO_SETTING_BY_PLATE);
        }
    }
}
