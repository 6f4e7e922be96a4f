/*
 * Each account menu screen implements this, so the dialog can ask the current screen for its view,
 * forward back presses to it, and pass the close handler on.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;

/**
 * One screen of the account menu dialog: builds its view, and handles back and close.
 */
public interface NXPAccountMenuState {
    View createView(NXPAccountMenuDialog dialog);

    void onBackPressed(NXPAccountMenuDialog dialog);

    void setCloseButtonClickListener(View.OnClickListener listener);
}
