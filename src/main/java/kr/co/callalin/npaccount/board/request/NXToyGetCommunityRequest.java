/*
 * Builds a GET request for community data keyed by client id and country code, with an optional
 * move id, parsed into NXToyGetCommunityResult.
 */
package kr.co.callalin.npaccount.board.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

@Deprecated
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {

    public NXToyGetCommunityRequest(@NonNull String nexonGameServerCode, @NonNull String nexonAppId, long moveId) {
        super.setMethod(NXToyRequestMethod.GET);
        // nexonAppId is sent as the countryCode value and nexonGameServerCode as clientId, so
        // callers must pass values matching those query keys.
        super.addPathToHttpURL("/api/v1/community?clientId="+nexonGameServerCode+"&countryCode=" + nexonAppId);

        // Only a positive moveId is appended, after the "?" query opened above.
        if (moveId > 0) {
            super.addPathToHttpURL("&moveId=" + moveId);
        }

        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
