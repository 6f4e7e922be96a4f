// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.Listener, the callback of the asynchronous calls.
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {

    void onSuccess(T result);

    void onError(U error);
}
