/*
 * Single-method contract for pushing the current screen orientation value into a community content
 * view.
 */
package kr.co.callalin.toy.android.ui.board.view;

/**
 * Implemented by community content views that relayout when the screen orientation changes.
 */
public interface NXPCommunityContentView {
    void setScreenOrientation(int orientation);
}
