/*
 * Immutable snapshot of eight layout coordinates: the current left, top, right and bottom and the
 * previous four. compareToValues lets a caller skip a layout callback whose values match the
 * stored snapshot. Only the current bounds have getters.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

/**
 * Layout bounds of a window, as reported by View.OnLayoutChangeListener, with the previous bounds.
 */
public class NPALayoutConfiguration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int oldLeft;
    private final int oldTop;
    private final int oldRight;
    private final int oldBottom;

    /**
     * A window of the given size placed at 0,0.
     */
    public NPALayoutConfiguration(int width, int height) {
        // Old bounds equal the new ones, so a 1080 by 1920 window gives left 0, top 0, right 1080
        // and bottom 1920 for both sets.
        this(0, 0, width, height, 0, 0, width, height);
    }

    public NPALayoutConfiguration(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    /**
     * True when every bound, new and old, equals the stored one.
     */
    public boolean compareToValues(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The old bounds count too, so two layouts with the same current bounds but different
        // previous ones compare unequal.
        return this.left == left && this.top == top && this.right == right && this.bottom == bottom
                && this.oldLeft == oldLeft && this.oldTop == oldTop && this.oldRight == oldRight && this.oldBottom == oldBottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public String toString() {
        // The only way to read the old bounds, which have no getters.
        return "NPALayoutConfiguration{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom
                + ", oldLeft=" + oldLeft + ", oldTop=" + oldTop + ", oldRight=" + oldRight + ", oldBottom=" + oldBottom + '}';
    }
}
