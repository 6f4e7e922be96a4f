/*
 * Shows the settings page for an already registered second password, offering to change it or to
 * unregister it. The presenter fills in the title, the two descriptions and the two button labels
 * through the setters. The click listener forwards taps on change, unregister and close to the
 * matching presenter method. setPresenter must be called before any tap or back press, and
 * setFragment before onDismiss, because the stored references are used without a null check.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;

public class NXPSecondPasswordSetupView extends NXPLinearLayout implements NXPSecondPasswordSetupContract.View {

    /**
     * Receives the actions from this page, both from the click listener and from onBackPressed; it
     * is assigned only by setPresenter.
     */
    private NXPSecondPasswordSetupContract.Presenter setupPresenter;
    private NXPSecondPasswordDialog secondPasswordDialog;

    private TextView titleTextView;
    private TextView unregisterDescriptionTextView;
    private TextView changePasswordDescriptionTextView;

    private Button unregisterButton;
    private Button changePasswordButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    public NXPSecondPasswordSetupView(Context context) {
        super(context);
    }

    public NXPSecondPasswordSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordSetupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the setup layout with no parent view, so the returned view is not yet attached
     * anywhere.
     */
    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_setup_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        unregisterDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_unregister_description);
        changePasswordDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_change_password_description);
        unregisterButton = (Button) findViewById(R.id.nxp_second_password_setup_unregister_button);
        changePasswordButton = (Button) findViewById(R.id.nxp_second_password_setup_change_password_button);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        // INVISIBLE keeps the back button's space in the layout. The button gets no listener, so
        // close is the only way out on screen.
        backImageButton.setVisibility(INVISIBLE);

        changePasswordButton.setOnClickListener(onClickListener);
        unregisterButton.setOnClickListener(onClickListener);
        closeImageButton.setOnClickListener(onClickListener);

    }

    @Override
    public void onBackPressed() {
        // A back press is handled like the close button: both call onCancel.
        setupPresenter.onCancel();
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void setChangePasswordButtonText(String changePasswordButtonText) {
        changePasswordButton.setText(changePasswordButtonText);
    }

    @Override
    public void setChangePasswordDescription(String changePasswordDescription) {
        changePasswordDescriptionTextView.setText(changePasswordDescription);
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException unless the fragment is an NXPSecondPasswordDialog;
        // the dialog stored here is the one onDismiss closes.
        this.secondPasswordDialog = (NXPSecondPasswordDialog)fragment;
    }

    @Override
    public void setTitle(String title) {
        this.titleTextView.setText(title);
    }

    @Override
    public void setUnregisterButtonText(String unregisterButtonText) {
        unregisterButton.setText(unregisterButtonText);
    }



    @Override
    public void setUnregisterDescription(String unregisterDescription) {
        unregisterDescriptionTextView.setText(unregisterDescription);
    }

    @Override
    public void setPresenter(NXPSecondPasswordSetupContract.Presenter presenter) {
        this.setupPresenter = presenter;
    }

    @Override
    public View getView() {
        return this;
    }



    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {

            // Branches on view id. Only the three buttons given this listener in initView reach
            // it, and an unknown id does nothing.
            final int viewId = view.getId();

            if(viewId == R.id.nxp_second_password_setup_change_password_button) {

                setupPresenter.onChangeSecondPassword();
            } else if (viewId == R.id.nxp_second_password_setup_unregister_button) {

                setupPresenter.onUnregisterSecondPassword();
            } else if (viewId == R.id.closeBtn) {

                setupPresenter.onCancel();
            }
        }
    };
}
