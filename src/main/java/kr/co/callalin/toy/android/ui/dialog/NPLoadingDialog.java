/*
 * Shows a centered large progress bar that cannot be closed by touching outside, and keeps its own
 * shown flag. show sets the flag, then posts the real show to the UI thread through
 * NXActivityUtil, and skips it and clears the flag if the owner activity is finishing. dismiss
 * clears the flag first, then posts the real dismiss unless the owner is finishing. isShowing
 * returns that flag, so it reads true as soon as show is called, before the posted work runs.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXDialog;
import kr.co.callalin.toy.android.ui.NPDialogBase;

@Deprecated
public class NPLoadingDialog extends NXDialog {

    /**
     * Set by show and cleared by dismiss or by a skipped show; isShowing returns only this value.
     */
    private boolean isShow = false;
    /**
     * Mirrors the last value given to setCancelable so onBackPressed can check it; false until
     * setCancelable is called.
     */
    private boolean isCancelable = false;

    public NPLoadingDialog(Activity context) {
        super(context, NPDialogBase.getToyDefaultTheme(context));
        // The owner is read back in show and dismiss to test isFinishing, so it must be the
        // activity that hosts the dialog.
        setOwnerActivity(context);
    }

    public NPLoadingDialog(Activity context, int theme) {
        super(context, theme);
        setOwnerActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nx_progressbar_big_style);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        isShow = false;
        Activity activity = getOwnerActivity();

        // The window can no longer be touched once the owner activity is finishing
        if(activity.isFinishing()) {
            return;
        }

        NXActivityUtil.runOnUiThread(() -> NPLoadingDialog.super.dismiss());
    }

    @Override
    public void onBackPressed() {
        // Back press only closes the dialog when it is cancelable
        if (isCancelable) super.onBackPressed();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        isCancelable = cancelable;
    }

    @Override
    public void show() {
        // Set before the UI-thread hop, so callers see isShowing true at once.
        isShow = true;

        NXActivityUtil.runOnUiThread(() -> {
            Activity activity = getOwnerActivity();

            // Skip showing when the owner activity is already finishing
            if(activity.isFinishing()) {
                isShow = false;
                return;
            }

            NPLoadingDialog.super.show();
        });

    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }
}
