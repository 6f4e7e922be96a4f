// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.AuthorizeListener, which a RequestContext calls with the outcome of authorize().
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public abstract class AuthorizeListener implements Listener<AuthorizeResult, AuthError> {

    public abstract void onCancel(AuthCancellation cancellation);
}
