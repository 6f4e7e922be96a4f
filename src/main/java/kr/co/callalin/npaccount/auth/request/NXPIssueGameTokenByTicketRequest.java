/*
 * Builds an IAS POST to /v1/issue/game-token/by-ticket that trades a ticket, sent in the
 * x-ias-ticket header, for a game token parsed as NXPIssueGameTokenByTicketResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIASRequest;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPIssueGameTokenByTicketResponse;

public class NXPIssueGameTokenByTicketRequest extends NXToyIASRequest {

  public NXPIssueGameTokenByTicketRequest(String ticket, String locale) {
    super.addPathToHttpURL("/v1/issue/game-token/by-ticket");
    // The locale is appended as a query string exactly as given. A locale of ko_KR gives
    // ?locale=ko_KR, and a null locale appends the text null.
    super.addPathToHttpURL("?locale=" + locale);
    super.setMethod(NXToyRequestMethod.POST);
    Map<String, String> requestHeader = new ArrayMap<>();
    requestHeader.put("x-ias-ticket", ticket);
    super.putMessageHeader(requestHeader);
    super.setResultClass(NXPIssueGameTokenByTicketResponse.class);
  }
}
