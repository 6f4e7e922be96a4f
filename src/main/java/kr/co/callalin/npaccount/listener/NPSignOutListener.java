/*
 * Callback that receives the result of a sign-out, declared non-null, as an NPSignOutResult.
 */
package kr.co.callalin.npaccount.listener;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.auth.result.NPSignOutResult;

public interface NPSignOutListener {
    void onResult(@NonNull NPSignOutResult result);
}
