/*
 * Builds the POST that looks up a member SN from a provider membership ID, using COMMON crypto and
 * the session credential. memType and memID are always sent, while the two business tokens are
 * optional keys.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

/**
 * Looks up the member SN of a provider membership.
 */
public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByMembershipIdRequest(int memType, String memID, String fbBizToken, String bizNaverToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByMembershipId.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        // memID goes in even when null or empty; only the tokens below are filtered.
        messageBody.put("memID", memID);
        // The tokens are sent only when present.
        if (NXStringUtil.isNotEmpty(fbBizToken)) {
            messageBody.put("fbBizToken", fbBizToken);
        }
        // For example, fbBizToken "abc" with bizNaverToken null gives a body of memType, memID and
        // fbBizToken only, with no bizNaverToken key at all.
        if (NXStringUtil.isNotEmpty(bizNaverToken)) {
            messageBody.put("bizNaverToken", bizNaverToken);
        }
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyGetNexonSNByMembershipIdResult.class);
    }
}
