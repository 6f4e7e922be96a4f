/*
 * Shows the result screen after a password reset request: a title, a main message, a secondary
 * message area and one button that leads back. initView finds each view by id once and stores it
 * in a field, and the setters then write text or attach click listeners through those stored
 * references. Each setter checks its view for null first, so calling it before initView, or with a
 * layout missing that id, has no effect.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

public class NUIEmailLoginResetPasswordSuccessView extends NUIRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView mainMessageTextView;
    private TextView messageAreaTextView;
    private Button goBackButton;

    public NUIEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NUIEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        mainMessageTextView = findViewById(R.id.tvMainMessage);
        messageAreaTextView = findViewById(R.id.tvMessageArea);
        goBackButton = findViewById(R.id.btGoBack);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) closeButton.setOnClickListener(listener);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) backButton.setOnClickListener(listener);
    }


    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }

    public void setMainMessage(String message) {
        if (mainMessageTextView != null) mainMessageTextView.setText(message);
    }

    /**
     * Writes to the view with id tvMessageArea; the method, field and id names differ, but all
     * three refer to the same secondary text.
     */
    public void setSubMessage(String message) {
        if (messageAreaTextView != null) messageAreaTextView.setText(message);
    }
    /**
     * Sets the label and the listener together, and only when the button was found.
     */
    public void setGoBackButton(String labelText, OnClickListener listener) {
        if (goBackButton != null) {
            goBackButton.setText(labelText);
            goBackButton.setOnClickListener(listener);

        }
    }

}
