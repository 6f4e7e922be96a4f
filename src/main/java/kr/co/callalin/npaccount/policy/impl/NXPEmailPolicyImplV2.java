/*
 * Implements the email policy operations on top of the shared policy list and three email-policy
 * requests. hasPolicy fetches the policy list and extracts the entry of type 2 into an
 * email-policy result. getPolicy runs hasPolicy first and, only when that succeeds with a policy,
 * sends a get request and attaches the found policy to its answer. putPolicy and deletePolicy each
 * send one request and return the response with a fresh type-2 policy. Each method answers through
 * an optional listener and skips the callback when it is null.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPEmailPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPEmailPolicyImplV2 implements NXPEmailPolicy {
    @Override
    public void hasPolicy(@NonNull Context context, @Nullable final NPListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV2(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The list result's error fields are copied into a new email-policy result. Its
                // tag is set to GetEmailPolicy, so callers see an email answer rather than a list
                // answer.
                NXToyGetPolicyListResult getPolicyListResult = (NXToyGetPolicyListResult)result;
                NXToyEmailPolicyResult getEmailPolicyResult = new NXToyEmailPolicyResult(getPolicyListResult.errorCode, getPolicyListResult.errorText, getPolicyListResult.errorDetail);
                getEmailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                if(getPolicyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // On failure a placeholder policy of type 2 is supplied, so the listener still
                    // gets a non-null policy along with the error code.
                    getEmailPolicyResult.result.policy = new NXPPolicy();
                    getEmailPolicyResult.result.policy.setType(2);
                    if(null != listener) {
                        listener.onResult(getEmailPolicyResult);
                    }
                    return;
                }
                // Takes the first type-2 policy. If none exists, the result keeps whatever policy
                // its constructor left, and getPolicy checks that for null.
                for(NXPPolicy policy : getPolicyListResult.result.policyList) {
                    if(policy.getType() == 2) {
                        getEmailPolicyResult.result.policy = policy;
                        break;
                    }
                }
                if(null != listener) {
                    listener.onResult(getEmailPolicyResult);
                }
            }
        });
    }

    @Override
    public void getPolicy(@NonNull Context context, @Nullable final NPListener listener) {
        hasPolicy(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                final NXToyEmailPolicyResult getEmailPolicyResult = (NXToyEmailPolicyResult)result;
                // When hasPolicy failed or found no policy, its result is forwarded as is, so the
                // get request is only sent for an existing policy.
                if(getEmailPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode() || null == getEmailPolicyResult.result.policy) {
                    if(null != listener) {
                        listener.onResult(getEmailPolicyResult);
                    }
                    return;
                }

                NXToyGetEmailPolicyRequest getRequest = new NXToyGetEmailPolicyRequest();
                NXToyRequestPostman.getInstance().postRequest(getRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult requestResult) {
                        NXToyEmailPolicyResult requestEmailPolicyResult = (NXToyEmailPolicyResult)requestResult;
                        requestEmailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                        // The server answer keeps its own error fields but takes the policy object
                        // found by hasPolicy, with its type set to 2 again.
                        requestEmailPolicyResult.result.policy = getEmailPolicyResult.result.policy;
                        requestEmailPolicyResult.result.policy.setType(2);

                        if(null != listener) {
                            listener.onResult(requestEmailPolicyResult);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void putPolicy(String status, @Nullable final NPListener listener) {
        // The response is cast to NXToyEmailPolicyResult. Whatever its error code, a new type-2
        // policy replaces any policy it carried.
        NXToyPutEmailPolicyRequest putRequest = new NXToyPutEmailPolicyRequest(status);
        NXToyRequestPostman.getInstance().postRequest(putRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXToyEmailPolicyResult putEmailPolicyResult = (NXToyEmailPolicyResult)result;
                putEmailPolicyResult.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();
                putEmailPolicyResult.result.policy = new NXPPolicy();
                putEmailPolicyResult.result.policy.setType(2);

                if(null != listener) {
                    listener.onResult(putEmailPolicyResult);
                }
            }
        });
    }

    @Override
    public void deletePolicy(String status, @Nullable final NPListener listener) {
        // Works like putPolicy, but with the delete request and the DeleteEmailPolicy tag.
        NXToyDeleteEmailPolicyRequest deleteRequest = new NXToyDeleteEmailPolicyRequest(status);
        NXToyRequestPostman.getInstance().postRequest(deleteRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXToyEmailPolicyResult deleteEmailPolicyResult = (NXToyEmailPolicyResult)result;
                deleteEmailPolicyResult.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();
                deleteEmailPolicyResult.result.policy = new NXPPolicy();
                deleteEmailPolicyResult.result.policy.setType(2);

                if(null != listener) {
                    listener.onResult(deleteEmailPolicyResult);
                }
            }
        });
    }
}
