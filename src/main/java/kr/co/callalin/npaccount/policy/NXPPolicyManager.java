/*
 * Keeps an account's consent-linked server policies in step with the terms the user agreed to:
 * push receipt, email collection, phone number collection, advertisement text messages and funds
 * settlement. setAllEnabledPolicy is the main entry after a terms screen. It fetches the policy
 * list, sorts policies by type, then writes push flags and puts or deletes the email and phone
 * number registrations by comparing each policy's linked terms with the agreed and displayed
 * terms. Phone number work is a chain of nested listeners: notice dialog, runtime permission
 * request, device number read, then a server put or delete, with failures forwarded to the caller.
 * Push data crosses to and from the push UI module through string conversions, and the
 * Kotlin-function overrides at the end adapt that module's callbacks onto the NPListener methods.
 * State reused across calls lives outside the class: the session, the login terms list and a
 * per-user phone-number flag.
 */
package kr.co.callalin.npaccount.policy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.push.PolicyManagerDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.policy.impl.NXPEmailPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.push.NPPushPolicy;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementDialog;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Implements PolicyManagerDelegate so the push UI module can call back into this manager. Its
 * Kotlin-function overloads near the bottom only adapt callback shapes and then call the
 * NPListener versions above, so behaviour changes belong in the NPListener methods.
 */
public class NXPPolicyManager implements PolicyManagerDelegate {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object. The private constructor leaves getInstance as the only way to obtain
     * one.
     */
    private static volatile NXPPolicyManager instance = null;

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both passed the outer check from each building their own instance.
     */
    public static NXPPolicyManager getInstance() {
        if (instance == null) {
            synchronized (NXPPolicyManager.class) {
                if (instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }

        return instance;
    }

    private NXPPolicyManager() {
    }

    /**
     * Fetches the server policy list for the device's mcc and mnc values. A null string becomes 0,
     * and a parse failure in either one resets both. For example, mcc "450" with mnc "x5" sends 0
     * and 0, not 450 and 0.
     */
    public void getPolicyListV2(@NonNull Context context, @NonNull NPListener listener) {
        String mccStr = NXTelephonyUtil.getMcc(context);
        String mncStr = NXTelephonyUtil.getMnc(context);
        int mcc;
        int mnc;

        try {
            mcc = mccStr == null ? 0 : Integer.parseInt(mccStr);
            mnc = mncStr == null ? 0 : Integer.parseInt(mncStr);
        } catch (Exception e) {
            // both values fall back to 0 when either one cannot be parsed
            mcc = 0;
            mnc = 0;
        }

        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(mcc, mnc);
        // The postman's result object reaches the listener unchanged. Callers such as
        // setAllEnabledPolicy cast it to NXToyGetPolicyListResult after checking for a success
        // code.
        NXToyRequestPostman.getInstance().postRequest(request, listener::onResult);
    }

    /**
     * Opens the push settings dialog with this manager as its delegate, so changes made there
     * return through the overrides below. Only the dialog's closing error reaches the caller, as
     * an NXToyResult tagged ShowPushMenu. With a null listener the outcome is dropped.
     */
    public void showPolicySettings(Activity activity, NPListener listener) {
        NUIPush.Companion.getInstance().showPushSettingDialog(activity, this, NXPTermsManager.getInstance(),
                NXPService.getInstance().getAuthenticationEnvironment(), null, error -> {

                    if (listener != null) {
                        listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.ShowPushMenu.getValue()));
                    }

                    return Unit.INSTANCE;
                });
    }

    /**
     * 약관 동의 결과에 따라 PushPolicy, EmailPolicy, PhoneNumberPolicy 설정
     */
    public void setAllEnabledPolicy(Activity activity, List<NXToyTerm> agreeTermsList, List<NXToyTerm> displayTermsList, NPListener listener) {

        // All work happens inside the policy-list callback, so nothing is written until the list
        // arrives.
        getPolicyListV2(activity, policyListResult -> {
            ToyLog.d("setAllEnabledPolicy : " + policyListResult);

            NXToyGetPolicyListResult getPolicyListResult = (NXToyGetPolicyListResult) policyListResult;

            // A failed list fetch is passed straight to the listener, and no push, email or phone
            // number policy is touched.
            if (getPolicyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(policyListResult);
                }

                return;
            }

            NXPPolicy emailPolicy = null;
            NXPPolicy phoneNumberPolicy = null;
            NXPPolicy adPushPolicy = null;
            NXPPolicy nightPushPolicy = null;

            // Types 1, 2, 4 and 5 select the phone number, email, ad push and night push policies.
            // Any other type is ignored, and when a type appears twice the later entry replaces
            // the earlier one.
            for (NXPPolicy policy : getPolicyListResult.result.policyList) {
                switch (policy.getType()) {
                    case 1 :
                        phoneNumberPolicy = policy;
                        break;
                    case 2 :
                        emailPolicy = policy;
                        break;
                    case 4 :
                        adPushPolicy = policy;
                        break;
                    case 5 :
                        nightPushPolicy = policy;
                        break;
                }
            }


            // Push setup runs even when both push policies are null, because a missing push policy
            // counts as enabled by default. Its outcome is only logged and never reaches the
            // listener, and the same holds for the email step below.
            processSetupPolicyWithPushReceiveAgreement(activity, agreeTermsList, displayTermsList, adPushPolicy, nightPushPolicy);

            if (emailPolicy != null) {
                processSetupPolicyWithEmailCollection(agreeTermsList, displayTermsList, emailPolicy);
            }

            // Only the phone number step reports back. The listener therefore fires once: either
            // at the end of that step's asynchronous chain, or at once with a code-0 result when
            // no type 1 policy exists.
            if (phoneNumberPolicy != null) {
                processSetupPolicyWithPhoneNumberCollection(activity, agreeTermsList, displayTermsList, phoneNumberPolicy, listener);
            } else {
                if (listener != null) {
                    listener.onResult(new NXToyResult(0, "", ""));
                }
            }
        });
    }

    /**
     * 지정된 Push 정책에 연결된 약관 동의 여부로 Push 정책 사용 여부 조회
     * @param agreeTermsList 설정을 위한 현재 약관 리스트
     * @param termsListLinkedToPolicy 약관 사용 여부를 설정하고자 하는 Push 정책
     * @return 설정 여부
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy termsListLinkedToPolicy) {
        // Only a status of 1 counts as enabled, because None is folded into Disagree. For example,
        // policy terms {10, 11} with only 10 in agreeTermsList give status 0, then 2, then false.
        // A policy with no linked terms gets 1 from getPolicyStatus and is enabled. A null policy
        // skips the check and returns true.
        if (termsListLinkedToPolicy != null) {
            int pushPolicyStatus = getPolicyStatus(agreeTermsList, termsListLinkedToPolicy); // 설정하고자 하는 Push 정책에 대한 약관 동의 여부 조회
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + pushPolicyStatus);
            pushPolicyStatus = (pushPolicyStatus == 1) ? 1 : 2; //0 : None, 1: Agree, 2 : Disagree
            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
            if (pushPolicyStatus == 2) { // 약관 동의 여부에 대해 Disagree 경우 Push 정책을 Disable.
                return false;
            }
        }

        return true; // default setting 으로 처리 , // NXPolicy 가 existed on server but not linked to Terms case
    }

    /**
     * Reads the current push flags from the push module, then the listener below decides which
     * flags to change and writes them back through setPushPolicy. Nothing from this flow reaches
     * setAllEnabledPolicy's caller.
     */
    private void processSetupPolicyWithPushReceiveAgreement(Activity activity, List<NXToyTerm> agreeTermsList, List<NXToyTerm> displayTermsList, NXPPolicy adPushPolicy, NXPPolicy nightPushPolicy) {

        NPListener listener = result -> {

            ToyLog.d("in Get push policy Listener. agreeTermsList:" + agreeTermsList +
                    ", adPushPolicy:" + adPushPolicy + ", nightPushPolicy:" + nightPushPolicy);

            // Both flags are computed before the read result is inspected, so the success branch
            // and the unregistered branch start from the same agreement state.
            boolean isEnableAdPolicy = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
            boolean isEnableNightPolicy = isEnabledPushPolicy(agreeTermsList, nightPushPolicy);

            NPPushPolicies npPushPolicies = null;

            // 푸시 수신 정책을 조회에 실패한 경우 & 계정 가입 후 최초로 푸시 수신 정책을 설정하는 경우의 예외처리
            if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // On a successful read the stored flags are kept. A flag is overwritten only when
                // its policy has at least one term among the displayed terms, so terms the user
                // was not shown this time never undo an earlier choice.
                npPushPolicies = ((NXToyGetPushPolicyResult) result).result.policies;
                if (adPushPolicy != null) {
                    if (isAddedTermsOfPolicy(displayTermsList, adPushPolicy.getTermsList())) {
                        npPushPolicies.setEnableAdPolicy(isEnableAdPolicy);
                    }
                }
                if (nightPushPolicy != null) {
                    if (isAddedTermsOfPolicy(displayTermsList, nightPushPolicy.getTermsList())) {
                        npPushPolicies.setEnableNightPolicy(isEnableNightPolicy);
                    }
                }
            }
            else if(result.errorCode == NUIPushErrorCode.NotRegisteredNpsn.getValue()) {

                // NotRegisteredNpsn means there are no stored flags to keep, so a fresh
                // NPPushPolicies is filled from the computed values. Where a policy has no linked
                // terms, the country fallback below is applied.
                npPushPolicies = new NPPushPolicies();

                if (adPushPolicy == null) { // ad policy not linked with Terms
                    // When both policies are null only this fallback runs. Night keeps the default
                    // true from isEnabledPushPolicy and then follows the ad flag through the
                    // clamp. So in Korea both end false, and elsewhere both end true.
                    isEnableAdPolicy = NXToyLocaleManager.getInstance().getCountry() != NXLocale.COUNTRY.Korea; // Enable except Korea Country
                }
                else {
                    if(nightPushPolicy == null) { // if nightPolicy not linked with Terms apply Country
                        isEnableNightPolicy = NXToyLocaleManager.getInstance().getCountry() != NXLocale.COUNTRY.Korea; // Enable except Korea Country
                    }
                }

                // Night push is only enabled when ad push is enabled
                isEnableNightPolicy = isEnableAdPolicy ? isEnableNightPolicy : isEnableAdPolicy;

                npPushPolicies.setEnableAdPolicy(isEnableAdPolicy);
                npPushPolicies.setEnableNightPolicy(isEnableNightPolicy);
            }
            else {
                // Any other read error leaves the server flags untouched. Nothing is written and
                // no one is notified.
                return;
            }

            ToyLog.d("Set push policy. pushPolicies : " + npPushPolicies.toString());

            // The write result is only logged. setPushPolicy also sends the change log when the
            // game policy list is not empty.
            setPushPolicy(activity, npPushPolicies, npResult -> ToyLog.d("setPushPolicy result :  " + npResult.toString()));
        };

        // The push module returns either an error or a policy set. Errors are repackaged as an
        // NXToyResult carrying the module's code. Policies are rebuilt as NPPushPolicies from
        // their string form and wrapped in a GetPushPolicy-tagged result, which is the type the
        // success branch casts to.
        NUIPush.Companion.getInstance().getPolicy(activity, (error, nuiPushPolicies) -> {

            if(error != null) {
                listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
            }
            else {
                NXToyGetPushPolicyResult npPushPolicyResult = new NXToyGetPushPolicyResult();
                npPushPolicyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                npPushPolicyResult.result.policies = NPPushPolicies.from(nuiPushPolicies.toString());

                listener.onResult(npPushPolicyResult);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Counts the policy-linked terms the user agreed to (isAgree == 1), looking only at linked
     * terms present in agreeTermsList. Example: policy terms {10, 11, 12}, with 10 agreed, 11 not
     * agreed and 12 absent, gives a count of 1.
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy termsListLinkedToPolicy) {

        List<NXToyTerm> policyLinkedTermsListFromLoginTermsList = getPolicyTermsListFromLoginTermsList(agreeTermsList, termsListLinkedToPolicy);

        int alreadyAgreeTermsCountLinkedToPolicy = 0;

        for(NXToyTerm policyTerms : policyLinkedTermsListFromLoginTermsList) {
            if(policyTerms.isAgree == 1) {
                alreadyAgreeTermsCountLinkedToPolicy++;

                ToyLog.d("Get agree terms. AgreeTermsId :" + policyTerms.termID + ", matchCount:" + alreadyAgreeTermsCountLinkedToPolicy);
            }
        }

        return alreadyAgreeTermsCountLinkedToPolicy;
    }

    @Override
    public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<? extends NXToyTerm> agreeTermsList, NXPPolicy policy) {
        List<NXToyTerm> policyLinkedTermsListFromLoginTermsList = new ArrayList<>();

        NXPTermsManager termsManager = NXPTermsManager.getInstance();
        // Copying into a new ArrayList turns the wildcard-typed parameter into the List<NXToyTerm>
        // that termsListToTermsMap is given elsewhere in this class.
        HashMap<Integer, NXToyTerm> agreeTermsListToHashMap = termsManager.termsListToTermsMap(new ArrayList<>(agreeTermsList));

        for(NXToyTerm policyTerms : policy.getTermsList()) {
            NXToyTerm agreeTerms = agreeTermsListToHashMap.get(policyTerms.termID);
            if(agreeTerms == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + policyTerms.termID);
                continue;
            }

            policyLinkedTermsListFromLoginTermsList.add(agreeTerms);
        }

        return policyLinkedTermsListFromLoginTermsList;
    }

    /**
     * True when the agreed count equals the number of linked terms, e.g. 2 of 2 agreed. A linked
     * term missing from agreeTermsList lowers the count and makes the result false. With an empty
     * linked list both sides are 0, so the result is true.
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy termsListLinkedToPolicy) {
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(agreeTermsList, termsListLinkedToPolicy);
        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:" + termsListLinkedToPolicy.getTermsList().size());

        return (alreadyAgreeTermsCountLinkedToPolicy == termsListLinkedToPolicy.getTermsList().size());
    }


    /**
     * Aligns the server's email registration with the agreement outcome. Puts and deletes are
     * fire-and-forget: their results are only logged, and the method returns before they complete.
     */
    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> agreeTermsList, List<NXToyTerm> displayTermsList, NXPPolicy emailPolicy) {

        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. " +
                        "emailPolicyStatus:" + emailPolicy.getStatus() + ", signUpTermsList.size:" + agreeTermsList.size() + ", displayTermsList.size:" + displayTermsList.size());

        //set email collection with termsAgree and emaiId if has.
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        if (nxToySession == null) {
            ToyLog.d("Email collection status : session is null");
            return;
        }

        String emailId = nxToySession.getEmailId();
        // Without an email ID there is nothing to register or remove, so the step ends without any
        // request.
        if (NXStringUtil.isNull(emailId)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(emailId) + "]");
            return;
        }

        List<NXToyTerm>  termsListLinkedToPolicy = emailPolicy.getTermsList();

        // A policy whose server status is 0 is put at once when it has no linked terms or all of
        // them are already agreed. The empty-terms case depends on this shortcut, because
        // isAddedTermsOfPolicy below returns false for an empty list and the method would
        // otherwise return without a put.
        if ((emailPolicy.getStatus() == 0)) {
            // NXPolicy 가 sever is empty or
            // NXPolicy 가 existed on server and NXPolicy all terms are already agree
            if (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(agreeTermsList, emailPolicy)) {
                putEmailPolicy(emailId, result -> ToyLog.d("Email policy result :  " + result));
                return;
            }
        }

        // 표시된 약관 중 정책 약관이 없으면 처리하지 않음.
        if (!isAddedTermsOfPolicy(displayTermsList, termsListLinkedToPolicy)) {
            ToyLog.d("Not exist added terms list in email policy");
            return;
        }

        //해당 포커스 정책에 대해 약관을 Disagree 하면 정책 Delete.
        int statusCode = getPolicyStatus(agreeTermsList, emailPolicy); //0 : None, 1: Agree, 2 : Disagree  ,
        // Any status other than Agree deletes, including 0, where some linked term is missing from
        // agreeTermsList. Example: term 20 displayed and present with isAgree 0 gives status 2 and
        // a delete.
        if (statusCode != 1) {
            ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));
            deleteEmailPolicy(emailId, result ->  {
                // nothing to do
            });
        } else {
            putEmailPolicy(emailId, result -> ToyLog.d("Email policy result :  " + result));

        }
    }

    private void processSetupPolicyWithPhoneNumberCollection(Activity activity, List<NXToyTerm> agreeTermsList, List<NXToyTerm> displayTermsList, NXPPolicy phoneNumberPolicy, NPListener listener) {
        // Follows the same decision tree as the email step, but this is where
        // setAllEnabledPolicy's single result comes from. Each branch ends by calling the listener
        // or by handing it to a step that reports.
        List<NXToyTerm> termsListLinkedToPolicy = phoneNumberPolicy.getTermsList();

        if ((phoneNumberPolicy.getStatus() == 0)) {
            if (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(agreeTermsList, phoneNumberPolicy)) {
                collectionPhoneNumberIfAvailable(activity, result -> {
                    ToyLog.d("Phone number policy result : " + result);
                    listener.onResult(result);
                });
                return;
            }
        }

        // A code-0 result also stands for "nothing to do" on the early exits below, so the caller
        // cannot tell a skipped step from a completed one.
        NXToyResult success = new NXToyResult(0, "", "");

        if (!isAddedTermsOfPolicy(displayTermsList, phoneNumberPolicy.getTermsList())) {
            ToyLog.d("Not exist added terms list in phone number policy");
            listener.onResult(success);
            return;
        }

        int statusCode = getPolicyStatus(agreeTermsList, phoneNumberPolicy); //0 : None, 1: Agree, 2 : Disagree
        if (statusCode != 1) {

            // The gate uses READ_PHONE_STATE up to API 29 (Q) and READ_PHONE_NUMBERS above, the
            // same split used throughout this class. Without the permission the delete is skipped
            // and success is reported.
            boolean hasReadPhoneNumbersPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ?
                    NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE) :
                    NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);

            if (hasReadPhoneNumbersPermission == false) {
                ToyLog.d("Phone number collection status : not used permission");
                listener.onResult(success);
                return;
            }

            // The delete is keyed by the number read from the device at this moment, not by a
            // stored value.
            deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), result -> {
                ToyLog.d("deletePhoneNumber");
                listener.onResult(result);
            });
        } else {
            // When all linked terms are agreed, the full collection flow runs. It can show the
            // notice dialog and a permission request before the number is put.
            collectionPhoneNumberIfAvailable(activity, result -> {
                ToyLog.dd("Phone number policy result : " + result);
                listener.onResult(result);
            });
        }
    }


    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayTermsList, List<NXToyTerm> termsListLinkedToPolicy) {
        // True if at least one policy-linked term ID appears among the displayed terms. Example:
        // policy {10, 11} with displayed {11, 30} gives true, and with displayed {30} gives false.
        // If either list is empty the result is false.
        if (termsListLinkedToPolicy.isEmpty()) {
            ToyLog.d("policyTermsList is empty");
            return false;
        }

        if (displayTermsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        NXPTermsManager termsManager = NXPTermsManager.getInstance();
        final Map<Integer, NXToyTerm> loginTermsListToHashmap = termsManager.termsListToTermsMap(displayTermsList);

        // 정책 약관 중 하나라도 display list 에 포함되어 있으면 true.
        for(NXToyTerm nxTerm : termsListLinkedToPolicy ) {
            if(loginTermsListToHashmap.containsKey(nxTerm.termID)){
                return true;
            }
        }
        return false;
    }

    /**
     * 현재 계정에 대해 약관 동의가 완료된 약관 리스트 loginTermsListToHashmap 이 해당 정책의 약관 리스트 policyTermsList 를 모두 포함하고 있는지 조회. (hashmap 에 대해서만 처리)
     * @param loginTermsListToHashmap 해당 계정에 대해 약관 동의가 필요한 N개의 약관 동의가 모두 완료된 현재 약관 리스트
     * @param policyTermsList 정책 설정에 필요한 M개의 약관 동의가 완료된 현재 약관 리스트
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> loginTermsListToHashmap, List<NXToyTerm> policyTermsList) {
        // 1. empty check
        if (loginTermsListToHashmap.isEmpty() || policyTermsList.isEmpty()) {
            return false;
        }

        // 정책의 모든 약관이 hashmap 에 포함되어 있어야 한다.
        for(NXToyTerm nxTerm : policyTermsList ) {
            // Every policy term ID must be a key in the map. Example: map {10, 11, 12} with policy
            // {10, 12} gives true, and with policy {10, 13} gives false. An empty map or empty
            // policy list gives false before this loop.
            if(loginTermsListToHashmap.containsKey(nxTerm.termID) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * 지정된 정책에 대한 사용자 약관 동의 여부 조회
     */
    @Override
    public int getPolicyStatus(List<? extends NXToyTerm> agreeTermsList, @NonNull NXPPolicy policy) {
        // 0 : None, 1: Agree, 2 : Disagree  ,
        List<NXToyTerm> termsListLinkedToPolicy = policy.getTermsList();
        if (termsListLinkedToPolicy.isEmpty()) { // Check if the linked terms list is empty
            return 1;
        }

        NXPTermsManager termsManager = NXPTermsManager.getInstance();
        // Decided in three steps: no linked terms yields 1; any linked term missing from
        // agreeTermsList yields 0; otherwise the first linked entry whose isAgree is not 1 yields
        // 2, else 1. Example: policy {10, 11} with 10 agreed and 11 at isAgree 0 gives 2; with 11
        // absent it gives 0.
        HashMap<Integer, NXToyTerm> agreeTermsListToHashMap = termsManager.termsListToTermsMap(new ArrayList<>(agreeTermsList));
        if(!isAllIncludedTermsFromPolicy(agreeTermsListToHashMap, termsListLinkedToPolicy)) {
            return 0;
        }

        // policy 로 반환하고자 하는 약관들이 모두 agree 상태인지를 체크
        for(NXToyTerm acceptTerm : termsListLinkedToPolicy) {
            NXToyTerm interactionAcceptedTerm = agreeTermsListToHashMap.get(acceptTerm.termID);
            if(interactionAcceptedTerm == null) {
                continue;
            }

            if (interactionAcceptedTerm.isAgree != 1) {
                return 2;
            }
        }

        return 1;
    }


    /**
     * Shows a notice before the phone number permission request, posted to the UI thread because
     * it inflates and shows views. The allow button only reports success and requests nothing
     * itself; the caller's listener starts the actual permission request.
     */
    public void showPermissionNoticeDialog(@NonNull Activity activity, NPListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String permission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS;
                // When the rationale check for the API-level permission returns false, no dialog
                // is shown. Success is reported at once, so the caller moves straight on to the
                // permission request.
                final boolean noFirstQuest = !NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, new String[] {permission});

                if (noFirstQuest) {
                    if(listener != null) {
                        listener.onResult(new NXToyResult(0, "", ""));
                    }

                    return;
                }

                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
                String noticTextTop = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
                String noticTextMiddle = localeManager.getString(R.string.npres_phone_number_collection_policy_msg);
                String noticTextBottom = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.nui_alert_dialog_permission_confirm, null);

                Button allowButton = layout.findViewById(R.id.permissionAgreeButton);
                Button disagreeButton = layout.findViewById(R.id.permissionDisagreeButton);

                TextView textViewTop = layout.findViewById(R.id.permissionConfirmMessageTop);
                TextView textViewMiddle = layout.findViewById(R.id.permissionConfirmMessage);
                TextView textViewBottom = layout.findViewById(R.id.permissionConfirmMessageBottom);
                textViewTop.setText(noticTextTop);
                textViewMiddle.setText(noticTextMiddle);
                textViewMiddle.setTypeface(textViewMiddle.getTypeface(), Typeface.BOLD);
                textViewBottom.setText(noticTextBottom);

                String allowText = localeManager.getString(R.string.npterms_agree_btn);
                String disagreeText = localeManager.getString(R.string.npterms_disagree_btn);
                allowButton.setText(allowText);
                disagreeButton.setText(disagreeText);

                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setView(layout).create();
                AlertDialog dialog = dlg.show();
                // Touching outside cannot dismiss the dialog, so the cancel listener below fires
                // only when the dialog is cancelled some other way, such as the back key. A
                // button's dismiss() does not trigger onCancel, so a button press produces a
                // single callback.
                dialog.setCanceledOnTouchOutside(false);

                String permissionDeniedErrorMessage  = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                // One denial result, built before any button is pressed, is shared by the disagree
                // button and the cancel path. Both report PERMISSION_DENIED with the same
                // localized runtime-permission text.
                NXToyResult disagreeResult = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), permissionDeniedErrorMessage, permissionDeniedErrorMessage);

                allowButton.setOnClickListener(new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(0, "", ""));
                        }
                        dialog.dismiss();
                    }
                });

                disagreeButton.setOnClickListener(new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onResult(disagreeResult);
                        }
                        dialog.dismiss();
                    }
                });

                dialog.setOnCancelListener(dialog1 -> {
                    if (listener != null) {
                        listener.onResult(disagreeResult);
                    }
                    dialog.dismiss();
                });


            }
        });
    }

    /**
     * Each phone number call creates a fresh V2 implementation through createPhoneNumberPolicy and
     * delegates to it; no policy object is cached between calls.
     */
    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.getPolicy(activity, phoneNumber, listener);
    }

    public void putPhoneNumberPolicy(String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.putPolicy(phoneNumber, listener);
    }

    public void deletePhoneNumberPolicy(String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.deletePolicy(phoneNumber, listener);
    }

    /**
     * facility for collect phoneNumber based SDK version
     * SDK version 29 or lower uses READ_PHONE_STATE permission
     * SDK version over 29 uses READ_PHONE_NUMBERS permission
     */
    private void collectionPhoneNumberIfAvailable(Activity activity, NPListener listener) {
        // The platform check is the first of several gates, and each failed gate reports
        // FAILED_GET_PHONE_NUMBER and stops. Passing all of them leads to the notice dialog, then
        // the permission request, the number read and the server put, with the outcome routed
        // through registeredNumberListener.
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
            ToyLog.dd("Not supported permission with GPG platform.(CollectionPhoneNumber)");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // The permission must be declared in the manifest for the running API level, since Android
        // cannot grant an undeclared permission. Without it the flow ends before any dialog.
        boolean isPermissionExistInManifest = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ?
                NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_STATE) :
                NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_NUMBERS);

        if (!isPermissionExistInManifest) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return ;
        }

        // The user ID keys the stored phone-number flag, which is read below and cleared when
        // collection fails.
        final String userId = NXToySessionManager.getInstance().getSession().getUserId();

        //registered phoneNumber with server for applied on policy
        NPListener registeredNumberListener = result -> {
            // PERMISSION_DENIED clears the flag, deletes the server registration with an empty
            // number, and reports PERMISSION_DENIED whatever the delete returned. Any other result
            // reaching this listener is an NXToyPhoneNumberResult from
            // getPhoneNumberAfterGrantPermission, which is why the cast below holds. An empty
            // number clears the flag and reports failure; otherwise the number is put and the put
            // result goes to the caller.
            ToyLog.d("collectPhoneNumber Result : " + result.toString());

            if (result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false);
                deletePhoneNumberPolicy("", new NPListener() {
                    @Override
                    public void onResult(NXToyResult npResult) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                        }
                    }
                });
            } else {
                String phoneNumber = ((NXToyPhoneNumberResult) result).result.phoneNumber;
                if (NXStringUtil.isNull(phoneNumber)) {
                    ToyLog.d("Not found phone number. errorText : " + result.errorText);
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false);
                    if (listener != null) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
                    }
                    return;
                }
                putPhoneNumberPolicy(phoneNumber, listener);
            }
        };

        final boolean readPhoneNumberPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ?
                NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE) :
                NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);

        boolean phoneNumberFlag = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(userId);
        String phoneNumber = readPhoneNumberPermission ? NXTelephonyUtil.getPhoneNumber(activity) : "";

        // Collection continues only if the flag for this user is present or the number can already
        // be read. Example: a user with no flag and no granted permission gets "" here and stops
        // with FAILED_GET_PHONE_NUMBER, without any dialog.
        if (!phoneNumberFlag && NXStringUtil.isNull(phoneNumber)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return ;
        }

        //step show noticDialog
        NPListener showPermissionListener = result -> {
            // A denial from the notice dialog goes to registeredNumberListener, so it gets the
            // same flag clearing and delete as a denied system prompt. A success moves on to the
            // permission request.
            if (result.errorCode != NXToyErrorCode.SUCCESS.value) {
                registeredNumberListener.onResult(result);
                return;
            }

            // step grant permission
            getPhoneNumberAfterGrantPermission(activity, registeredNumberListener);
        };

        showPermissionNoticeDialog(activity, showPermissionListener);
    }

    /**
     * Requests the phone number permission and returns the phone number once it is granted.
     */
    public void getPhoneNumberAfterGrantPermission(Activity activity, NPListener listener) {
        // Asks for the single API-level phone number permission, and once it is granted reports
        // the device number. Three outcomes are possible: a PERMISSION_DENIED NXToyResult; a
        // FAILED_GET_PHONE_NUMBER NXToyPhoneNumberResult when the number is empty; or a code-0
        // NXToyPhoneNumberResult carrying the number.
        String[] permission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ?
                new String[] {Manifest.permission.READ_PHONE_STATE} :
                new String[] {Manifest.permission.READ_PHONE_NUMBERS};

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        NUIRuntimePermission.INSTANCE.requestPermissionsWithoutExplanation(activity, permission, NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode(), (requestCode, permissions, grantResults) -> {

            // Only one permission is requested, so grantResults[0] decides. An empty array is
            // treated as a denial instead of being indexed.
            if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                NXToyResult disagreeResult = new NXToyResult();

                disagreeResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                disagreeResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                disagreeResult.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                ToyLog.d("failed to get permission. " + disagreeResult);

                if (listener != null) {
                    listener.onResult(disagreeResult);
                }

                return Unit.INSTANCE;
            }

            final String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
            NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(0, "success", "");
            phoneNumberResult.result.phoneNumber = phoneNumber;

            // The number is read after the grant, and an empty read is reported as a failure
            // rather than as success with an empty number.
            if (NXStringUtil.isNull(phoneNumber)) {
                if (listener != null) {
                    listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                }
                return Unit.INSTANCE;
            }

            if (listener != null) {
                listener.onResult(phoneNumberResult);
            }

            return Unit.INSTANCE;
        });
    }


    /**
     * facility to get smsEnabled value
     * Only for Korea; requires the phone number permission to be granted
     */
    public void getSmsEnabled(Activity activity, NPListener listener) {
        // The result starts at code 0 with isEnable false and the GetSmsEnabled tag, so every
        // early exit reports "not enabled". The server is queried only when the country is Korea
        // and the permission is granted.
        NXToyGetSmsEnabledResult smsEnabledResult = new NXToyGetSmsEnabledResult(0, "", "");
        smsEnabledResult.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        smsEnabledResult.result.isEnable = false;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager.getCountry() != NXLocale.COUNTRY.Korea) {
            if (listener != null) {
                listener.onResult(smsEnabledResult);
            }
            return;
        }

        final boolean readPhoneNumberPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ?
                NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE) :
                NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);

        // A missing permission turns the prepared result into PERMISSION_DENIED with the common
        // denial text, and isEnable stays false.
        if (readPhoneNumberPermission == false) {
            if (listener != null) {
                smsEnabledResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                smsEnabledResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_common_msg);
                listener.onResult(smsEnabledResult);
            }
            return;
        }

        // The server's phone number policy for the current device number decides the flag. Its
        // error fields are copied over, and on success isEnable becomes isSubscription == 1; for
        // example, isSubscription 0 gives false with code 0. On failure isEnable stays false.
        getPhoneNumberPolicy(activity, NXTelephonyUtil.getPhoneNumber(activity), phoneNumberPolicyResult -> {
            smsEnabledResult.errorCode = phoneNumberPolicyResult.errorCode;
            smsEnabledResult.errorText = phoneNumberPolicyResult.errorText;
            smsEnabledResult.errorDetail = phoneNumberPolicyResult.errorDetail;
            if (phoneNumberPolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                smsEnabledResult.result.isEnable = ((NXToyPhoneNumberPolicyResult) phoneNumberPolicyResult).result.isSubscription == 1;
            }

            if(listener != null) {
                listener.onResult(smsEnabledResult);
            }
        });
    }

    /**
     * Returns a new V2 phone number policy on every call, so the get, put and delete methods share
     * no instance.
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        return new NXPPhoneNumberPolicyImplV2();
    }



    //Email policy***************************************************************************************************************************************************************
    public void getEmailPolicy(Activity activity, NPListener listener) {
        ToyLog.d("EmailPolicy V2(Get)");

        // A null activity returns without calling the listener. The application context is what
        // the email implementation receives.
        if(activity == null) return;

        NXPEmailPolicyImplV2 emailPolicy = new NXPEmailPolicyImplV2();
        emailPolicy.getPolicy(activity.getApplicationContext(), listener);
    }


    public void putEmailPolicy(String emailId, NPListener listener) {

        ToyLog.d("EmailPolicy V2(Put)");

        // As with the phone number methods, a new V2 email implementation is created for each
        // call.
        NXPEmailPolicyImplV2 emailPolicy = new NXPEmailPolicyImplV2();
        emailPolicy.putPolicy(emailId, listener);
    }

    public void deleteEmailPolicy(String emailId, @Nullable NPListener listener) {

        ToyLog.d("EmailPolicy V2(Delete)");

        NXPEmailPolicyImplV2 emailPolicy = new NXPEmailPolicyImplV2();
        // The listener may be null here and is passed on unchanged.
        emailPolicy.deletePolicy(emailId, listener);
    }

    // FundsSettlement Policy start
    public void showFundsSettlement(Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
        // Checks login, then fetches the funds settlement policy and chooses a dialog by its
        // server status. Every result the caller sees, dialog outcomes included, goes through
        // makeFundsSettlementPolicyResult, so it carries the item name, price and product ID.
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        // A logged-out session reports TOYSERVER_AUTH_NOT_VALID with the localized user-info
        // failure text, without any policy request.
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(nxToySession.getType()) == NXToyLoginType.LoginTypeNotLogined) {
            if (listener != null) {
                String errorMessage = NXToyLocaleManager.getInstance().getString(R.string.npres_get_userinfo_fail);
                NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, "");
                listener.onResult(makeFundsSettlementPolicyResult(nxToyResult, itemName, itemPrice, productId));
            }
            return;
        }

        // resultListener wraps outcomes from either dialog; fundListener below handles the policy
        // fetch itself.
        NPListener resultListener = result -> {
            if (listener != null) {
                listener.onResult(makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId));
            }
        };

        NPListener fundListener = result -> {
            NXToyFundsSettlementPolicyResult managerResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);
            if(managerResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("Method Name : showFundsSettlement : error result : " + managerResult );
                if(listener != null) {
                    listener.onResult(managerResult);
                }
                return;
            }
            NXPPolicy policy = managerResult.result.policy;
            // A successful fetch without a policy object is passed through, so the caller gets
            // success and no dialog appears.
            if (policy == null) {
                if(listener != null) {
                    listener.onResult(managerResult);
                }
                return;
            }

            // status 2 : show FundsSettlement dialog.
            // status 1 : show FundsSettlementItemConfirm dialog.
            if (policy.getStatus() == 2) {
                // Status 2 shows the settlement dialog with the policy's terms. Its result comes
                // back through resultListener.
                NPFundsSettlementDialog fundsSettlementDialog = NPFundsSettlementDialog.newInsatnce(activity, itemName, itemPrice);
                fundsSettlementDialog.setResultListener(resultListener);
                fundsSettlementDialog.setPolicyTerms(policy.getTermsList());
                fundsSettlementDialog.showDialog(activity, "NPFundsSettlementDialog");
            } else if (policy.getStatus() == 1) {
                NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemPrice );
                // Both confirm and close go through resultListener, so the caller tells them apart
                // only by the result each dialog callback supplies.
                dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                    @Override
                    public void onConfirm(NXToyResult nxToyResult) {
                        if (resultListener != null) resultListener.onResult(nxToyResult);
                    }

                    @Override
                    public void onClose(NXToyResult nxToyResult) {
                        if (resultListener != null) resultListener.onResult(nxToyResult);
                    }
                });
                dialog.setPolicyTerms(policy.getTermsList());
                dialog.showDialog(activity,"NPFundsSettlementItemConfirmDialog");

            } else {
                // Any status other than 1 or 2 returns the fetched policy result without showing a
                // dialog.
                if(listener != null) {
                    listener.onResult(managerResult);
                }
            }
        };

        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();
        policy.getPolicy(activity, fundListener);
    }

    public void putFundsSettlementPolicy(Context context, String productId, NPListener listener) {
        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        // The implementation's result is forwarded unchanged when a listener exists.
        fundsSettlementPolicy.putPolicy(context, productId, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        return new NXPFundsSettlementPolicyImplV2();
    }

    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, String itemName, String itemPrice, String productId) {
        NXToyFundsSettlementPolicyResult fsPolicyResult;
        // An incoming NXToyFundsSettlementPolicyResult is reused and changed in place, keeping its
        // policy. Any other result is copied into a new one that carries only the error code, text
        // and detail.
        if (result instanceof NXToyFundsSettlementPolicyResult) {
            fsPolicyResult = (NXToyFundsSettlementPolicyResult) result; 
        } else {
            fsPolicyResult = new NXToyFundsSettlementPolicyResult();
            fsPolicyResult.errorCode = result.errorCode;
            fsPolicyResult.errorText = result.errorText;
            fsPolicyResult.errorDetail = result.errorDetail;
        }

        // The tag becomes GetPolicyList in both cases. Item fields that NXStringUtil.isNull flags
        // become "", e.g. a null productId ends as "".
        fsPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        fsPolicyResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        fsPolicyResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        fsPolicyResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;

        return fsPolicyResult;
    }



    /**
     * get push policy
     */
    public void getPushPolicy(Context context, NPListener listener) {
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        // Logged-out sessions get TOYSERVER_AUTH_NOT_VALID without contacting the push module.
        if (nxToySession.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {

            if (listener != null) {
                listener.onResult(new NXToyGetPushPolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user"));
            }
            return;
        }

        NUIPush.Companion.getInstance().getPolicy(context, (error, nuiPushPolicies) -> {

            if(error != null) {
                NXToyGetPushPolicyResult result;

                // NotRegisteredNpsn becomes a default-constructed result with both ad and night
                // flags false, so the caller sees a policy set instead of an error. Other errors
                // keep their code, message and detail.
                if (error.getCode() == NUIPushErrorCode.NotRegisteredNpsn.getValue() ) {
                    result = new NXToyGetPushPolicyResult();
                    NPPushPolicies policies = new NPPushPolicies();

                    // 등록되지 않은 NPSN 이면 모든 푸시 정책을 비활성 상태로 반환
                    policies.setEnableAdPolicy(false);
                    policies.setEnableNightPolicy(false);

                    result.result.policies = policies;
                }
                else {
                    result = new NXToyGetPushPolicyResult(error.getCode(), error.getMessage(), error.getDetail());
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
            else {
                if (listener != null) {
                    final NXToyGetPushPolicyResult getPushPolicyResult = new NXToyGetPushPolicyResult();
                    // The push module's policies are rebuilt as NPPushPolicies from their string
                    // form. The result is built only when a listener exists to receive it.
                    getPushPolicyResult.result.policies = NPPushPolicies.from(nuiPushPolicies.toString());
                    listener.onResult(getPushPolicyResult);
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * set push policy
     */
    public void setPushPolicy(Context context, NPPushPolicies policies, NPListener listener) {

        // A null policy set is rejected with ParameterInvalid, tagged SetPushPolicy, before the
        // push module is contacted.
        if (policies == null) {
            NUIPushErrorCode errorCode = NUIPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }

        // The NP model becomes the push module's model by parsing its string form, the reverse of
        // the NPPushPolicies.from calls elsewhere in this class.
        NUIPushPolicies nuiPushPolicies = NUIPushPolicies.from(policies.toString());

        NUIPush.Companion.getInstance().setPolicy(context, nuiPushPolicies, error -> {

            // 푸쉬 수신동의 정책을 성공적으로 설정하고, 정책 리스트가 있는 경우에는 정해진 포맷으로 로그를 전송.
            if (error.getCode() == NXToyErrorCode.SUCCESS.getCode() && !policies.getGamePolicyList().isEmpty()) {
                // Logging happens only after a successful write with a non-empty game policy list.
                // Each entry becomes a map of strings: the enable flag is written as "true" or
                // "false", and the category is serialized to its own JSON string, so the log nests
                // a JSON string inside each array element.
                List<Map<String, String>> pushPolicyArray = new ArrayList<>();
                for (NPPushPolicy pushPolycy : policies.getGamePolicyList()) {
                    Map<String, String> pushObject = new HashMap<>();
                    String key = pushPolycy.getKey();
                    String flag = Boolean.toString(pushPolycy.getEnable());
                    String policyName = pushPolycy.getName();

                    pushObject.put("apppushpolicykey", key);
                    pushObject.put("apppushflag", flag);
                    pushObject.put("apppushpolicyname", policyName);

                    Map<String, Object> categoryObject = new HashMap<>();
                    categoryObject.put("apppushpolicycategoryid", pushPolycy.getCategory().categoryId);
                    categoryObject.put("apppushpolicytitle", pushPolycy.getCategory().title);
                    pushObject.put("apppushpolicycategory", NXPJsonUtil.INSTANCE.toJsonString(categoryObject));
                    pushPolicyArray.add(pushObject);
                }

                // The outer object adds the service ID next to the array, and the whole map is
                // serialized and sent under the TOY_AppPushChange log name.
                Map<String, Object> pushObject = new HashMap<>();
                pushObject.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                pushObject.put("apppushpolicyarray", pushPolicyArray);

                String showResultJsonString = NXJsonUtil.toJsonString(pushObject);
                NXLog.getInstance().sendNXLog("TOY_AppPushChange",showResultJsonString);
            }


            // The caller gets the push module's error as an NXToyResult tagged SetPushPolicy,
            // whether or not the log was sent.
            if (listener != null) {
                listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.SetPushPolicy.getValue()));
            }

            return Unit.INSTANCE;
        });
    }


    @Override
    public void getPolicyListV2(@NonNull Context context, @NonNull Function2 function) {
        NPListener listener = policyListResult -> {
            // The function receives an NUIError built from the result's code, text and detail,
            // even on success, so the callee reads success from the code.
            NUIError error = new NUIError(policyListResult.errorCode, policyListResult.errorText, policyListResult.errorDetail, null);
            List<NXPPolicy> policies = new ArrayList<>();
            if (policyListResult instanceof NXToyGetPolicyListResult) {
                // The list stays empty for an error or a result of another type, and a null server
                // list is replaced with an empty one, so the callee never receives null.
                policies = ((NXToyGetPolicyListResult) policyListResult).result.policyList;

                if( policies == null ) {
                    policies = new ArrayList<NXPPolicy>();
                }
            }

            function.invoke(error, policies);
        };

        getPolicyListV2(context, listener);
    }


    public void getAdMessagePolicy(@NonNull Context context, @NonNull NXPGetAdMessagePolicyListener listener) {

        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        // Reports the first type 1 policy, the same type setAllEnabledPolicy treats as the phone
        // number policy. The listener is called once on each path, including the logged-out one
        // here.
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(nxToySession.getType()) == NXToyLoginType.LoginTypeNotLogined) {
            NXPGetAdMessagePolicyResult policyResult = new NXPGetAdMessagePolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    "not logged in user.");
            listener.onResult(policyResult);
            return;
        }
        NPListener getAdMessagePolicyListener = policyListResult -> {
            if (policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(policyListResult.errorCode, policyListResult.errorText, policyListResult.errorDetail));
                return;
            }

            List<NXPPolicy> policy = ((NXToyGetPolicyListResult) policyListResult).result.policyList;
            // A missing or empty list and a list without a type 1 entry give two distinct
            // not-found codes.
            if (policy == null || policy.isEmpty()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(),
                        "The policy setting is not found."));
                return;
            }
            for (NXPPolicy nxPolicy : policy) {
                if (nxPolicy.getType() == 1) {
                    NXPGetAdMessagePolicyResult policyResult = new NXPGetAdMessagePolicyResult();
                    policyResult.result.name = nxPolicy.getTitle();
                    // enable is true only for server status 1; status 0 or 2 gives false.
                    policyResult.result.enable = nxPolicy.getStatus() == 1;

                    listener.onResult(policyResult);
                    return;
                }
            }
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(),
                    "The Advertisement text message setting for the policy setting is not found."));
        };
        getPolicyListV2(context, getAdMessagePolicyListener::onResult);
    }

    public void setAdMessagePolicy(@NonNull Activity activity, boolean enable, @NonNull NPListener listener) {
        // Turns the type 1 policy on or off. Turning on puts the device number, turning off
        // deletes it, and either may first require a terms dialog, a notice dialog and a
        // permission request.
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(nxToySession.getType()) == NXToyLoginType.LoginTypeNotLogined) {
            NXToyResult policyResult = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    "not logged in user.");
            listener.onResult(policyResult);
            return;
        }

        NPListener setAdMessagePolicyListener = policyListResult -> {
            if (policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXToyResult(policyListResult.errorCode, policyListResult.errorText, policyListResult.errorDetail));
                return;
            }

            List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) policyListResult).result.policyList;
            if (policyList == null || policyList.isEmpty()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(),
                        "The policy setting is not found."));
                return;
            }

            NXPPolicy foundPolicy = null;
            for (NXPPolicy nxPolicy : policyList) {
                if (nxPolicy.getType() == 1) {
                    foundPolicy = nxPolicy;
                    break;
                }
            }
            final NXPPolicy policy = foundPolicy;

            if (policy == null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(),
                        "The Advertisement text message setting for the policy setting is not found."));
                return;
            }

            // A request matching the current server status returns a default result at once, e.g.
            // status 1 with enable true, or status 0 with enable false. Past this point status 1
            // implies enable is false and status 0 or 2 implies enable is true, which is why
            // status 1 leads to a delete below and the others to a put.
            if (((policy.getStatus() == 1) && enable) ||
                    (((policy.getStatus() == 2) || policy.getStatus() == 0) && !enable)) {
                listener.onResult(new NXToyResult());
                return ;
            }

            NXPTermsManager termsManager = NXPTermsManager.getInstance();
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            // Agreement is checked against the stored login terms, not the server status.
            int status = this.getPolicyStatus(loginTermsList, policy);
            NXToyLocaleManager instance = NXToyLocaleManager.getInstance();

            // A status of 0 means some linked term is missing from the login terms, and the user
            // is reported as a non-recipient.
            if (status == 0 ) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(), instance.getString(R.string.npres_policy_terms_not_using_msg));
                listener.onResult(result);
                return;
            }

            // The permission state is read once, before any dialog, and both branches below decide
            // with this value.
            boolean readPhoneNumberPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q?
                    NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) :
                    NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity.getApplicationContext(), Manifest.permission.READ_PHONE_NUMBERS);

            // Three listeners form the chain in reverse order. phoneNumberPermissionDetect handles
            // the notice dialog, phoneNumberListener handles the read number and performs the put
            // or delete, and permissionPhoneNumberListener converts the server answer into the
            // caller's result, replacing any error text with the SMS error message.
            NPListener permissionPhoneNumberListener = result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyResult(result.errorCode, instance.getString(R.string.npres_push_sms_error)));
                    return;
                }
                NXToyResult result1 = new NXToyResult();
                listener.onResult(result1);
            };

            NPListener phoneNumberListener = result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyResult(result.errorCode, instance.getString(R.string.npres_phone_number_not_using_msg)));
                    // A failed number read also clears the current user's stored phone-number
                    // flag, the same flag collectionPhoneNumberIfAvailable checks before
                    // collecting.
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getUserId(), false);
                    return;
                }
                NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result;
                if (policy.getStatus() == 1) {
                    deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, permissionPhoneNumberListener);
                } else {
                    putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, permissionPhoneNumberListener);
                }
            };

            NPListener phoneNumberPermissionDetect = result -> {
                // A denial or cancel from the notice dialog goes to phoneNumberListener's error
                // path. A success requests the permission and reads the number.
                if(result.errorCode != NXToyErrorCode.SUCCESS.value) {
                    phoneNumberListener.onResult(result);
                    return;
                } else {
                    getPhoneNumberAfterGrantPermission(activity, phoneNumberListener);
                }
            };

            // The policy's term list is replaced in place by the matching login-list entries, so
            // policy.getTermsList() below returns entries with the user's current answers.
            policy.setTermsList(NXPPolicyManager.getInstance().getPolicyTermsListFromLoginTermsList(loginTermsList, policy));

            // With a declined linked term the user must first agree in the terms dialog, and a
            // failure there reports the SMS error. After agreement the same permission split as
            // the other branch applies.
            if (status == 2) {
                NPListener finalDetectPermissionListener = phoneNumberPermissionDetect;
                NPListener finalPhoneNumberListener = phoneNumberListener;
                termsManager.showTermsAgreementFromPolicyDialog(activity, policy.getTermsList(), loginTermsList, result -> {
                    if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        permissionPhoneNumberListener.onResult(new NXToyResult(result.errorCode, instance.getString(R.string.npres_push_sms_error)));
                        return;
                    }
                    if (!readPhoneNumberPermission) {
                        //not grant permission
                        showPermissionNoticeDialog(activity, finalDetectPermissionListener);
                        return;
                    }
                    getPhoneNumberAfterGrantPermission(activity, finalPhoneNumberListener);
                });
            } else {
                if (!readPhoneNumberPermission) {
                    //not grant permission
                    showPermissionNoticeDialog(activity, phoneNumberPermissionDetect);
                    return;
                } else {
                    // With the permission already granted the number is read directly and no
                    // dialog is shown. An empty number ends with FAILED_GET_PHONE_NUMBER, and the
                    // number is read again for the request itself.
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                    if (NXStringUtil.isNull(phoneNumber)) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), instance.getString(R.string.npres_phone_number_not_using_msg)));
                        return;
                    }

                    if (policy.getStatus() == 1) {
                        deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), permissionPhoneNumberListener);
                    }
                    else {
                        putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), permissionPhoneNumberListener);
                    }
                }
            }
        };

        getPolicyListV2(activity, setAdMessagePolicyListener::onResult);
    }

    //SetPushPolicy
    @Override
    public void setPushPolicy(@NonNull Context context,
                              @Nullable NUIPushPolicies pushPolicies,
                              @Nullable Function1 function) {

        // The function, when not null, receives the outcome as an NUIError.
        NPListener listener = result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            if(function != null) {
                function.invoke(error);
            }
        };

        // A null pushPolicies stays null after conversion, so the NPListener version reports
        // ParameterInvalid through the same function.
        NPPushPolicies npPushPolicies = pushPolicies != null ? NPPushPolicies.from(pushPolicies.toString()) : null;
        setPushPolicy(context, npPushPolicies, listener);
    }


    @Override
    public void deletePhoneNumberPolicy(@NonNull String phoneNumber, @NonNull Function4 function) {
        NPListener listener = result -> {
            // Reduces the server result to four values for the push UI: the error plus
            // isSubscription and the two toast flags as 0 or 1. A result of any other type, such
            // as an early error, leaves all three numbers at 0.
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription = 0;
            int isAgreeToast = 0;
            int isDisagreeToast = 0;

            if(result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;

                isSubscription = phoneNumberPolicyResult.result.isSubscription;
                isAgreeToast = phoneNumberPolicyResult.result.policy.isAgreeToast() ? 1 : 0;
                isDisagreeToast = phoneNumberPolicyResult.result.policy.isDisagreeToast() ? 1 : 0;
            }

            function.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
        };

        deletePhoneNumberPolicy(phoneNumber, listener);
    }

    @Override
    public void putPhoneNumberPolicy(@NonNull String phoneNumber, @NonNull Function4 function) {
        NPListener listener = result -> {
            // Same four-value conversion as the delete adapter above, applied to the put result.
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription = 0;
            int isAgreeToast = 0;
            int isDisagreeToast = 0;

            if(result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;

                isSubscription = phoneNumberPolicyResult.result.isSubscription;
                isAgreeToast = phoneNumberPolicyResult.result.policy.isAgreeToast() ? 1 : 0;
                isDisagreeToast = phoneNumberPolicyResult.result.policy.isDisagreeToast() ? 1 : 0;
            }

            function.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
        };

        putPhoneNumberPolicy(phoneNumber, listener);
    }

    @Override
    public void getPhoneNumberAfterGrantPermission(@NonNull Activity activity, @NonNull Function2 function) {
        NPListener listener = result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            // phoneNumber stays "" unless the result is an NXToyPhoneNumberResult. The failure
            // result for an empty read is of that type, so its number field is passed on as it
            // stands.
            String phoneNumber = "";
            if(result instanceof NXToyPhoneNumberResult) {
                phoneNumber = ((NXToyPhoneNumberResult)result).result.phoneNumber;
            }

            function.invoke(error, phoneNumber);
        };

        getPhoneNumberAfterGrantPermission(activity, listener);
    }

    @Override
    public void showPermissionNoticeDialog(@NonNull Activity activity, @NonNull Function1 function) {
        NPListener listener = result -> {
            // The error carries code 0 after an allow press or a skipped dialog, and
            // PERMISSION_DENIED after a disagree press or a cancel.
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            function.invoke(error);
        };

        showPermissionNoticeDialog(activity, listener);
    }

    @Override
    public void deleteEmailPolicy(@NonNull String emailId, @NonNull Function4 function) {
        NPListener listener = result -> {
            // Same four-value conversion as the phone number adapters, but keyed to
            // NXToyEmailPolicyResult. Other result types give 0 for all three numbers.
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription = 0;
            int isAgreeToast = 0;
            int isDisagreeToast = 0;

            if(result instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult emailResult = (NXToyEmailPolicyResult)result;

                isSubscription = emailResult.result.isSubscription;
                isAgreeToast = emailResult.result.policy.isAgreeToast() ? 1 : 0;
                isDisagreeToast = emailResult.result.policy.isDisagreeToast() ? 1 : 0;
            }

            function.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
        };

        deleteEmailPolicy(emailId, listener);
    }

    @Override
    public void putEmailPolicy(@NonNull String emailId, @NonNull Function4 function) {
        NPListener listener = result -> {
            // Mirrors the email delete adapter above for puts.
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription = 0;
            int isAgreeToast = 0;
            int isDisagreeToast = 0;

            if(result instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult emailResult = (NXToyEmailPolicyResult)result;

                isSubscription = emailResult.result.isSubscription;
                isAgreeToast = emailResult.result.policy.isAgreeToast() ? 1 : 0;
                isDisagreeToast = emailResult.result.policy.isDisagreeToast() ? 1 : 0;
            }

            function.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
        };

        putEmailPolicy(emailId, listener);
    }
}
