/*
 * Gives every subclass one setup hook, initView, called from onFinishInflate after the inflater
 * has added this view's XML children, so child lookups there succeed; a view created in code is
 * never inflated, so initView doesn't run for it.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base of the SDK's ConstraintLayout views: children are looked up in initView once the view is
 * inflated.
 */
public abstract class NXPConstraintLayout extends ConstraintLayout {

    public NXPConstraintLayout(Context context) {
        super(context);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected abstract void initView();
}
