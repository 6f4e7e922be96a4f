/*
 * Internal user-info response, tagged GetUserInfo, whose ResultSet mirrors NXToyUserInfoResult's
 * but uses internal model types and adds doToast and gamaniaUserInfo. convertToUserInfoResult
 * turns it into the public class by serialising this object to JSON and parsing that into
 * NXToyUserInfoResult. It then patches the penalty field by hand.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyGamaniaUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

/**
 * NXToyUserInfoResult 从 ToyUserInfoResult 转换
 */
public class ToyUserInfoResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Has no counterpart field in NXToyUserInfoResult.ResultSet, and neither does
         * gamaniaUserInfo.
         */
        public boolean doToast = false;

        public String npToken;
        public NXToyUserInfo npsnUserInfo;
        @Deprecated
        public String npsnString;
        @Deprecated
        public long npsn;
        public NexonUserInfo nkUserInfo;
        @Deprecated
        public NXPToyPlatformUserInfo platformUserInfo;
        public NXPToyGamaniaUserInfo gamaniaUserInfo;

        /**
         * Gson maps this to the JSON key nsrrs, while the public class's nsrrsPenaltyInfo has no
         * such mapping and has a different type.
         */
        @SerializedName("nsrrs")
        @Nullable
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;

        public String email;    // 이메일 정보
        public String guid;     // 유저 guid 정보
        public String npaCode;  // NPA code (type - string)
        @Nullable
        public NJUserInfo njUserInfo;
        @Nullable
        public ArenaUserInfo arenaUserInfo;

        public int pushAgree;
    }

    public ResultSet result = new ResultSet();

    public ToyUserInfoResult(final int errorCode, final String message, final String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.GetUserInfo.getValue());
    }

    public ToyUserInfoResult() {
        this(0, "", "");
    }

    public ToyUserInfoResult(final int errorCode, final String message) {
        this(errorCode, message, "");
    }

    /**
     * Goes through a JSON string because the two ResultSet classes share field names but not
     * types. A new NXPToyNsrrsPenaltyInfo is built from the type alone, and only when the error is
     * NsrrsCommonBlock and penalty info is present. Otherwise the converted penalty field is left
     * as the JSON copy produced it.
     */
    public NXToyUserInfoResult convertToUserInfoResult() {
        NXToyUserInfoResult newResult
                = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), NXToyUserInfoResult.class);
        // 封禁错误时转换 nsrrs 信息
        if(errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
            if(result.nsrrsPenaltyInfo != null) {
                newResult.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(result.nsrrsPenaltyInfo.type);
            }
        }

        return newResult;
    }
}
