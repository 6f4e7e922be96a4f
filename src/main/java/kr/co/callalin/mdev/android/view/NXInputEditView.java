/*
 * Wraps an EditText with a clear button and a message line in a custom relative layout, and passes
 * most text, input and keyboard settings straight to the inner EditText. initView looks up the
 * child views and must run before the other methods, since almost every method dereferences the
 * fields it assigns. An internal TextWatcher shows the clear button only while the field holds
 * text, and passes each change to the single optional NPTextChangedListener. Tapping the clear
 * button empties the field, which fires that watcher again.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

@Deprecated
public class NXInputEditView extends NUIRelativeLayout {

    private RelativeLayout editTextContainer;
    /**
     * Public, so callers can reach the inner field directly; it is null until initView assigns it.
     */
    public EditText editText;
    protected ImageButton rightButton;
    private TextView messageAreaTextView;

    Context mContext;

    /**
     * Fed by textWatcherInput; setListener replaces it, and null stops forwarding.
     */
    NPTextChangedListener mListener = null;

    public NXInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void initView() {
        // The ids must exist in the inflated layout; if clear_btn is missing, rightButton is null
        // and the setVisibility call below throws.
        editTextContainer = (RelativeLayout) findViewById(R.id.edit_text_container);
        editText = (EditText) findViewById(R.id.common_edit_text);
        rightButton = (ImageButton) findViewById(R.id.clear_btn);
        // Hidden at start; from here on the watcher decides visibility from the text length.
        rightButton.setVisibility(GONE);
        messageAreaTextView = (TextView) findViewById(R.id.tvMessageArea);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires textWatcherInput, which reports the change to mListener
                // and hides the button; the next line also hides it directly.
                editText.setText("");
                rightButton.setVisibility(GONE);
            }
        });
        // Registered only after rightButton is assigned, because the watcher touches it on every
        // change.
        editText.addTextChangedListener(textWatcherInput);
    }

    public void setKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public Editable getTextEditable() {
        return editText.getText();
    }

    public void setText(CharSequence contents) {
        editText.setText(contents);
    }

    public void clearText() {
        editText.getText().clear();
    }

    public void setFocus() {
        editText.requestFocus();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setFilters(InputFilter[] filter) {
        editText.setFilters(filter);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setTransformationMethod() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setImeOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setPrivateImeOptions(String contents) {
        editText.setPrivateImeOptions(contents);
    }

    /**
     * Same effect as setFilters: both replace the field's whole filter array.
     */
    public void setFilter(InputFilter[] filter) {
        editText.setFilters(filter);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setTextColorHint(int color) {
        editText.setHintTextColor(color);
    }

    /**
     * Applies the background to the inner container, not to this layout. A background drawable can
     * replace a view's padding with its own, so the four container paddings are read first and set
     * back afterwards. For example, 12/8/12/8 stays 12/8/12/8.
     */
    @Override
    public void setBackgroundResource(int resId) {
        int paddingBottom = editTextContainer.getPaddingBottom();
        int paddingTop = editTextContainer.getPaddingTop();
        int paddingRight = editTextContainer.getPaddingRight();
        int paddingLeft = editTextContainer.getPaddingLeft();
        editTextContainer.setBackgroundResource(resId);
        editTextContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setErrorMessage(String message) {
        messageAreaTextView.setText(message);
    }

    /**
     * These getters report the inner EditText's padding, not this layout's own padding.
     */
    public int getPaddingLeft() {
        return editText.getPaddingLeft();
    }

    public int getPaddingRight() {
        return editText.getPaddingRight();
    }

    public int getPaddingTop() {
        return editText.getPaddingTop();
    }

    public int getPaddingBottom() {
        return editText.getPaddingBottom();
    }

    /**
     * Runs on every edit, including setText and clearText calls made in code.
     */
    TextWatcher textWatcherInput = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(mListener != null){
                mListener.onTextChanged(s, start, before, count);
            }
            // Trace: typing a into an empty field gives length 1, so the button shows; deleting it
            // gives length 0, so the button hides.
            if (s.length() > 0) {
                rightButton.setVisibility(VISIBLE);
            } else {
                rightButton.setVisibility(GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Adds a watcher beside textWatcherInput rather than replacing it, so the clear-button
     * behaviour is kept.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setMessageAreaTextViewVisibility(int visibility) {
        messageAreaTextView.setVisibility(visibility);
    }

    /**
     * Sets focusability and clickability of the field, and clickability of the button, together;
     * the button background becomes the check drawable for true and false alike.
     */
    public void setEditable(boolean isEditable) {
        editText.setFocusable(isEditable);
        editText.setFocusableInTouchMode(isEditable);
        editText.setClickable(isEditable);
        rightButton.setClickable(isEditable);
        rightButton.setBackgroundResource(R.drawable.ic_check);
    }

    public int getTextLength() {
        return editText.getText().length();
    }

    public Editable getEditable() {
        return editText.getText();
    }

    @Override
    @RequiresApi(26)
    public void setAutofillHints(@Nullable String... autofillHints) {
        // The null check drops calls that arrive before initView has assigned editText.
        if (editText != null) {
            editText.setAutofillHints(autofillHints);
        }
    }

    @Override
    @RequiresApi(26)
    public void setImportantForAutofill(int mode) {
        if (editText != null) {
            editText.setImportantForAutofill(mode);
        }
    }

    public void setListener(NPTextChangedListener listener) {
        mListener = listener;
    }

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
