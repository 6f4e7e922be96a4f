/*
 * Result for account settings that joins the account state with optional penalty info. Both values
 * come in through the constructor and end up in final fields of a ResultSet built there. They
 * cannot be swapped afterwards, though the result field itself can still be reassigned.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NXPToyAccountSettingsResult extends NXToyResult {
    @NonNull
    public ResultSet result;
    public NXPToyAccountSettingsResult(int httpResponseCode,
                                       String resultCode,
                                       String resultMsg,
                                       @NonNull NXPToyAccountState accountState,
                                       @Nullable NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo) {
        super(httpResponseCode, resultCode, resultMsg);
        this.result = new ResultSet(accountState, nsrrsPenaltyInfo);
    }
    public static class ResultSet extends NXClassInfo {
        @NonNull
        public final NXPToyAccountState accountState;
        /**
         * May be null when there is no penalty info, so check before use.
         */
        @Nullable
        public final NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;

        /**
         * Private, so only the enclosing result can construct a ResultSet.
         */
        private ResultSet(@NonNull NXPToyAccountState accountState,
                          @Nullable NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo) {
            this.accountState = accountState;
            this.nsrrsPenaltyInfo = nsrrsPenaltyInfo;
        }
    }
}
