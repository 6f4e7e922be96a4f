/*
 * Provides a list row with one text label and a caller-assigned position. The row keeps the
 * position so that code handling it can tell which item it is, and initView resets the position to
 * -1 to mean that none has been set yet.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListArrowItem extends NXPLinearLayout {

    private TextView textView;
    private int position;

    public NXPSimpleListArrowItem(Context context) {
        super(context);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        textView = (TextView) findViewById(R.id.simple_listview_text);
        // -1 stands for no position until setPosition is called by whoever binds the row.
        position = -1;
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public CharSequence getText() {
        if (textView != null) {
            return textView.getText();
        }
        // Returns an empty string instead of null when the label is missing, so callers need no
        // null check.
        return "";
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
