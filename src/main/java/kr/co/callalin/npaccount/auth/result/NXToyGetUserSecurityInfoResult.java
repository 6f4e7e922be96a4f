/*
 * Reply describing a user's security state, along with npSN, memberType, guid, memberId and
 * securityId. The constructors chain to the three-argument one, which tags the result with
 * GetUserSecurityInfo. ResultSet keeps securityState as a raw int, so it is matched against
 * SecurityState through getValue rather than stored as the enum.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 이용자 보안 정보 조회 결과
 */
@ExcludeFromDocs
public class NXToyGetUserSecurityInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();
    public NXToyGetUserSecurityInfoResult() {
        this(0, "", "");
    }

    public NXToyGetUserSecurityInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetUserSecurityInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetUserSecurityInfo.getValue());
    }

    /**
     * Maps each state to a fixed integer code. The codes skip 4, so from ARENA_OTP_USER on,
     * ordinal() no longer equals getValue(); for example, ARENA_OTP_USER has ordinal 4 but value
     * 5.
     */
    public enum SecurityState {
        NOT_OTP_USER(0),
        JPPC_OTP_USER(1),
        /**
         * Nexon OTP
         */
        NEXON_OTP_USER(2),
        /**
         * Registered device
         */
        REGISTERED_DEVICE_USER(3),
        /**
         * Arena OTP
         */
        ARENA_OTP_USER(5),
        /**
         * Arena SMS
         */
        ARENA_SMS_USER(6),
        /**
         * Arena trusted device
         */
        ARENA_TRUSTED_DEVICE_USER(7),
        /**
         * Arena Email
         */
        ARENA_EMAIL_USER(8),
        ;

        private final int value;

        SecurityState(int value) {
            this.value = value;
        }

        /**
         * Returns the code to compare with ResultSet.securityState; for example, a securityState
         * of 6 matches ARENA_SMS_USER.
         */
        public int getValue() {
            return value;
        }
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Raw int code; a value with no constant, such as 4, matches no SecurityState.
         */
        public int securityState;

        public long npSN;

        public int memberType;

        public String guid;

        public String memberId;

        public String securityId;
    }
}
