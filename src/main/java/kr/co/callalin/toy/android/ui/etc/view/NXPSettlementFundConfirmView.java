/*
 * Content of a yes/no confirmation panel with a title, description text, yes and no buttons, and
 * close and back image buttons. initView finds the child views by id and keeps them in fields. The
 * setters then fill in text and attach click listeners, so they only take effect once initView has
 * run; before that, or when a view is missing from the layout, each one does nothing. What each
 * button does is left entirely to the listeners the caller passes in.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundConfirmView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView descriptionTextView;
    private Button yesButton;
    private Button noButton;

    public NXPSettlementFundConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The casts need each id to point to the matching widget type, or a ClassCastException is
     * thrown here.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);

        descriptionTextView = (TextView) findViewById(R.id.tvDesc);
        yesButton = (Button) findViewById(R.id.btnYes);
        noButton = (Button) findViewById(R.id.btnNo);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * The label and the handler are set in one call, so the button's text and its action stay
     * paired.
     */
    public void setYesButton(String string, OnClickListener listener) {
        if (yesButton != null) {
            yesButton.setText(string);
            yesButton.setOnClickListener(listener);
        }
    }

    /**
     * Works the same way as setYesButton, for the negative button.
     */
    public void setNoButton(String string, OnClickListener listener) {
        if (noButton != null) {
            noButton.setText(string);
            noButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String string) {
        if (titleTextView != null) {
            titleTextView.setText(string);
        }
    }

    /**
     * Sets the body text under the title.
     */
    public void setDescriptionText(String string) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(string);
        }
    }

}
