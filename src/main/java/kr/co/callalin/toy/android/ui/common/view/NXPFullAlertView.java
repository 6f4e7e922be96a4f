/*
 * Supplies the content view of the full-screen alert dialog: a title, a message or spannable body,
 * positive and negative buttons, and a close button. initView looks up the child views by id,
 * leaving a field null when the layout lacks that id, and attaches one shared click listener to
 * every button it finds. That listener picks the positive, negative or close callback by the
 * clicked view's id. Those callbacks are set through setters that NXPFullAlertDialog calls when it
 * wires this view. The header, footer, max-height and scroll setters do nothing.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIAlertViewBase;
import com.callalin.platform.ui.base.NUIClickListener;

public class NXPFullAlertView extends NUIAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;

    private Button positiveButton;
    private Button negativeButton;

    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener negativeButtonClickListener;
    /**
     * Only the listener of the close button is kept; the button itself is found as a local in
     * initView, since nothing else uses it.
     */
    private View.OnClickListener closeButtonClickListener;

    public NXPFullAlertView(Context context) {
        super(context);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        contentsTextView = (TextView) findViewById(R.id.fullAlertViewContentsTextView);

        positiveButton = (Button) findViewById(R.id.fullAlertViewPositiveButton);
        // Each lookup is checked for null, so a layout may leave out any button without failing
        // inflation.
        if (null != positiveButton) {
            positiveButton.setOnClickListener(onSwallowClickListener);
        }

        negativeButton = (Button) findViewById(R.id.fullAlertViewNegativeButton);
        if (null != negativeButton) {
            negativeButton.setOnClickListener(onSwallowClickListener);
        }

        final View closeButton = findViewById(R.id.closeBtn);
        if (null != closeButton) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setHeader(String header) {

    }

    @Override
    public void setTitle(String title) {
        // Unlike NXPAlertView, an empty title does not hide the title view; the text is just set
        // as given.
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setMessage(String message) {
        if (null != contentsTextView) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setSpannable(@NonNull Spannable spannable) {
        if (null != contentsTextView) {
            contentsTextView.setText(spannable);
        }
    }

    @Override
    public void setMessageMaxHeight(int maxHeight) {
        //사용하지 않음
    }

    @Override
    public void setScrollable(boolean scrollable) {
        //사용하지 않음
    }

    @Override
    public void setFooter(String footer) {

    }

    @Override
    public void setNegativeButtonText(String text) {
        if (null != negativeButton) {
            // The button is shown for any text, even null or empty, so calling this always makes
            // the negative button visible.
            negativeButton.setText(text);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(View.OnClickListener clickListener) {
        this.negativeButtonClickListener = clickListener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (null != positiveButton) {
            // The positive button is also forced visible, which lets the layout keep both buttons
            // hidden until a label is given.
            positiveButton.setText(text);
            positiveButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Not part of the base interface, so callers must hold an NXPFullAlertView, as
     * NXPFullAlertDialog does, to set it.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        this.closeButtonClickListener = clickListener;
    }

    @Override
    public void setPositiveButtonClickListener(View.OnClickListener clickListener) {
        this.positiveButtonClickListener = clickListener;
    }

    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int clickedId = v.getId();
            // Dispatch is by view id, so each id must stay unique within this layout for the right
            // callback to run.
            if (clickedId == R.id.closeBtn) {
                if (null != closeButtonClickListener) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (clickedId == R.id.fullAlertViewNegativeButton) {
                if (null != negativeButtonClickListener) {
                    negativeButtonClickListener.onClick(v);
                }
            } else if (clickedId == R.id.fullAlertViewPositiveButton) {
                if (null != positiveButtonClickListener) {
                    positiveButtonClickListener.onClick(v);
                }
            }
        }
    };
}
