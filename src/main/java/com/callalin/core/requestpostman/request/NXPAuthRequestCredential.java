/*
 * Holds the credential that signs requests: a guid, a token, and a numeric npsn parsed from the
 * guid. It can be built from explicit values or from a session, and copyWith gives a variant with
 * a new token.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;

public class NXPAuthRequestCredential {
    @Nullable
    private final String guid;
    private final long npsn;
    @Nullable
    private final String npToken;

    public NXPAuthRequestCredential(@Nullable String guid, @Nullable String npToken) {
        this.guid = guid;
        this.npToken = npToken;
        // If isNotEmpty rejects the guid, npsn is 0. Otherwise the guid must parse as a long, so
        // "1024" gives 1024, and a non-numeric guid makes the constructor throw
        // NumberFormatException.
        this.npsn = NXStringUtil.isNotEmpty(guid) ? Long.parseLong(guid) : 0;
    }

    public NXPAuthRequestCredential(@NonNull NXToySession nxToySession) {
        this.guid = nxToySession.getUserId();
        this.npsn = NXStringUtil.isNotEmpty(guid) ? Long.parseLong(guid) : 0;
        this.npToken = nxToySession.getNptoken();
    }

    @NonNull
    public NXPAuthRequestCredential copyWith(@NonNull String npToken) {
        // The guid is kept, so npsn parses to the same value. Only the token changes.
        return new NXPAuthRequestCredential(this.guid, npToken);
    }

    @Nullable
    public String getGuid() {
        return guid;
    }

    @Nullable
    public String getNpToken() {
        return npToken;
    }

    public long getNpsn() {
        return npsn;
    }
}
