/*
 * Implements the version-2 phone-number policy calls, each reporting back through an NPListener
 * with an NXToyPhoneNumberPolicyResult. hasPolicy reads the whole policy list from
 * NXPPolicyManager and keeps the first entry of type 1. getPolicy chains through hasPolicy and
 * posts its own get request only when that lookup succeeded and found a policy. It then returns
 * the server's result carrying the policy object found in the list. putPolicy and deletePolicy
 * each post one request and stamp the answer with their tag and a fresh type-1 policy. No state is
 * kept between calls.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {

    @Override
    public void hasPolicy(Context activity, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Has)");

        // The list request is asynchronous, so every outcome, including failure, reaches the
        // caller only through this inner callback.
        NXPPolicyManager.getInstance().getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                ToyLog.d("PhoneNumberPolicy V2(Has) : result - " + nxToyResult.toString());

                // Assumes the policy manager always answers with a list result; any other subclass
                // would throw ClassCastException here.
                NXToyGetPolicyListResult result = (NXToyGetPolicyListResult) nxToyResult;
                // Starts from code 0 and empty error texts, with the tag forced to
                // GetPhoneNumberPolicy. If the loop below finds no type-1 entry, result.policy
                // keeps whatever this constructor left, and getPolicy tests that value for null.
                NXToyPhoneNumberPolicyResult returnResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                returnResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.value;

                // The result is built before this check, but a null listener simply means nothing
                // is reported.
                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Has) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) { // 정상 응답이 아닌 경우도 포스팅 한다.
                    ToyLog.d("PhoneNumberPolicy V2(Has) : error return result - " + result);
                    returnResult.errorCode = nxToyResult.errorCode;
                    returnResult.errorText = nxToyResult.errorText;
                    returnResult.errorDetail = nxToyResult.errorDetail;

                    // On failure a placeholder type-1 policy is attached, so result.policy is
                    // non-null on this path even though no policy was read.
                    returnResult.result.policy = new NXPPolicy();
                    returnResult.result.policy.setType(1);

                    listener.onResult(returnResult);
                    return;
                }
                // Takes only the first matching entry and stops; for list types [2, 1, 1] the
                // second element is returned and the third ignored.
                for (NXPPolicy policy : result.result.policyList) { // 전화번호 공개여부 타입 아닌경우 무시한다.
                    if (policy.getType() != 1)
                        continue;
                    else {
                        returnResult.result.policy = policy;
                        break;
                    }
                }

                ToyLog.d("PhoneNumberPolicy V2(Has) : return result - " + returnResult);
                listener.onResult(returnResult);
            }

        });
    }

    @Override
    public void getPolicy(Context activity, String parameter, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Get)");

        // Step one: the existence check. The actual get request below runs only inside this
        // callback.
        hasPolicy(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                ToyLog.d("PhoneNumberPolicy V2(Get) : has policy result - " + nxToyResult.toString());

                final NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) nxToyResult;
                // Failures from hasPolicy pass through unchanged, still carrying its placeholder
                // policy and GetPhoneNumberPolicy tag.
                if (hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) { // 정상 응답이 아닌 경우도 포스팅 한다.
                    ToyLog.d("PhoneNumberPolicy V2(Get) : error return result(has policy request) - " + hasPhoneNumberPolicyResult);
                    if (listener != null)
                        listener.onResult(hasPhoneNumberPolicyResult);

                    return;
                }

                // PhoneNumberPolicy가 존재하지 않는 경우 정책이 발급되지 않은 경우, 계정에서 성공 플로우 처리
                if (hasPhoneNumberPolicyResult.result.policy == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Get) : no exist policy - " + hasPhoneNumberPolicyResult);
                    if (listener != null)
                        listener.onResult(hasPhoneNumberPolicyResult);
                    return;
                }

                // Reached only when hasPolicy succeeded and found a type-1 policy.
                final NXToyGetPhoneNumberPolicyRequest request = new NXToyGetPhoneNumberPolicyRequest();
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if (listener == null) {
                            ToyLog.d("PhoneNumberPolicy V2(Get) : listener is null");
                            return;
                        }

                        ToyLog.d("PhoneNumberPolicy V2(Get) : result - " + nxToyResult);

                        // The server result object itself is reused and mutated before being
                        // handed to the listener.
                        NXToyPhoneNumberPolicyResult returnResult = (NXToyPhoneNumberPolicyResult) nxToyResult;
                        returnResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.value;
                        returnResult.result.policy = new NXPPolicy();
                        returnResult.result.policy.setType(1);
                        // Replaces the placeholder set two lines above, so the returned policy is
                        // the list entry from hasPolicy, not anything parsed from this get
                        // response.
                        returnResult.result.policy = hasPhoneNumberPolicyResult.result.policy;

                        ToyLog.d("PhoneNumberPolicy V2(Get) : return result - " + returnResult);
                        listener.onResult(returnResult);
                    }
                });
            }
        });

    }

    @Override
    public void putPolicy(final String parameter, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Put)");

        // The caller's parameter string goes into the request unchanged; no validation happens
        // here.
        final NXToyPutPhoneNumberPolicyRequest request = new NXToyPutPhoneNumberPolicyRequest(parameter);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                ToyLog.d("PhoneNumberPolicy V2(Put) : result - " + nxToyResult);

                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Put) : listener is null");
                    return;
                }

                // Whatever the error code, the result is tagged as a put and given a new type-1
                // policy, so callers must check errorCode to know whether the put worked.
                NXToyPhoneNumberPolicyResult returnResult = (NXToyPhoneNumberPolicyResult) nxToyResult;
                returnResult.requestTag = NXToyRequestTag.PutPhoneNumberPolicy.value;
                returnResult.result.policy = new NXPPolicy();
                returnResult.result.policy.setType(1);

                ToyLog.d("PhoneNumberPolicy V2(Put) : return result - " + returnResult);
                listener.onResult(returnResult);
            }

        });

    }

    @Override
    public void deletePolicy(String parameter, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Delete)");

        final NXToyDeletePhoneNumberPolicyRequest request = new NXToyDeletePhoneNumberPolicyRequest(parameter);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                ToyLog.d("PhoneNumberPolicy V2(Delete) : result - " + nxToyResult);

                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Delete) : listener is null");
                    return;
                }


                // Same shaping as putPolicy, but tagged DeletePolicy; the error code from the
                // server is left as received.
                NXToyPhoneNumberPolicyResult returnResult = (NXToyPhoneNumberPolicyResult) nxToyResult;
                returnResult.requestTag = NXToyRequestTag.DeletePhoneNumberPolicy.value;
                returnResult.result.policy = new NXPPolicy();
                returnResult.result.policy.setType(1);

                ToyLog.d("PhoneNumberPolicy V2 : return result - " + returnResult);
                listener.onResult(returnResult);
            }

        });
    }
}
