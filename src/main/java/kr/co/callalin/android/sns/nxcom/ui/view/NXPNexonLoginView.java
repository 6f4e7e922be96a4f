/*
 * Login form view that looks up its title, ID and password inputs, buttons and containers by
 * resource id, sets up the two inputs, and offers null-guarded getters and setters so callers can
 * fill in text, hints, errors and listeners. Every clickable widget found in initClickableView
 * shares one NXClickListener. That listener dispatches on the clicked view's id to whichever
 * View.OnClickListener the caller stored through setLoginButton, setSignUpButton,
 * setSearchIdButton, setSearchPwButton or setOnCloseButtonClickListener. Listeners are read at
 * click time, so they may be set before or after the widgets are wired, and until then a click
 * does nothing. Widget fields stay null until initView assigns them, which is why each public
 * method checks its field first.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPNexonLoginView extends NXPRelativeLayout {

    private NXInputEditView passwordInputView;

    private NXInputEditView idInputView;

    private ImageButton closeButton;

    private View topContainer, signUpLayout;

    private View midContainer;

    private Button loginButton;

    private TextView searchIdButtonTextView, searchPwButtonTextView, signUpButtonTextView, titleTextView;

    /**
     * Caller-supplied click handlers; each stays null, and its click is ignored, until the
     * matching setter stores one.
     */
    private View.OnClickListener loginButtonClickListener;

    private View.OnClickListener signUpButtonClickListener;

    private View.OnClickListener searchIdButtonClickListener;

    private View.OnClickListener searchPwButtonClickListener;

    private View.OnClickListener closeButtonClickListener;

    public NXPNexonLoginView(Context context) {
        super(context);
    }

    /**
     * Finds the five clickable widgets and routes each one to onSwallowClickListener. A widget
     * missing from the layout leaves its field null, and every setter for it becomes a no-op.
     */
    private void initClickableView() {
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        loginButton = (Button) findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Applies the visibility only when initView found the container; otherwise the call is
     * ignored.
     */
    private void setMidContainerVisibility(int visibility) {
        if (midContainer != null) {
            midContainer.setVisibility(visibility);
        }
    }

    private void setTopContainerVisibility(int visibility) {
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
    }

    public void clearPasswordText() {

        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * Returns "" rather than null when the ID input is absent, so callers can use string methods
     * on the result without a check.
     */
    public String getIdText() {

        String text = "";

        if (idInputView != null) {
            text = idInputView.getText();
        }

        return text;
    }

    /**
     * Unlike the String getters, returns null when the password input is absent;
     * getPasswordTextEditable below follows the same rule but reads getTextEditable instead of
     * getEditable.
     */
    public Editable getPasswordEditable() {

        Editable editable = null;

        if (passwordInputView != null) {
            editable = passwordInputView.getEditable();
        }

        return editable;
    }

    public String getPasswordText() {

        String text = "";

        if (passwordInputView != null) {
            text = passwordInputView.getText();
        }

        return text;
    }

    public Editable getPasswordTextEditable() {

        Editable editable = null;

        if (passwordInputView != null) {
            editable = passwordInputView.getTextEditable();
        }

        return editable;
    }

    /**
     * Looks up the widgets, sets input defaults, then wires clicks. The two input views are
     * dereferenced without a null check, so the layout must contain etIdInput and etPasswordInput
     * or this throws NullPointerException.
     */
    @Override
    protected void initView() {

        titleTextView = (TextView) findViewById(R.id.title);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        // The ID input gets an ASCII-forcing keyboard with no fullscreen extract UI and a Done
        // action, the email-address input variation, and initial focus.
        idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
        // 기본 값 셋팅
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        idInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        idInputView.setFocus();

        passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
        // 기본 값 셋팅
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The password input shares the same IME options but uses the password variation plus the
        // transformation applied by NXInputEditView.setTransformationMethod.
        passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setTransformationMethod();

        signUpLayout = findViewById(R.id.signup_layout);

        // The back button, if present, is hidden with INVISIBLE rather than GONE, so it still
        // keeps its layout space.
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        initClickableView();
    }

    /**
     * Shows the message on the password input; errors meant for the ID field go through
     * setIdErrorMessage instead.
     */
    public void setErrorMessage(String message) {

        if (passwordInputView != null) {
            passwordInputView.setErrorMessage(message);
        }
    }

    public void setIdEditHint(String hint) {

        if (idInputView != null) {
            idInputView.setHint(hint);
        }
    }

    public void setIdEditorActionListener(TextView.OnEditorActionListener listener) {

        if (idInputView != null) {
            idInputView.setEditorActionListener(listener);
        }
    }


    public void setIdErrorMessage(String message) {

        if (idInputView != null) {
            idInputView.setErrorMessage(message);
        }
    }

    public void setIdText(String text) {

        if (idInputView != null) {
            idInputView.setText(text);
        }
    }

    public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener listener) {

        if (idInputView != null) {
            idInputView.setListener(listener);
        }
    }

    /**
     * Stores the listener only when the button exists, so a missing button drops both text and
     * listener. The click itself arrives through onSwallowClickListener, which forwards it to this
     * stored listener.
     */
    public void setLoginButton(String text, View.OnClickListener onClickListener) {

        if (loginButton != null) {
            loginButton.setText(text);
            loginButtonClickListener = onClickListener;
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {

        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    /**
     * Unlike the other button setters, stores the listener even when closeButton is absent and
     * sets no text.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        closeButtonClickListener = onClickListener;
    }

    public void setPasswordEditHint(String hint) {

        if (passwordInputView != null) {
            passwordInputView.setHint(hint);
        }
    }

    public void setPasswordEditorActionListener(TextView.OnEditorActionListener listener) {

        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(listener);
        }
    }

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {

        if (passwordInputView != null) {
            passwordInputView.setListener(listener);
        }
    }

    /**
     * Same pattern as setLoginButton: text and listener are kept only if the widget was found.
     */
    public void setSearchIdButton(String text, View.OnClickListener onClickListener) {

        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(text);
            searchIdButtonClickListener = onClickListener;
        }
    }

    public void setSearchPwButton(String text, View.OnClickListener onClickListener) {

        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(text);
            searchPwButtonClickListener = onClickListener;
        }
    }

    public void setSignUpButton(String text, View.OnClickListener onClickListener) {

        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(text);
            signUpButtonClickListener = onClickListener;
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the whole sign-up row.
     */
    public void setSignUpVisibility(int visibility) {

        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {

        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Single handler for all five clickable widgets. NXClickListener calls onSwallowClick, which
     * compares the view id against each resource id and passes the original view to the matching
     * stored listener, if any. Example: tapping nplogin_searchpw_btn without a prior
     * setSearchPwButton call only logs the id and class.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {

            int id = view.getId();
            ToyLog.d("onClick, id:" + id +", class:" + view.getClass());

            if (id == R.id.closeBtn) {

                if (closeButtonClickListener != null)
                    closeButtonClickListener.onClick(view);

            } else if (id == R.id.nplogin_login_btn) {

                if (loginButtonClickListener != null)
                    loginButtonClickListener.onClick(view);

            } else if (id == R.id.nplogin_join_btn) {

                if (signUpButtonClickListener != null)
                    signUpButtonClickListener.onClick(view);

            } else if (id == R.id.nplogin_searchid_btn) {

                if (searchIdButtonClickListener != null)
                    searchIdButtonClickListener.onClick(view);

            } else if (id == R.id.nplogin_searchpw_btn) {

                if (searchPwButtonClickListener != null)
                    searchPwButtonClickListener.onClick(view);

            }
        }
    };

    /**
     * Layout-inflation constructors just delegate to NXPRelativeLayout.
     */
    public NXPNexonLoginView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NXPNexonLoginView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
