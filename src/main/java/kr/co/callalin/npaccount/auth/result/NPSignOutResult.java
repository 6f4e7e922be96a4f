/*
 * Carries the outcome of a sign-out request: the base result fields plus a ResultSet holding the
 * account state after sign-out. The ResultSet is built once in the constructor, so the state
 * passed there is the only way it gets filled.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;

public class NPSignOutResult extends NXToyResult {
    @NonNull
    public ResultSet result;

    public NPSignOutResult(int httpResponseCode, String resultCode, String resultMsg, @NonNull NXPToyAccountState accountState) {
        super(httpResponseCode, resultCode, resultMsg);
        this.result = new ResultSet(accountState);
    }

    public static class ResultSet extends NXClassInfo {
        @NonNull
        public final NXPToyAccountState accountState;

        /**
         * Private, so only the enclosing result can create a ResultSet.
         */
        private ResultSet(@NonNull NXPToyAccountState accountState) {
            this.accountState = accountState;
        }
    }
}
