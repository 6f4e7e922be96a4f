/*
 * Confirmation screen shown after a password reset, with a title, a main and a secondary message,
 * and a go-back button. initView binds each child by id from the inflated layout, and the setters
 * then supply text and click handlers. Each setter checks its field for null, so calling one
 * before initView, or with a layout missing that id, has no effect. The close, back and go-back
 * buttons each receive their own listener from outside, and this view holds no state beyond those
 * references.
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

public class NXPEmailLoginResetPasswordSuccessView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView mainMessageTextView;
    private TextView messageAreaTextView;
    private Button goBackButton;

    public NXPEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * None of these lookups is dereferenced here, so a missing id leaves that field null rather
     * than failing during setup.
     */
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        mainMessageTextView = findViewById(R.id.tvMainMessage);
        messageAreaTextView = findViewById(R.id.tvMessageArea);
        goBackButton = findViewById(R.id.btGoBack);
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

    public void setMainMessage(String text) {
        if(mainMessageTextView != null) {
            mainMessageTextView.setText(text);
        }
    }

    /**
     * Fills the secondary message area under the main message.
     */
    public void setSubMessage(String text) {
        if(messageAreaTextView != null) {
            messageAreaTextView.setText(text);
        }
    }

    /**
     * Sets the label and click handler together; the button only works once this has been called.
     */
    public void setGoBackButton(String text, View.OnClickListener listener) {
        if(goBackButton != null) {
            goBackButton.setText(text);
            goBackButton.setOnClickListener(listener);
        }
    }
}
