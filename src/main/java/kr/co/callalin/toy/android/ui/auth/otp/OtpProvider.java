/*
 * A single-method contract for a second-factor step. An implementation gets the activity to work
 * in, provider info that may be null, and a non-null listener to report the outcome to.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;

/**
 * Second-factor step run after a provider sign-in; the listener gets the authentication info to
 * continue with, or the error.
 */
public interface OtpProvider {
    void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo providerAuthenticationInfo, @NonNull NXPProviderAuthenticationListener listener);
}
