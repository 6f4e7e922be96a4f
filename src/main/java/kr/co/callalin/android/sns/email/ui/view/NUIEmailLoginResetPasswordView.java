/*
 * Shows the screen that confirms which email address a password reset will go to and offers a
 * button to start the reset. initView stores the views found by id. setEmail and getEmail keep the
 * shown address in the text view itself, and the button setters apply the label, the handler and
 * the enabled state. Every public method checks its view for null before using it.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

public class NUIEmailLoginResetPasswordView extends NUIRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView emailTextView;
    private Button resetPasswordButton;

    public NUIEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NUIEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailTextView = findViewById(R.id.tvEmail);
        resetPasswordButton = findViewById(R.id.btResetPasswd);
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

    /**
     * Takes a CharSequence, so styled text, such as spans over part of the address, is shown as
     * given.
     */
    public void setEmail(CharSequence text) {
        if (emailTextView != null) emailTextView.setText(text);
    }

    /**
     * Reads the address back from the text view, so the view is the only place it is held. Returns
     * an empty string when the view was not found.
     */
    public CharSequence getEmail() {
        if (emailTextView != null) {
            return emailTextView.getText();
        }
        return "";
    }

    public void setResetPasswordButton(String labelText, OnClickListener listener) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setText(labelText);
            resetPasswordButton.setOnClickListener(listener);

        }
    }

    /**
     * While disabled, the button ignores clicks, so the handler set in setResetPasswordButton does
     * not run.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetPasswordButton != null) resetPasswordButton.setEnabled(enabled);
    }

}
