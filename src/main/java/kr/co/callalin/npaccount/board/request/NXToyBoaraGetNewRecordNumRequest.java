/*
 * Builds a GET request for a badge count and names NXPCommunityAlarmInfoResult as the class the
 * reply is parsed into.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoaraRequest;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

public class NXToyBoaraGetNewRecordNumRequest extends NXToyBoaraRequest {
    public NXToyBoaraGetNewRecordNumRequest(String senderIds) {
        super.setMethod(NXToyRequestMethod.GET);
        // senderIds is appended verbatim as the query value, so the caller must pass it already in
        // the form the server expects.
        super.addPathToHttpURL("/box-api/v1/badge?senderIds="+senderIds);
        super.setResultClass(NXPCommunityAlarmInfoResult.class);
    }
}
