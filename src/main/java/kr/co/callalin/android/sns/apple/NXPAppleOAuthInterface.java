/*
 * Contract for an Apple sign-in implementation. signIn starts the flow from an activity and
 * reports through an optional SignInCallback, while isConnected and the getters describe the
 * account that the flow leaves behind until signOut.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An Apple sign-in flow and the account it stores.
 */
public interface NXPAppleOAuthInterface {
    void signIn(@NonNull Activity activity, @Nullable SignInCallback callback);

    void signOut();

    boolean isConnected();

    String getAccessToken();

    String getEmail();

    String getUserId();
}
