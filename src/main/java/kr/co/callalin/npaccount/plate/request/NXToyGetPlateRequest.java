/*
 * Configures a POST to the plate endpoint for one group number; the reply is parsed as
 * NXToyPlateInfoResult, a title plus a list of items.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;

/**
 * Fetches the items of one base plate group.
 */
@Deprecated
public class NXToyGetPlateRequest extends NXToyBoltRequest {

    public NXToyGetPlateRequest(int group) {
        // The auth credential is captured from the session manager at construction, with COMMON
        // for both crypto types.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPlate.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // The group is the body's only field and is sent unchanged; for example, new
        // NXToyGetPlateRequest(2) posts {group: 2}.
        messageBody.put("group", group);
        super.setMessageBody(messageBody);

        super.setResultClass(NXToyPlateInfoResult.class);
    }
}
