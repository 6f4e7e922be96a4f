// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.AuthorizeRequest and its Builder (setScopes as the project calls it).
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AuthorizeRequest {

    private final RequestContext requestContext;
    private final List<Scope> scopes;

    private AuthorizeRequest(Builder builder) {
        this.requestContext = builder.requestContext;
        this.scopes = builder.scopes;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private final RequestContext requestContext;
        private List<Scope> scopes = new ArrayList<>();

        public Builder(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        public Builder setScopes(Scope... scopes) {
            this.scopes = new ArrayList<>(Arrays.asList(scopes));
            return this;
        }

        public AuthorizeRequest build() {
            return new AuthorizeRequest(this);
        }
    }
}
