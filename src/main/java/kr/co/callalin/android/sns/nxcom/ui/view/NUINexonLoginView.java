/*
 * A login form layout. initView finds the title, the containers, the ID and password input views
 * and five clickable views by id. It sets keyboard, input type and autofill on the two inputs and
 * hides the back button. Every clickable view gets the same shared click listener, which picks the
 * caller's handler by view id, so handlers stored later through the setter methods take effect
 * without registering again. Callers fill text, hints, errors and handlers through public setters
 * and read input back through getters; each one checks its view for null first, so a call made
 * before initView, or against a layout lacking that view, does nothing or returns a default.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.view.NXInputEditView;

public class NUINexonLoginView extends NUIRelativeLayout {

    private TextView titleTextView;
    private View topContainer;
    private View midContainer;
    private ImageButton closeButton;
    private NXInputEditView idInputView;
    private NXInputEditView passwordInputView;
    private Button loginButton;
    private View signUpLayout;
    private TextView signUpButtonTextView;
    private TextView searchIdButtonTextView;
    private TextView searchPwButtonTextView;

    /**
     * Handlers that the shared click listener calls by view id. Each stays null until its setter
     * runs, and while it is null that click does nothing.
     */
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener loginButtonClickListener;
    private View.OnClickListener signUpButtonClickListener;
    private View.OnClickListener searchIdButtonClickListener;
    private View.OnClickListener searchPwButtonClickListener;

    public NUINexonLoginView(Context context) {
        super(context);
    }

    public NUINexonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUINexonLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views are found by id, so this must run once the layout's children exist; the click
     * dispatcher below relies on the same ids.
     */
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);

        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        idInputView = findViewById(R.id.etIdInput);
        // ASCII-only keyboard, no full-screen extract editor, and an action key that moves on
        // (IME_ACTION_NEXT) rather than finishing, since the password field comes next.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        idInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Autofill hints are set only on API 26 (O) and later; on older devices these fields get
        // no autofill hints from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            idInputView.setAutofillHints("username");
            idInputView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        idInputView.setFocus();

        passwordInputView = findViewById(R.id.etPasswordInput);
        // Same keyboard flags as the ID field except IME_ACTION_DONE, as this is the last input;
        // the password text variation masks typed characters.
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordInputView.setAutofillHints("password");
            passwordInputView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        passwordInputView.setTransformationMethod();

        signUpLayout = findViewById(R.id.signup_layout);

        // INVISIBLE rather than GONE keeps the back button's space in the layout, so the views
        // around it stay where the layout places them; a layout without backBtn is skipped.
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }

        initClickableView();
    }

    /**
     * Each clickable view is optional. The ones present all share onSwallowClickListener, and each
     * reference is kept so the setters can change its text and enabled state later.
     */
    private void initClickableView() {
        closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }
        loginButton = findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }
        signUpButtonTextView = findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }
        searchIdButtonTextView = findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }
        searchPwButtonTextView = findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Visibility helpers for the two containers found in initView; a missing container is skipped.
     */
    private void setTopContainerVisibility(final int visibility) {
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
    }

    private void setMidContainerVisibility(int visibility) {
        if (midContainer != null) {
            midContainer.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String userId) {
        if (idInputView != null) {
            idInputView.setText(userId);
        }
    }

    /**
     * Returns an empty string, not null, when the ID view is missing, so callers can trim or
     * compare the result without a null check.
     */
    public String getIdText() {
        if (idInputView != null) {
            return idInputView.getText();
        }

        return "";
    }

    public void setIdErrorMessage(String message) {
        if (idInputView != null) {
            idInputView.setErrorMessage(message);
        }
    }

    public void setIdEditHint(String hint) {
        if (idInputView != null) {
            idInputView.setHint(hint);
        }
    }

    public void setIdEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(onEditorActionListener);
        }
    }

    public void setPasswordEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Unlike getPasswordText, this method and getPasswordTextEditable return null when the
     * password view is missing, so callers must check the result.
     */
    public Editable getPasswordEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getEditable();
        }

        return null;
    }


    public String getPasswordText() {
        if (passwordInputView != null) {
            return passwordInputView.getText();
        }

        return "";
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getTextEditable();
        }

        return null;
    }

    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * Shows the message on the password field only; ID errors go through setIdErrorMessage.
     */
    public void setErrorMessage(String message) {
        if (passwordInputView != null) {
            passwordInputView.setErrorMessage(message);
        }
    }

    public void setPasswordEditHint(String hint) {
        if (passwordInputView != null) {
            passwordInputView.setHint(hint);
        }
    }

    public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener textChangeListener) {
        if (idInputView != null) {
            idInputView.setListener(textChangeListener);
        }
    }

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener textChangeListener) {
        if (passwordInputView != null) {
            passwordInputView.setListener(textChangeListener);
        }
    }

    /**
     * The text is applied and the handler stored only if the button exists. Clicks still arrive
     * through onSwallowClickListener, which calls the stored handler. The sign-up and search
     * setters below work the same way.
     */
    public void setLoginButton(String text, OnClickListener onClickListener) {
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

    public void setSignUpVisibility(int visibility) {
        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    public void setSignUpButton(String title, OnClickListener onClickListener) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(title);
            signUpButtonClickListener = onClickListener;
        }
    }

    public void setSearchIdButton(String title, OnClickListener onClickListener) {
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(title);
            searchIdButtonClickListener = onClickListener;
        }
    }

    public void setSearchPwButton(String title, OnClickListener onClickListener) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(title);
            searchPwButtonClickListener = onClickListener;
        }
    }

    /**
     * Unlike the other setters, this one stores the handler even when closeBtn is missing; in that
     * case the handler is never called.
     */
    public void setOnCloseButtonClickListener(OnClickListener onClickListener) {
        closeButtonClickListener = onClickListener;
    }

    /**
     * One listener serves all five clickable views. It reads the clicked view's id and calls the
     * matching stored handler, so a view whose id matches none of these is ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            // Logs the id and view class of every click through ToyLog at debug level.
            ToyLog.d("onClick, id:" + id + ", class:" + v.getClass());
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if(id == R.id.nplogin_login_btn) {
                if (loginButtonClickListener != null) {
                    loginButtonClickListener.onClick(v);
                }
            } else if(id == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener != null) {
                    signUpButtonClickListener.onClick(v);
                }
            } else if(id == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener != null) {
                    searchIdButtonClickListener.onClick(v);
                }
            } else if(id == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener != null) {
                    searchPwButtonClickListener.onClick(v);
                }
            }
        }
    };
}
