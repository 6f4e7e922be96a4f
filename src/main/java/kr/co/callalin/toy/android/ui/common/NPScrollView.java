/*
 * Gates ScrollView's touch handling behind one flag. While the flag is false, both interception
 * and the view's own touch handling report false, so this view consumes no gesture.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off; while off, touches are not taken for scrolling.
 */
public class NPScrollView extends ScrollView {

    /**
     * Defaults to true, so the view behaves as a plain ScrollView until it is switched off; only
     * touch input is gated.
     */
    private boolean scrollEnabled = true;

    public NPScrollView(Context context) {
        super(context);
    }

    public NPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, super is never called while disabled, so ScrollView does
        // not see the gesture start.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it goes back up to the parent.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
