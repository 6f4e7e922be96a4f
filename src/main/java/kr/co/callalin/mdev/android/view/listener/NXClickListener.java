/*
 * A debounce listener: only a click more than 300 ms of uptime after the previous click reaches
 * onSwallowClick.
 */
package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops clicks arriving within the delay window of the previous click and passes the others to
 * onSwallowClick.
 */
public abstract class NXClickListener implements View.OnClickListener {

    private static final long CLICK_EVENT_DELAY_TIME = 300L;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Every click, even a dropped one, restarts the window: clicks at 1000, 1200 and 1400 ms
        // pass only the first.
        lastClickTime = currentClickTime;

        if (elapsedTime <= CLICK_EVENT_DELAY_TIME) {
            return;
        }

        onSwallowClick(v);
    }

    protected abstract void onSwallowClick(View v);
}
