package kr.co.callalin.npaccount.push;

import android.app.Activity;

import kr.co.callalin.toy.android.ui.baseplate.NXPAdInformationDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Push entry of the older plate: opens the push and ad-information settings menu.
 */
public class NXPPush {

    /**
     * The listener gets the ShowPushMenu result when the menu closes.
     */
    public static void showPushSettingDialog(Activity activity, NXPPushMenuOption option, NPListener listener) {
        NXPAdInformationDialog dialog = NXPAdInformationDialog.newInstance(activity, option);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NXPAdInformationDialog");
    }
}
