/*
 * Shows the pending state of the second password as one page of a dialog. The presenter fills in
 * the title, top description, email address, resend text and support button text through the
 * setters. The click listener sends taps on the support button, the close button and the resend
 * link back to the presenter. The dialog fragment passed to setFragment is kept so that onDismiss
 * can close it. setPresenter and setFragment must both be called before the first click, back
 * press or dismiss, because those paths use the stored references without a null check.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordPendingView extends NXPLinearLayout implements NXPSecondPasswordPendingContract.View {

    /**
     * Receives the user actions from this page, both from the click listener and from
     * onBackPressed; it is assigned only by setPresenter.
     */
    private NXPSecondPasswordPendingContract.Presenter pendingPresenter;
    private NXPSecondPasswordDialog secondPasswordDialog;

    private TextView titleTextView;
    private TextView topDescription;
    private TextView emailIdTextView;
    private TextView resendRegisteredEmailTextView;   //이메일 재송신안내
    private TextView resendTextView;    //이메일 재송신 Link
    private TextView csButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    public NXPSecondPasswordPendingView(Context context) {
        super(context);
    }

    public NXPSecondPasswordPendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordPendingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the pending layout with no parent view, so the returned view is not yet attached
     * anywhere.
     */
    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_pending_view, null);
    }

    @Override
    protected void initView() {

        titleTextView = (TextView) findViewById(R.id.title);
        topDescription = (TextView) findViewById(R.id.nxp_second_password_pending_confirm_description);
        emailIdTextView = (TextView) findViewById(R.id.nxp_second_password_pending_email);
        resendRegisteredEmailTextView = (TextView) findViewById(R.id.nxp_second_password_pending_view_resend_description);
        resendTextView = (TextView) findViewById(R.id.nxp_second_password_pending_view_resend);
        resendTextView.setOnClickListener(onClickListener);

        csButton = (TextView) findViewById(R.id.nxp_second_password_pending_cs_button);
        csButton.setOnClickListener(onClickListener);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        closeImageButton.setOnClickListener(onClickListener);

        // INVISIBLE rather than GONE keeps the back button's space in the layout. The button gets
        // no listener, so close is the only way out on screen.
        backImageButton.setVisibility(INVISIBLE);

    }

    @Override
    public void onBackPressed() {
        // The system back key does the same as the close button: both end in the presenter's
        // onCancel.
        pendingPresenter.onCancel();
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void setCSButtonText(String csText) {
        csButton.setText(csText);
    }

    @Override
    public void setEmailId(String emailId) {
        emailIdTextView.setText(emailId);
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException unless the fragment is an NXPSecondPasswordDialog;
        // the dialog stored here is the one onDismiss closes.
        this.secondPasswordDialog = (NXPSecondPasswordDialog)fragment;
    }

    /**
     * 재송신 안내문 내용 설정
     */
    @Override
    public void setResendRegisteredEmailDescription(String resendRegisteredEmailDescription, String emailId) {
        resendRegisteredEmailTextView.setText(resendRegisteredEmailDescription.replace(emailId, ""));
    }

    /**
     * 재송신 링크 텍스트 설정 (밑줄 표시)
     */
    @Override
    public void setResendText(String resendEmailAddressText) {
        resendTextView.setText(resendEmailAddressText);
        // OR-ing the flag adds the underline and keeps any paint flags already set on the view.
        resendTextView.setPaintFlags(resendTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setTopDescription(String topDescription) {
        this.topDescription.setText(topDescription);
    }

    @Override
    public void setPresenter(NXPSecondPasswordPendingContract.Presenter presenter) {
        pendingPresenter = presenter;
    }

    @Override
    public View getView() {
        return this;
    }


    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {

            // Dispatches by view id to one presenter call per control; an id not listed here does
            // nothing.
            final int viewId = view.getId();

            if (viewId == R.id.nxp_second_password_pending_cs_button)
                pendingPresenter.showCS();
            else if (viewId==  R.id.closeBtn) {
                pendingPresenter.onCancel();

            } else if (viewId == R.id.nxp_second_password_pending_view_resend) {
                pendingPresenter.onResendEmail();
            }
        }
    };
}
