/*
 * Collects an email address, a six-digit numeric second password and its confirmation, plus a
 * terms agreement toggle, in order to register a second password. initView wires the buttons and
 * then calls initEditText to set up the three input fields. Every text change, the Done key and
 * the terms toggle rerun checkNextButtonEnabled, which enables the confirm button only when the
 * form is complete. The confirm button hands the three texts to the presenter. The presenter can
 * report problems through setEmailInvalidErrorMessage or setPasswordInvalidErrorMessage, and can
 * close the dialog through onDismiss.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

public class NXPSecondPasswordRegisterView extends NXPLinearLayout implements NXPSecondPasswordRegisterContract.View {

    /**
     * The password fields are capped at this length. A password also counts as complete at this
     * length, which is when the soft keyboard is toggled.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_PASSWORD = 6;

    private NXPSecondPasswordRegisterContract.Presenter registerPresenter;
    private NXPSecondPasswordDialog secondPasswordDialog;

    private TextView titleTextView;
    private TextView termsTitleTextView;
    private NXInputEditView emailInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private Button confirmButton;
    private Button agreeTermsButton;
    private Button showTermsButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private LinearLayout termsLayout;


    public NXPSecondPasswordRegisterView(Context context) {
        super(context);
    }

    public NXPSecondPasswordRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordRegisterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_register_view, null);
    }

    private void checkNextButtonEnabled() {

        String email = emailInputEditView.getText();
        String password = passwordInputEditView.getText();
        String confirmPassword = confirmPasswordInputEditView.getText();
        boolean isChecked = (boolean) agreeTermsButton.getTag();

        // Since the filter caps input at that length, this means the field is full. A matching
        // confirmation is not checked here; that is left to the presenter.
        if (isChecked && NXStringUtil.isNotNull(email)
                && NXStringUtil.isNotNull(password) && password.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD
                && NXStringUtil.isNotNull(confirmPassword) && confirmPassword.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }

    }

    /**
     * Switches the soft input through the window token of the given view with the SHOW_FORCED
     * flag, using toggleSoftInputFromWindow.
     */
    private void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {

            final int viewId = view.getId();

            if (viewId == R.id.nxp_second_password_register_confirm) {
                // Hands the current texts of all three fields to the presenter, in the order
                // email, password, confirmation.
                registerPresenter.onRegisterSecondPassword(emailInputEditView.getText(), passwordInputEditView.getText(), confirmPasswordInputEditView.getText());

            } else if (viewId == R.id.nxp_second_password_register_agree_terms) {
                // The agreement state is stored as a Boolean in the button's tag. Flipping it also
                // swaps the checkbox drawable and rechecks the confirm button, so unticking the
                // box disables the button again.
                boolean isChecked = (boolean)view.getTag();
                isChecked = ! isChecked;
                view.setTag(isChecked);
                if (isChecked)
                    view.setBackgroundResource(R.drawable.terms_agreement_checkbox_selector);
                else
                    view.setBackgroundResource(R.drawable.terms_disagreement_checkbox_selector);

                checkNextButtonEnabled();

            } else if (viewId == R.id.nxp_second_password_register_show_terms) {
                registerPresenter.showTerms();

            } else if (viewId== R.id.closeBtn) {
                // The close button and the system back key both end in the presenter's onCancel.
                registerPresenter.onCancel();
            }
        }
    };

    /*
    비밀번호 입력이 완료되면 키보드를 숨기고 확인 버튼 상태를 갱신함.
     */
    public class NXPRegisterPasswordTextWatcher implements TextWatcher {
        /**
         * The field this watcher is attached to; its window token is used for the keyboard call.
         */
        private NXInputEditView editText ;
        public NXPRegisterPasswordTextWatcher(NXInputEditView editText) {
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reaching exactly six characters, the most the length filter allows, counts as
            // finished input. The button check runs on every change, so deleting a digit disables
            // the button again.
            if (s.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD)
                hideSoftKeyboard(editText);

            checkNextButtonEnabled();

        }
    }


    private void initEditText() {

        // One LengthFilter array is shared by both password fields. It drops input beyond six
        // characters, so typing a seventh digit leaves the text unchanged.
        final InputFilter filters[] = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_PASSWORD);

        // Shared by both password fields. Whichever field changes, the error is cleared on the
        // confirmation field, because setPasswordInvalidErrorMessage shows password errors there.
        final NXInputEditView.NPTextChangedListener onTextChangedListener = new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //최대 길이 미만일 때 오류 메시지를 숨김
                if (s.length() <= INPUT_FILTER_MAX_LENGTH_PASSWORD-1) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
                }
            }
        };

        // Handles only the Done action, and returns true so the default handling is skipped; any
        // other action returns false and passes through.
        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkNextButtonEnabled();
                    hideSoftKeyboard(v);
                    return true;
                }

                return false;
            }
        };

        emailInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_email);
        emailInputEditView.setMessageAreaTextViewVisibility(View.GONE);    //hide error message
        // The email field and both password fields use the same IME options, so Done reaches
        // editorActionListener from any of the three.
        emailInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        emailInputEditView.setEditorActionListener(editorActionListener);
        emailInputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNextButtonEnabled();
            }
        });
        // Email input is capped at 100 characters, separately from the six-character password cap.
        InputFilter emailFilters[] = new InputFilter[1];
        emailFilters[0] = new InputFilter.LengthFilter(100);
        emailInputEditView.setFilter(emailFilters);
        emailInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the email clears an error shown by setEmailInvalidErrorMessage.
                emailInputEditView.setErrorMessage("");
                emailInputEditView.setMessageAreaTextViewVisibility(View.GONE);
            }
        });

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_password);
        passwordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        // Gives a numeric keypad with the digits masked.
        passwordInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        passwordInputEditView.setFilter(filters);
        passwordInputEditView.setEditorActionListener(editorActionListener);
        // Each password field gets its own watcher instance, which holds that field for the
        // keyboard call.
        passwordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(passwordInputEditView));
        passwordInputEditView.setListener(onTextChangedListener);

        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_confirm_password);
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmPasswordInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        confirmPasswordInputEditView.setFilter(filters);
        confirmPasswordInputEditView.setEditorActionListener(editorActionListener);
        confirmPasswordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(confirmPasswordInputEditView));
        confirmPasswordInputEditView.setListener(onTextChangedListener);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        termsTitleTextView = (TextView) findViewById(R.id.nxp_second_password_register_terms_title);
        confirmButton = (Button) findViewById(R.id.nxp_second_password_register_confirm);
        confirmButton.setOnClickListener(onClickListener);

        agreeTermsButton = (Button) findViewById(R.id.nxp_second_password_register_agree_terms);
        // The tag must hold a Boolean before initEditText adds the text watchers, because they
        // call checkNextButtonEnabled, which unboxes it.
        agreeTermsButton.setTag(false);
        agreeTermsButton.setOnClickListener(onClickListener);

        showTermsButton = (Button) findViewById(R.id.nxp_second_password_register_show_terms);
        showTermsButton.setOnClickListener(onClickListener);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        // INVISIBLE keeps the back button's space in the layout, and the button gets no listener.
        backImageButton.setVisibility(INVISIBLE);
        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        closeImageButton.setOnClickListener(onClickListener);

        termsLayout = (LinearLayout) findViewById(R.id.nxp_second_password_register_terms_layout);

        initEditText();

    }

    @Override
    public void onBackPressed() {
        registerPresenter.onCancel();
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void setConfirmButtonEnabled(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    @Override
    public void setConfirmButtonText(String confirmButtonText) {
        confirmButton.setText(confirmButtonText);
    }

    @Override
    public void setConfirmPasswordInputEditTextHint(String confirmPasswordEditTextHint) {
        confirmPasswordInputEditView.setHint(confirmPasswordEditTextHint);
    }

    @Override
    public void setEmailId(String emailId) {
        // Fills the field only when a presenter is already set and NXStringUtil.isNull does not
        // report the address. Otherwise the field keeps its current text.
        if (registerPresenter != null && !NXStringUtil.isNull(emailId))
            emailInputEditView.setText(emailId);
    }

    @Override
    public void setEmailInputEditTextHint(String emailEditTextHint) {
        emailInputEditView.setHint(emailEditTextHint);
    }

    @Override
    public void setEmailInvalidErrorMessage(String invalidEmailErrorMessage) {
        // The message area is made visible here because initEditText starts it as GONE.
        emailInputEditView.setMessageAreaTextViewVisibility(View.VISIBLE);
        emailInputEditView.setErrorMessage(invalidEmailErrorMessage);
    }

    @Override
    public void setEmailTextEditable(boolean editable) {
        emailInputEditView.setEditable(editable);
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException unless the fragment is an NXPSecondPasswordDialog;
        // the dialog stored here is the one onDismiss closes.
        this.secondPasswordDialog = (NXPSecondPasswordDialog)fragment;
    }

    @Override
    public void setPasswordInputEditTextHint(String passwordEditTextHint) {
        passwordInputEditView.setHint(passwordEditTextHint);
    }

    @Override
    public void setPasswordInvalidErrorMessage(String invalidPasswordErrorMessage) {
        // Password errors appear under the confirmation field, not the password field. The shared
        // text listener clears them once either password field drops below six characters.
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.VISIBLE);
        confirmPasswordInputEditView.setErrorMessage(invalidPasswordErrorMessage);
    }

    @Override
    public void setTermsAgreementStatus(boolean isAgreed) {
        // Stores the state that the next checkNextButtonEnabled run and the toggle's flip will
        // read; the checkbox drawable is not changed here.
        agreeTermsButton.setTag(isAgreed);
    }

    @Override
    public void setTermsLayoutVisibility(int visibility) {
        termsLayout.setVisibility(visibility);
    }

    @Override
    public void setTermsTitle(String termsTitle) {
        termsTitleTextView.setText(termsTitle);
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setPresenter(NXPSecondPasswordRegisterContract.Presenter presenter) {
        this.registerPresenter = presenter;
    }

    @Override
    public View getView() {
        return this;
    }

}
