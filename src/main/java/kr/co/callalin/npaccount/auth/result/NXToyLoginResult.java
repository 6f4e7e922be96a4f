/*
 * Public login result built from an internal ToyLoginResult. The constructor copies the base
 * fields directly, then fills result by writing the old object to JSON and reading it back as this
 * type, so fields with matching names carry over. For the NsrrsCommonBlock error code it also
 * wraps the internal penalty info type into the public NXPToyNsrrsPenaltyInfo.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NXToyLoginResult extends NXToyResult {

    /**
     * loginResultType takes one of these three values: 0, 1 or 2.
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;

    public static final int LOGIN_RESULT_TYPE_LINK = 1;

    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;

    /**
     * Static, unlike the other ResultSets in this package, so it can exist without an enclosing
     * result.
     */
    public static class ResultSet extends NXClassInfo {

        public int loginResultType;

        @Nullable
        public NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;

        @Deprecated
        public List<NXToyTerm> termsAgree;

        @Deprecated
        public String npToken;

        @Deprecated
        public String npaCode;

        @Deprecated
        public String umKey;

        @Deprecated
        public int isNewUser;

        @Deprecated
        public long npSN;

        @Deprecated
        public int withdrawExpiresIn;

    }

    public ResultSet result = new ResultSet();

    /**
     * Private, so other classes get instances only from a ToyLoginResult.
     */
    private NXToyLoginResult() {
        super(0, "", "", NXToyRequestTag.Login.getValue());
    }

    public NXToyLoginResult(@NonNull ToyLoginResult oldResult) {
        super(oldResult.errorCode, oldResult.errorText, oldResult.errorDetail, oldResult.requestTag);
        // The JSON round trip maps the internal result onto this class's ResultSet by field name
        // and replaces the empty one made by the field initializer.
        this.result = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(oldResult), NXToyLoginResult.class).result;
        // Runs after the copy so the converted penalty info is not overwritten by it; for other
        // codes nsrrsPenaltyInfo stays as the round trip set it.
        if (errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
            NsrrsPenaltyInfo nsrrsPenaltyInfo = oldResult.result.nsrrsPenaltyInfo;
            // When the internal penalty info is absent, result.nsrrsPenaltyInfo is left untouched.
            if (nsrrsPenaltyInfo != null) {
                result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(nsrrsPenaltyInfo.type);
            }
        }
    }
}
