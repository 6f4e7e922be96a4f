/*
 * Decorates an activity's Window.Callback so touch input reaches the input-event log. Only
 * dispatchTouchEvent adds behaviour: it records the event, then delegates and returns the
 * original's result, so touch handling is unchanged. Every other method is a straight delegation,
 * which keeps menus, action modes, focus and accessibility working as before. The origin must be
 * non-null, since every method calls it without a check.
 */
package com.callalin.platform.stat.analytics.feature.inputevent.callback;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;

import java.util.List;

/**
 * Wraps an activity's window callback: touch events are recorded for the input-event log, and
 * every call is passed on to the original callback unchanged.
 */
public class NPAWindowCallback implements Window.Callback {

    /**
     * The callback that was in place before wrapping; every override ends in a call to it, so its
     * return values alone decide whether an event is consumed.
     */
    private final Window.Callback origin;

    /**
     * Wrapping an NPAWindowCallback in another one would record each touch once per layer.
     */
    public NPAWindowCallback(Window.Callback origin) {
        this.origin = origin;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before delegation and regardless of the result, so touches the app ignores are
        // logged as well as consumed ones.
        NPADisplayEventInfo.getInstance().addTouchEvent(event);
        return origin.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events pass through unrecorded; only touch input reaches the input-event log.
        return origin.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return origin.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball and generic motion events are not recorded, although they arrive as
        // MotionEvents too.
        return origin.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return origin.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return origin.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // A null from the origin is returned as is, which lets the window build its default panel
        // view.
        return origin.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return origin.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return origin.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return origin.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return origin.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        origin.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        origin.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        origin.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        origin.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        origin.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        origin.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        // Each onSearchRequested overload goes to the matching overload of the origin, so the
        // origin's own handling of each stays in force.
        return origin.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return origin.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return origin.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Matching overload again, so the action mode type reaches the origin unchanged.
        return origin.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        origin.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        origin.onActionModeFinished(mode);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        // Newer Window.Callback methods are forwarded too; on API levels that lack them the
        // platform never calls them.
        origin.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        origin.onPointerCaptureChanged(hasCapture);
    }
}
