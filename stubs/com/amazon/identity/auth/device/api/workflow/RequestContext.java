// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.workflow.RequestContext, which carries an authorize() flow and hands its outcome to the
// registered AuthorizeListener. The outcome is delivered on the main thread after authorize()
// returns, or at the latest on onResume() of the app's screen.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

public final class RequestContext {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthorizeListener listener;
    private AuthorizeResult pending;

    private RequestContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasListener() {
        return listener != null;
    }

    public void onResume() {
        deliverPending();
    }

    /** Used by AuthorizationManager: the outcome of one authorize() flow. */
    public void deliver(AuthorizeResult result) {
        synchronized (this) {
            pending = result;
        }
        mainHandler.post(this::deliverPending);
    }

    private void deliverPending() {
        AuthorizeResult result;
        synchronized (this) {
            result = pending;
            pending = null;
        }
        if (result != null && listener != null) {
            listener.onSuccess(result);
        }
    }
}
