/*
 * Joins NXPLinearLayout with NXPAlertViewInterface, so concrete alert views inherit the layout
 * base and only implement the alert setters. It holds no state and its constructors just delegate.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * Base of the alert content views.
 */
public abstract class NXPAlertViewBase extends NXPLinearLayout implements NXPAlertViewInterface {

    public NXPAlertViewBase(Context context) {
        super(context);
    }

    public NXPAlertViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
