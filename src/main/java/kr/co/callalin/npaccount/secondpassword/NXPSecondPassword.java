/*
 * Keeps a local copy of the second password info and posts each operation as an
 * NXToySecondPasswordRequest named by its endpoint. post sends the request, and when the reply is
 * an NXToySecondPasswordResult, updateWith folds it into the fields before the listener runs.
 * onSuccess therefore receives the already updated state. Only the info call refreshes the mail
 * address, terms, required and released; the other calls change the state and attempts left.
 */
package kr.co.callalin.npaccount.secondpassword;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.request.NXToySecondPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;

/**
 * The signed-in user's second password: the last info the server sent (state, mail address,
 * attempts left, terms, whether it is released and required) and the calls that change it. Each
 * successful reply carries the new state; a failed one still updates the attempts left, and a
 * lock error locks the state.
 */
public class NXPSecondPassword {

    public interface NXPSecondPasswordListener {
        void onSuccess(NXPSecondPasswordState status);

        void onFail(NXToyResult error);
    }

    /**
     * Starts as Unregistered until a reply says otherwise; remainedCount starts at 0 and the other
     * fields at null or false.
     */
    private NXPSecondPasswordState status = NXPSecondPasswordState.Unregistered;
    private String emailId;
    private int remainedCount;
    private NXToyTerm terms;
    private boolean required;
    private boolean released;

    public NXPSecondPasswordState getStatus() {
        return status;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getRemainedCount() {
        return remainedCount;
    }

    public NXToyTerm getTerms() {
        return terms;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isReleased() {
        return released;
    }

    public void getSecondPasswordInfo(NXPSecondPasswordListener listener) {
        // The only call that passes isInfo as true, so it is the only one that refreshes the mail
        // address, terms and flags.
        post("getSecondPasswordInfo", new HashMap<>(), true, listener);
    }

    public void registerSecondPassword(String emailId, String secondPassword, NXPSecondPasswordListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("emailId", emailId);
        body.put("secondPassword", secondPassword);
        // The mail address is sent here, but emailId is stored only after a later
        // getSecondPasswordInfo call.
        post("registerSecondPassword", body, false, listener);
    }

    public void unregisterSecondPassword(NXPSecondPasswordListener listener) {
        post("unregisterSecondPassword", new HashMap<>(), false, listener);
    }

    public void resetSecondPassword(NXPSecondPasswordListener listener) {
        post("resetSecondPassword", new HashMap<>(), false, listener);
    }

    public void setSecondPassword(String secondPassword, NXPSecondPasswordListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("secondPassword", secondPassword);
        post("setSecondPassword", body, false, listener);
    }

    public void verifySecondPassword(String secondPassword, NXPSecondPasswordListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("secondPassword", secondPassword);
        post("verifySecondPassword", body, false, listener);
    }

    public void sendSecondPasswordRegisteredEmail(NXPSecondPasswordListener listener) {
        post("sendSecondPasswordRegisteredEmail", new HashMap<>(), false, listener);
    }

    private void post(String endPoint, Map<String, Object> body, boolean isInfo, NXPSecondPasswordListener listener) {
        // State changes only inside the callback, so the getters return the old values until the
        // reply arrives.
        NXToyRequestPostman.getInstance().postRequest(new NXToySecondPasswordRequest(endPoint, body), result -> {
            if (result instanceof NXToySecondPasswordResult) {
                updateWith((NXToySecondPasswordResult) result, isInfo);
            }
            // A null listener still gets the state update, because updateWith has already run.
            if (listener == null) {
                return;
            }
            // Success is judged on the code alone, so a reply of another result type still reaches
            // onSuccess, with the status unchanged.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                listener.onSuccess(status);
            } else {
                listener.onFail(result);
            }
        });
    }

    private void updateWith(NXToySecondPasswordResult result, boolean isInfo) {
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            // valueOf needs authStatus to match a constant name exactly; a null or unknown value
            // throws.
            status = NXPSecondPasswordState.valueOf(result.result.authStatus);
            if (isInfo) {
                emailId = result.result.emailId;
                terms = result.result.terms;
                required = result.result.isRequired;
                released = result.result.isReleased;
            }
        } else if (result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode()) {
            // A lock error sets Locked without reading authStatus, and any other error keeps the
            // current state.
            status = NXPSecondPasswordState.Locked;
        }
        // Runs on every second password reply, success or failure; for example, a failed verify
        // that reports 2 attempts left sets remainedCount to 2.
        remainedCount = result.result.remainedCount;
    }
}
