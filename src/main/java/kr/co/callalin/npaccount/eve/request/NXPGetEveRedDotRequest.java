/*
 * Builds a POST request for red-dot data of the current session's user. The path gets the
 * session's user id, and the body carries the session token, the placement list and characterId.
 * The response is bound to NXPEveRedDotResult. Both session values are read once, when the request
 * is constructed.
 */
package kr.co.callalin.npaccount.eve.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPToyEveRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;

public class NXPGetEveRedDotRequest extends NXPToyEveRequest {
    /**
     * The %s is replaced with the session user id. For example, id 123 gives
     * /eve/api/npsn/123/reddot.
     */
    public static final String REDDOT_API_PATH = "/eve/api/npsn/%s/reddot";

    public NXPGetEveRedDotRequest(String characterId, List<String> placements) {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        String npsn = sessionManager.getSession().getUserId();
        String npToken = sessionManager.getSession().getNptoken();

        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL(String.format(REDDOT_API_PATH, npsn));

        Map<String,Object> messageBody = new HashMap<>();
        messageBody.put("npToken",npToken);
        messageBody.put("placementId",placements);
        messageBody.put("characterId",characterId);
        setMessageBody(messageBody);

        setResultClass( NXPEveRedDotResult.class );
    }
}
