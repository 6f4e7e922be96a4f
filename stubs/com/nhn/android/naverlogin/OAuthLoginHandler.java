// Stand-in for the Naver ID login SDK v4 (com.nhn.android.naverlogin), which no registry here serves:
// OAuthLoginHandler, the main-thread handler that receives a login's outcome.
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }

    public abstract void run(boolean success);
}
