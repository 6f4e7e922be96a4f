/*
 * A sign-in is reported either through onSignIn with a non-null Bundle of account data or through
 * onFailed with a code and a non-null message.
 */
package kr.co.callalin.android.sns.apple;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of an Apple sign-in.
 */
public interface SignInCallback {
    void onSignIn(@NonNull Bundle bundle);

    void onFailed(int code, @NonNull String message);
}
