/*
 * Child lookups belong in initView, which runs once inflation from XML has finished; a view
 * constructed in code never reaches it.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the SDK's LinearLayout views: children are looked up in initView once the view is
 * inflated.
 */
public abstract class NXPLinearLayout extends LinearLayout {

    public NXPLinearLayout(Context context) {
        super(context);
    }

    public NXPLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The framework expects overrides to call super, and calling it first lets the base class
        // finish before initView reads children.
        super.onFinishInflate();
        initView();
    }

    protected abstract void initView();
}
