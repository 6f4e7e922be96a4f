/*
 * An immutable value for an OTP page callback. All three fields are final and assigned once in the
 * constructor. The @NonNull marks are annotations only, and the constructor itself does not check
 * them.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import androidx.annotation.NonNull;

/**
 * Outcome of a Nexon OTP authentication: the token, the request type and the page callback that
 * receives them.
 */
public class NXPNexonOtpAuthenticationResult {
    @NonNull
    public final String token;
    @NonNull
    public final String requestType;
    @NonNull
    public final String callbackFunctionName;

    public NXPNexonOtpAuthenticationResult(@NonNull String token, @NonNull String requestType, @NonNull String callbackFunctionName) {
        this.token = token;
        this.requestType = requestType;
        this.callbackFunctionName = callbackFunctionName;
    }
}
