/*
 * Defines the Bolt POST request for a new token, whose result is parsed as NXToyCreateTokenResult.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;

public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {
    public NXToyCreateNPTokenRequest() {
        // The default constructor uses the credential the session manager holds at construction
        // time.
        this(NXToySessionManager.getInstance().getAuthRequestCredential());
    }

    public NXToyCreateNPTokenRequest(@NonNull NXPAuthRequestCredential authRequestCredential) {
        // The NPSN crypto type is used both ways, so the body and the npparams header are keyed by
        // the credential's npsn.
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // Must come after super, because the super constructor sets the base URL and
        // setHttpURLWithoutPath would overwrite any path added earlier.
        super.addPathToHttpURL("/sdk/createNPToken.nx");
        super.setResultClass(NXToyCreateTokenResult.class);
    }
}
