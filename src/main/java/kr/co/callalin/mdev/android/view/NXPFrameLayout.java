/*
 * Subclasses find their children in initView, which onFinishInflate calls only when the view comes
 * from XML; a FrameLayout built with new gets no initView call unless the subclass makes it.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the SDK's FrameLayout views: children are looked up in initView once the view is
 * inflated.
 */
public abstract class NXPFrameLayout extends FrameLayout {

    public NXPFrameLayout(Context context) {
        super(context);
    }

    public NXPFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected abstract void initView();
}
