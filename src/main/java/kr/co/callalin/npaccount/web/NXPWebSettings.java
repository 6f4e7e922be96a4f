/*
 * Holds the layout margins and tag handed to the web fragment; margins start as an empty Rect and
 * the tag starts as the default until changed.
 */
package kr.co.callalin.npaccount.web;

import android.graphics.Rect;

@Deprecated
public class NXPWebSettings {
    /**
     * Tag that stays in effect until setTag is called.
     */
    private static final String DEFAULT_WEB_TAG = "DefaultWeb";

    // 패딩값.
    private Rect margins = new Rect();

    // 태그.
    private String tag = DEFAULT_WEB_TAG;

    public NXPWebSettings() {}

    // Getters

    public Rect getMargins() {
        return margins;
    }

    public String getTag() {
        return tag;
    }

    // Setters

    public void setMargins(Rect margins) {
        this.margins = margins;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("margins : ");
        sb.append(margins.toString());
        sb.append(", ");
        sb.append("tag : ");
        sb.append(tag);

        return sb.toString();
    }
}
