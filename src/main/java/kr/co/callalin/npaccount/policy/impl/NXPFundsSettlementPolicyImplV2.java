/*
 * Reads and writes the funds-settlement policy, handled here as the policy of type 3. getPolicy
 * derives it from the shared policy list and normalizes its status to 0, 1 or 2. putPolicy sends
 * the device's mobile country and network codes with the new status, then reports the subscription
 * state back as the policy status. Both methods answer through the listener and only log when it
 * is null.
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

import java.util.List;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {
    @Override
    public void getPolicy(Context context, final NPListener listener) {
        ToyLog.d("FundsSettlementPolicy V2(Get)");
        NXPPolicyManager.getInstance().getPolicyListV2(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V2(Get) : result - " + result.toString());

                // Starts from a success result holding a fresh type-3 policy, which is what the
                // listener gets when the list is empty. Error fields are copied in only on
                // failure.
                NXToyFundsSettlementPolicyResult getFundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                getFundsSettlementPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                getFundsSettlementPolicyResult.result.policy = new NXPPolicy();
                getFundsSettlementPolicyResult.result.policy.setType(3);

                // A null listener ends the call after logging, since nothing else is done with the
                // result.
                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : error return result - " + getFundsSettlementPolicyResult);
                    getFundsSettlementPolicyResult.errorCode = result.errorCode;
                    getFundsSettlementPolicyResult.errorText = result.errorText;
                    getFundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(getFundsSettlementPolicyResult);
                    return;
                }

                // The cast assumes that a successful answer from getPolicyListV2 is an
                // NXToyGetPolicyListResult.
                List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;
                if (policyList == null || policyList.isEmpty()) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : policy is null");
                    listener.onResult(getFundsSettlementPolicyResult);
                    return;
                }

                // 정책을 찾지 못하면 status 0
                int status = 0;
                for (NXPPolicy policy : policyList) {
                    if (policy.getType() == 3) {

                        getFundsSettlementPolicyResult.result.policy = policy;

                        // A server status of 1 stays 1 and any other value becomes 2; for example,
                        // 0 gives 2. When no type-3 policy is found, the placeholder gets status
                        // 0.
                        status = policy.getStatus() == 1 ? 1 : 2;
                        break;
                    }
                }
                getFundsSettlementPolicyResult.result.policy.setStatus(status);
                ToyLog.d("FundsSettlementPolicy V2(Get) : return result - " + getFundsSettlementPolicyResult);
                listener.onResult(getFundsSettlementPolicyResult);
            }
        });
    }

    @Override
    public void putPolicy(Context context, String status, final NPListener listener) {
        ToyLog.d("FundsSettlementPolicy V2(Put)");
        // MCC and MNC are read from the telephony state as strings and sent as integers.
        String mccStr = NXTelephonyUtil.getMcc(context);
        String mncStr = NXTelephonyUtil.getMnc(context);

        int mcc = 0;
        int mnc = 0;
        // Null strings become 0. If either parse throws, both values end at 0, because mnc has not
        // yet been set and mcc is reset. For example, mcc "450" with mnc "xx" sends 0 and 0.
        try {
            mcc = (mccStr == null)?0:Integer.parseInt(mccStr);
            mnc = (mncStr == null)?0:Integer.parseInt(mncStr);
        } catch (Exception e) {
            mcc = 0;
        }

        // The request constructor takes mnc before mcc.
        NXToyPutFundsSettlementPolicyRequest putRequest = new NXToyPutFundsSettlementPolicyRequest(mnc, mcc, status);
        NXToyRequestPostman.getInstance().postRequest(putRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V2(Put) : result - " + result.toString());

                // The response is used as an NXToyFundsSettlementPolicyResult and gets the
                // PutFundsSettlementPolicy tag and a fresh type-3 policy before the listener sees
                // it.
                NXToyFundsSettlementPolicyResult putFundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult) result;
                putFundsSettlementPolicyResult.requestTag = NXToyRequestTag.PutFundsSettlementPolicy.getValue();
                putFundsSettlementPolicyResult.result.policy = new NXPPolicy();
                putFundsSettlementPolicyResult.result.policy.setType(3);

                if (null == listener) {
                    ToyLog.d("FundsSettlementPolicy V2(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V1(Put) : error return Result - " + putFundsSettlementPolicyResult);
                    putFundsSettlementPolicyResult.errorCode = result.errorCode;
                    putFundsSettlementPolicyResult.errorText = result.errorText;
                    putFundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    // On failure the listener gets result, which is the same object as the cast
                    // one, carrying the server's error code.
                    listener.onResult(result);
                    return;
                }

                ToyLog.d("FundsSettlementPolicy V2(Put) : return result - " + putFundsSettlementPolicyResult);

                // On success, the policy status is taken from the response's isSubscription value.
                putFundsSettlementPolicyResult.result.policy.setStatus(putFundsSettlementPolicyResult.result.isSubscription);

                listener.onResult(putFundsSettlementPolicyResult);
            }
        });
    }
}
