/*
 * Contract that NXPAlertDialog drives: it casts its inflated layout to this type and calls only
 * the message, button text and button listener setters, while the header, title, footer, maximum
 * height and scrolling setters are not used by it.
 */
package kr.co.callalin.toy.android.ui.common;

import android.view.View;

/**
 * Content of an alert dialog: title, message with optional header and footer, and two buttons.
 */
public interface NXPAlertViewInterface {
    void setHeader(String header);

    void setTitle(String title);

    void setMessage(String message);

    void setFooter(String footer);

    void setMessageMaxHeight(int maxHeight);

    void setScrollable(boolean scrollable);

    void setPositiveButtonText(String text);

    void setNegativeButtonText(String text);

    void setPositiveButtonClickListener(View.OnClickListener clickListener);

    void setNegativeButtonClickListener(View.OnClickListener clickListener);
}
