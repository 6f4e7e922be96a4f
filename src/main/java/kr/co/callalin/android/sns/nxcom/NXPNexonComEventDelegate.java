/*
 * Callbacks the sign-in screen invokes for its account links. The two sign-up actions report
 * through a listener, while ID and password search return nothing.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;

import androidx.annotation.NonNull;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Handles the account actions offered on the Nexon sign-in screen.
 */
public interface NXPNexonComEventDelegate {
    void onSignUpNXCom(Activity activity, @NonNull NPAuthListener listener);

    void onSimpleSignUp(Activity activity, @NonNull NPAuthListener listener);

    void onSearchID(Activity activity);

    void onSearchPassword(Activity activity);
}
