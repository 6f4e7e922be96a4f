/*
 * Public user-info response: NXToyResult tagged GetUserInfo, plus a static ResultSet of tokens,
 * platform user records, penalty info and account identifiers. The constructor is private, so
 * outside code cannot create it with new. ToyUserInfoResult.convertToUserInfoResult produces one
 * by copying itself through JSON, which relies on the field names matching between the two
 * ResultSet classes.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import kr.co.callalin.npaccount.auth.result.model.NXPToyArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNJUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class NXToyUserInfoResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public String npToken;
        public NXToyUserInfo npsnUserInfo;
        @Deprecated
        public String npsnString;
        @Deprecated
        public long npsn;
        public NXToyNexonUserInfo nkUserInfo;
        @Deprecated
        public NXPToyPlatformUserInfo platformUserInfo;
        /**
         * Filled by hand in ToyUserInfoResult.convertToUserInfoResult for the NsrrsCommonBlock
         * error, where only the penalty type is carried over.
         */
        @Nullable
        public NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;
        public String email;
        public String guid;
        public String npaCode;      // NPA code (type - string)
        @Nullable
        public NXPToyNJUserInfo njUserInfo;
        @Nullable
        public NXPToyArenaUserInfo arenaUserInfo;
        @Deprecated
        public int pushAgree;
    }
    public ResultSet result = new ResultSet();

    private NXToyUserInfoResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.GetUserInfo.getValue());
    }
}
