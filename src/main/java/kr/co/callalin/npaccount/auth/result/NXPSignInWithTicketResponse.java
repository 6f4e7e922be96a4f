/*
 * Result of signing in with a ticket, holding member identifiers, terms agreements, user-info
 * objects and a swap flag. convertToLoginResult turns the whole response into a ToyLoginResult by
 * going through JSON text.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPJPPCUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

@ExcludeFromDocs
public class NXPSignInWithTicketResponse extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPSignInWithTicketResponse(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    /**
     * Serializes this object with NXJsonUtil and parses that text back as a ToyLoginResult. The
     * two types are linked only through matching serialized names, so renaming a field on either
     * side changes what carries over.
     */
    public ToyLoginResult convertToLoginResult() {
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), ToyLoginResult.class);
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXToyTerm> termsAgree;
        public String memberId;
        public String npaCode;
        public String umKey;
        public int memberType;
        public String guid;
        public NexonUserInfo nkUserInfo;
        public NXPJPPCUserInfo njUserInfo;
        /**
         * False until assigned.
         */
        public boolean isSwap;
    }
}
