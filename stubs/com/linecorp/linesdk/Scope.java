// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// Scope, the permissions a login asks for.
package com.linecorp.linesdk;

import java.util.ArrayList;
import java.util.List;

public class Scope {

    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");

    /**
     * Only three scopes are known here; the library defines more, so their codes become unnamed
     * Scope instances.
     */
    private static final Scope[] KNOWN = {PROFILE, OPENID_CONNECT, OC_EMAIL};

    private final String code;

    protected Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static List<String> convertToCodeList(List<Scope> scopes) {
        List<String> codes = new ArrayList<>();
        for (Scope scope : scopes) {
            codes.add(scope.code);
        }
        return codes;
    }

    public static List<Scope> convertToScopeList(List<String> codes) {
        List<Scope> scopes = new ArrayList<>();
        if (codes != null) {
            for (String code : codes) {
                Scope scope = null;
                for (Scope known : KNOWN) {
                    if (known.code.equals(code)) {
                        scope = known;
                    }
                }
                scopes.add(scope != null ? scope : new Scope(code));
            }
        }
        return scopes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "Scope{code='" + code + "'}";
    }
}
