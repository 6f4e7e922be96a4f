/*
 * Builds a gateway POST to /sdk/signInWithTicket.nx that signs in with a ticket sent in the
 * ias-ticket header. The body carries a fixed os value, the locale and uuid, the terms API version
 * from the common preferences, and the store type from the application config under mk. The reply
 * is parsed as NXPSignInWithTicketResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;

public class NXPSignInWithTicketRequest extends NXToyGWBoltRequest {
    public NXPSignInWithTicketRequest(@NonNull String ticket, @NonNull String locale, @NonNull String uuid, @Nullable String appId) {
        super.addPathToHttpURL("/sdk/signInWithTicket.nx");

        Map<String, String> requestHeader = new HashMap<>();
        requestHeader.put("ias-ticket", ticket);
        super.putMessageHeader(requestHeader);

        HashMap<String, Object> header = new HashMap<>();
        // os is the literal A here, while the terms-by-game-token request reads os from the
        // preferences.
        header.put("os", "A");
        header.put("locale", locale);
        header.put("uuid", uuid);

        NXToyCommonPreferenceController commonPreferenceSingleton = NXToyCommonPreferenceController.getInstance();
        header.put("termsApiVer", commonPreferenceSingleton.getTermsApiVer());

        NXPApplicationConfigManager applicationConfigManager = NXPApplicationConfigManager.getInstance();
        // mk holds whatever getStoreType returns when the request is constructed.
        header.put("mk", applicationConfigManager.getStoreType());

        // A null or empty appId leaves the key out instead of sending an empty value.
        if (NXStringUtil.isNotEmpty(appId)) {
            header.put("appId", appId);
        }
        super.setMessageBody(header);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInWithTicketResponse.class);
    }
}
