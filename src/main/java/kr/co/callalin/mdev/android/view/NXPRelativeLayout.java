/*
 * initView is the subclass's single place to bind children: it runs from onFinishInflate, so only
 * for views inflated from XML, and only after all children exist.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the SDK's RelativeLayout views: children are looked up in initView once the view is
 * inflated.
 */
public abstract class NXPRelativeLayout extends RelativeLayout {

    public NXPRelativeLayout(Context context) {
        super(context);
    }

    public NXPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // super comes first so the framework's part is done before the subclass hook runs.
        super.onFinishInflate();
        initView();
    }

    protected abstract void initView();
}
