/*
 * View for the password-reset request step: it shows the account's email as read-only text and
 * offers a reset button. initView binds the children by id, and the setters attach text and
 * listeners provided from outside. Each accessor checks its field for null, so early calls or a
 * layout lacking an id fail silently instead of crashing. getEmail returns the address that was
 * set with setEmail, since the user cannot edit it here.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginResetPasswordView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView emailTextView;
    private Button resetPasswordButton;

    public NXPEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No child is dereferenced during lookup, so a missing id only leaves that field null.
     */
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailTextView = findViewById(R.id.tvEmail);
        resetPasswordButton = findViewById(R.id.btResetPasswd);
    }

    public void setTitle(String text) {
        if(titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if(closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        if(backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a CharSequence, so styled text can be shown as well as a plain String.
     */
    public void setEmail(CharSequence text){
        if(emailTextView != null) {
            emailTextView.setText(text);
        }
    }

    /**
     * Returns an empty string rather than null when the field is absent, so callers can use the
     * result directly.
     */
    public CharSequence getEmail(){
        return emailTextView != null ? emailTextView.getText() : "";
    }

    public void setResetPasswordButton(String text, View.OnClickListener listener) {
        if(resetPasswordButton != null) {
            resetPasswordButton.setText(text);
            resetPasswordButton.setOnClickListener(listener);
        }
    }

    /**
     * Lets outside code block repeated taps, for example while a reset request is pending.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if(resetPasswordButton != null) {
            resetPasswordButton.setEnabled(enabled);
        }
    }
}
