/*
 * Builds a gateway POST to /sdk/termsByGameToken.nx that fetches terms using a game token. The
 * token is read from the given credential's getNpToken and sent as the x-insign-game-token header.
 * The body holds the os and uuid stored in the common preferences. updateWith lets the request
 * take a new token: the base class applies it first, then the header is rebuilt from the
 * credential.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult;

public class NXPGetTermsListByGameTokenRequest extends NXToyGWBoltRequest {
    public NXPGetTermsListByGameTokenRequest(@NonNull NXPAuthRequestCredential authRequestCredential) {
        super.addPathToHttpURL("/sdk/termsByGameToken.nx");
        // The credential must be set before the header is built, because the header value is read
        // back through getAuthRequestCredential.
        super.setAuthRequestCredential(authRequestCredential);
        Map<String, String> requestHeader = new HashMap<>();
        requestHeader.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        super.putMessageHeader(requestHeader);

        Map<String, Object> header = new HashMap<>();

        String os = NXToyCommonPreferenceController.getInstance().getOs();
        header.put("os", os);

        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        header.put("uuid", uuid);

        super.setMessageBody(header);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPTermsListByGameTokenResult.class);
    }

    @Override
    public void updateWith(@NonNull String gameToken) {
        // The header is rebuilt after super.updateWith, so it carries the npToken the credential
        // holds at that point rather than the one captured at construction.
        super.updateWith(gameToken);
        Map<String, String> requestHeader = new HashMap<>();
        requestHeader.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        super.putMessageHeader(requestHeader);
    }
}
