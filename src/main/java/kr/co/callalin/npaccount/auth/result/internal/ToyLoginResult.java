/*
 * Carries a login response: NXToyResult, tagged Login unless a caller passes another request tag,
 * plus a static ResultSet. The ResultSet holds member identity, tokens, the previous account,
 * penalty info and terms. setLoginResultType sorts the sign-in into Login, Linked or Changed by
 * comparing the member IDs it is given, not the prevMemberId field.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

public class ToyLoginResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {

        public int isNewUser; // 신규가입자 여부
        public int memberType; // 새로 생성된 넥슨아이디의 멤버타입 값
        public String memberId; // 넥슨아이디

        /**
         * Holds an NXPSignInResultType value, set by setLoginResultType.
         */
        public int loginResultType; // 로그인 결과 타입
        public int prevMemberType; // 현재 넥슨아이디와 다른 넥슨아이디로 로그인한 경우
        public String prevMemberId; // 현재 넥슨아이디와 다른 넥슨아이디로 로그인한 경우
        public String prevGuid;
        public String guid;
        public int withdrawExpiresIn; // 탈퇴 신청 후 기준일
        public String token;
        public String umKey;
        public String sessionToken;
        public String npToken;

        public long npSN;
        public String npaCode;
        public NexonUserInfo nkUserInfo;

        /**
         * Mapped by Gson to the JSON key nsrrs.
         */
        @SerializedName("nsrrs")
        @Nullable
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;

        public List<NXToyTerm> termsAgree; // 약관 정보

        /**
         * A null or empty previous ID yields Login, equal IDs yield Linked, and anything else
         * yields Changed; for example, previous "A" and current "B" gives Changed. The previous ID
         * is checked first, so a null current ID throws only when a previous ID is present.
         */
        public void setLoginResultType(@Nullable final String prevMemberId, @NonNull final String currentMemberId) {
            if (NXStringUtil.isNullOrEmpty(prevMemberId)) {
                loginResultType = NXPSignInResultType.Login.value;
            } else if (currentMemberId.equals(prevMemberId)) {
                loginResultType = NXPSignInResultType.Linked.value;
            } else {
                // 账号切换时
                loginResultType = NXPSignInResultType.Changed.value;
            }
        }
    }

    public ResultSet result = new ResultSet();

    public ToyLoginResult(final int errorCode, final String message, final String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.Login.getValue());
    }

    /**
     * Lets a caller reuse this result type under a different request tag.
     */
    public ToyLoginResult(final int errorCode, final String message, final String errorDetail, final int requestTag) {
        super(errorCode, message, errorDetail, requestTag);
    }

    public ToyLoginResult() {
        this(0, "", "");

    }

    public ToyLoginResult(final int errorCode, final String message) {
        this(errorCode, message, "");
    }

}
