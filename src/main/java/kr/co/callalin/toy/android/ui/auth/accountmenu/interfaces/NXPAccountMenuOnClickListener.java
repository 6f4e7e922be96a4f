/*
 * A view that implements this takes two click handlers from its owner: one for closing and one
 * passed to its menu buttons.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * An account menu view's button listeners: the close button and the menu buttons.
 */
public interface NXPAccountMenuOnClickListener {
    void setCloseButtonClickListener(View.OnClickListener onClickListener);

    void setOnClickListener(View.OnClickListener onClickListener);
}
