/*
 * Called by a screen's presenter when the screen ends. In the view handler only onSuccess can open
 * another screen.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives how a second-password screen ended; the result carries the state the screen left the
 * second password in.
 */
public interface NXPActionListener {
    void onSuccess(NXToyResult result);

    void onFail(NXToyResult result);

    void onCancel(NXToyResult result);
}
