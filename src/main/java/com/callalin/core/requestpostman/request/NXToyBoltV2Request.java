/*
 * Builds the V2 target path once, in the constructor, from a fixed prefix and a name the subclass
 * supplies.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

/**
 * Bolt request of the V2 API: the target is "/toy/sdk/" followed by the subclass's endpoint name,
 * e.g. "getArenaCsInfo" gives "/toy/sdk/getArenaCsInfo".
 */
public abstract class NXToyBoltV2Request extends NXToyBoltRequest {

    public NXToyBoltV2Request(@NonNull NXPAuthRequestCredential authRequestCredential,
                              NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        super(authRequestCredential, encryptType, decryptType);
        // getEndPoint must return a constant: it runs before the subclass constructor body.
        super.addPathToHttpURL("/toy/sdk/" + getEndPoint());
    }

    /**
     * Return a bare name without a leading slash, since the prefix already ends in one; "/getX"
     * would give "/toy/sdk//getX".
     */
    protected abstract String getEndPoint();
}
