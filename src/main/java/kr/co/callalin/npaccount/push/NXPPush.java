/*
 * Static entry point that builds the ad information dialog from a menu option, attaches the
 * caller's listener and shows it under the dialog's TAG.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;

import kr.co.callalin.toy.android.ui.baseplate.NXPAdInformationDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The older push menu of the base plate: the push, night push, SMS and e-mail settings dialog.
 */
public class NXPPush {

    /**
     * The listener hears once, when the dialog closes.
     */
    public static void showPushSettingDialog(Activity activity, NXPPushMenuOption option, NPListener listener) {
        NXPAdInformationDialog dialog = NXPAdInformationDialog.newInstance(activity, option);
        dialog.setResultListener(listener);
        // The same activity serves as the dialog's source and its host.
        dialog.showDialog(activity, NXPAdInformationDialog.TAG);
    }
}
