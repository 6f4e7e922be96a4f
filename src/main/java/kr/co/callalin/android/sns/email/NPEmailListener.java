/*
 * One call delivers a result code, an error text and a Bundle of result data together.
 */
package kr.co.callalin.android.sns.email;

import android.os.Bundle;

/**
 * Receives the outcome of an email account dialog.
 */
public interface NPEmailListener {
    void onComplete(int resultCode, String errorText, Bundle data);
}
