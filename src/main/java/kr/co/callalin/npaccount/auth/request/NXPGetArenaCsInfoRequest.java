/*
 * Builds a POST to the getArenaCsInfo endpoint using the current session's auth credential, with
 * NPSN as both crypto types. The caller's map becomes the message body as given, and the reply is
 * parsed as NXPGetArenaCsInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetArenaCsInfoResult;

public class NXPGetArenaCsInfoRequest extends NXToyBoltV2Request {

    public NXPGetArenaCsInfoRequest(Map<String, Object> messageBody) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN,
                NXToyCryptoType.NPSN);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPGetArenaCsInfoResult.class);
    }

    /**
     * The target is named by returning this endpoint string instead of calling addPathToHttpURL.
     */
    @Override
    protected String getEndPoint() {
        return "getArenaCsInfo";
    }

}
