/*
 * A sign-up choice screen built on NXPRelativeLayout. initView looks up the title, close, back,
 * email, nxComSignUpByGoogle, label and description views by id and keeps them in fields. The
 * public setters then fill in their texts and attach click listeners. Each setter returns silently
 * when its view field is null, so a call made before initView has run, or against a layout without
 * that id, does nothing.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPNexonSignUpView extends NXPRelativeLayout {
    private ImageButton closeButton;
    private ImageButton backButton;
    private Button nxComSignUpByEmail;
    /**
     * This is held as a plain View, not a Button, so only its click listener is set on it. Its
     * caption lives in the separate TextView below.
     */
    private View nxComSignUpByGoogle;
    private TextView nxComSignUpByGoogleText;
    private TextView titleTextView;
    private TextView descriptionTextView;

    public NXPNexonSignUpView(Context context) {
        super(context);
    }

    /**
     * Fills every view field from the inflated layout. findViewById returns null for an id the
     * layout lacks, and the setters' null guards rely on exactly that.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) this.findViewById(R.id.title);
        closeButton = (ImageButton) this.findViewById(R.id.closeBtn);
        backButton = (ImageButton) this.findViewById(R.id.backBtn);
        nxComSignUpByEmail = (Button) this.findViewById(R.id.nxjoin_select_email_btn);
        nxComSignUpByGoogle = this.findViewById(R.id.nxjoin_select_gplus_btn);
        nxComSignUpByGoogleText = (TextView) this.findViewById(R.id.nxjoin_select_gplus_text);
        descriptionTextView = (TextView) this.findViewById(R.id.nxjoin_gplus_description);
    }

    public void setDescriptionText(String text) {
        if (descriptionTextView == null) return;
        descriptionTextView.setText(text);
    }

    public void setEmailSignUpButton(String text, OnClickListener listener) {
        if (nxComSignUpByEmail == null) return;
        nxComSignUpByEmail.setText(text);
        nxComSignUpByEmail.setOnClickListener(listener);
    }

    /**
     * The clickable view decides whether anything happens. If only the label is missing, the text
     * is skipped but the listener is still attached.
     */
    public void setGoogleSignUpButton(String text, OnClickListener listener) {
        if (nxComSignUpByGoogle == null) return;
        if (nxComSignUpByGoogleText != null) {
            nxComSignUpByGoogleText.setText(text);
        }

        nxComSignUpByGoogle.setOnClickListener(listener);
    }

    public void setOnBackButtonClickListener(final OnClickListener listener) {
        if (backButton == null) return;
        backButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(final OnClickListener listener) {
        if (closeButton == null) return;
        closeButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) return;
        titleTextView.setText(title);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
