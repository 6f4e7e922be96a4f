/*
 * Wraps a screen view built elsewhere in a dialog on NPDialogBase. The handler creates it with
 * newInstance, gives it the view and a back-key action through setScreen, then shows it.
 * createView hands back whatever setScreen stored, so setScreen must run before the dialog builds
 * its view.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Full-screen dialog holding one second-password screen. The back key is passed to the screen,
 * which decides whether the flow may be left.
 */
public class NXPSecondPasswordDialog extends NPDialogBase {
    /**
     * Passed as the tag to showDialog by the view handler, so every second-password screen is
     * shown under this one tag.
     */
    public static final String TAG = "NXPSecondPasswordDialog";

    private View screenView;
    private Runnable backPressedHandler;

    public static NXPSecondPasswordDialog newInstance(Activity activity) {
        NXPSecondPasswordDialog dialog = new NXPSecondPasswordDialog();
        Bundle bundle = new Bundle();
        // The theme is read from the activity at creation and stored in the arguments under the
        // base class's KEY_THEME.
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets the screen to show and what the back key does on it.
     */
    public void setScreen(@NonNull View screenView, @Nullable Runnable backPressedHandler) {
        this.screenView = screenView;
        this.backPressedHandler = backPressedHandler;
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Nothing is inflated here: the caller's view is returned as it is, and it is null if
        // setScreen has not run.
        return screenView;
    }

    @Override
    public void onBackPressed() {
        // With no handler set, the base class's back behaviour runs instead.
        if (backPressedHandler != null) {
            backPressedHandler.run();
        } else {
            super.onBackPressed();
        }
    }
}
