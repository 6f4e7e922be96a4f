/*
 * Builds a gateway POST to /sdk/agreeTermsWithTicket.nx that records term agreements for a user
 * identified by a ticket rather than by the session credential. The ticket goes in the ias-ticket
 * header. The body carries the uuid, a list of termID/isAgree maps and an optional iivKey, and the
 * reply is parsed as NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXPAgreeTermsWithTicketRequest extends NXToyGWBoltRequest {
    public NXPAgreeTermsWithTicketRequest(@NonNull String ticket, @NonNull String uuid, @Nullable String iivKey, @Nullable List<NXToyTerm> terms) {
        super.addPathToHttpURL("/sdk/agreeTermsWithTicket.nx");

        Map<String, String> requestHeader = new HashMap<>();
        requestHeader.put("ias-ticket", ticket);
        super.putMessageHeader(requestHeader);

        List<Map<String, Object>> mapList = new ArrayList<>();

        // A null terms list is sent as an empty terms array rather than left out. Only termID and
        // isAgree are copied from each term.
        if (terms != null) {
            for (NXToyTerm term : terms) {
                Map<String, Object> termMap = new HashMap<>();
                termMap.put("termID", term.termID);
                termMap.put("isAgree", term.isAgree);
                mapList.add(termMap);
            }
        }
        Map<String, Object> header = new HashMap<>();
        header.put("uuid", uuid);
        header.put("terms", mapList);

        // iivKey is added only when it is non-empty, so a null or empty value leaves the key out
        // of the body.
        if (NXStringUtil.isNotEmpty(iivKey)) {
            header.put("iivKey", iivKey);
        }
        super.setMessageBody(header);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
