/*
 * Shared by the provider plugins; NPFacebook passes a null Bundle on failures and on logout.
 */
package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Receives a provider call's result code, message and result data.
 */
public interface NPAuthListener {
    void onResult(int code, String message, Bundle result);
}
