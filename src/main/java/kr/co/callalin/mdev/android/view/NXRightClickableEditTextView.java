/*
 * Lays out an EditText with a caller-defined action button and a message line in a custom relative
 * layout, and passes most settings straight to the inner EditText. initView looks up the child
 * views and attaches a text watcher that only forwards changes to the optional
 * NPTextChangedListener. It also switches the field's surrounding background between focused and
 * unfocused drawables as focus moves. The right button does nothing until setRightButtonListener
 * is called. getTextToBytes returns the entry as bytes and empties the field in the same call.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.util.NXByteUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;

public class NXRightClickableEditTextView extends NUIRelativeLayout {

    private RelativeLayout editTextContainer;
    private LinearLayout editTextContent;

    public EditText editText;
    protected Button rightButton;
    private TextView messageAreaTextView;

    Context mContext;

    NPTextChangedListener mListener = null;

    public NXRightClickableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Must run before the other methods, since they all use the fields assigned here.
     */
    protected void initView() {
        editTextContainer = findViewById(R.id.nxp_common_edit_text_container);
        editTextContent = findViewById(R.id.nxp_common_edit_text_layout);
        editText = findViewById(R.id.nxp_common_edit_text);
        rightButton = findViewById(R.id.nxp_common_edit_text_right_btn);
        messageAreaTextView = findViewById(R.id.nxp_common_edit_text_tvMessageArea);
        editText.addTextChangedListener(textWatcherInput);
        // A later setOnFocusChangeListener on editText replaces this listener, and the background
        // would then stop switching.
        editText.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

                // The drawable goes on editTextContent, the layout around the field, not on the
                // field itself or on editTextContainer.
                if(hasFocus) {
                    editTextContent.setBackgroundResource(R.drawable.bg_edit_text_focused);
                } else {
                    editTextContent.setBackgroundResource(R.drawable.bg_edit_text_not_focused);
                }
            }
        });
    }

    public void setKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * The button has no click handler until this is called; a later call replaces the earlier
     * handler.
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Reading consumes the entry: the field is cleared here, so a second call sees an empty field
     * and passes a zero-length array to the conversion. Clearing fires the text watcher, so
     * mListener hears the deletion as well.
     */
    public byte[] getTextToBytes() {
        byte[] bytes;
        Editable tempEditable = editText.getText();
        char[] charArray = new char[tempEditable.length()];
        // Copies indices 0 to length-1; for a field holding abc, the array becomes a, b, c.
        tempEditable.getChars(0, tempEditable.length(), charArray, 0);
        // Runs before the conversion, so the field is already empty even if charArrayToBytes
        // throws.
        tempEditable.clear();
        bytes = NXByteUtil.charArrayToBytes(charArray);
        // Overwrites the temporary copy with zeros after conversion, so the characters do not stay
        // in that array.
        Arrays.fill(charArray, (char) 0);
        return bytes;
    }

    public void setText(CharSequence contents) {
        editText.setText(contents);
    }

    public void clearText() {
        editText.getText().clear();
    }

    public void setRightButtonText(CharSequence contents) {
        rightButton.setText(contents);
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
     * Applies resId to editTextContainer and then restores its four paddings, since a background
     * drawable can replace a view's padding with its own. For paddings 16, 10, 16, 10, those same
     * values are set back after the swap.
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
     * These getters report the inner EditText's padding rather than this layout's own.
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
     * Only forwards onTextChanged; this view has no clear button to show or hide.
     */
    TextWatcher textWatcherInput = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(mListener != null) mListener.onTextChanged(s, start, before, count);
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

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setMessageAreaTextViewVisibility(int visibility) {
        messageAreaTextView.setVisibility(visibility);
    }

    /**
     * Changes only the field's focusability and clickability; the right button stays clickable.
     */
    public void setEditable(boolean isEditable) {
        editText.setFocusable(isEditable);
        editText.setFocusableInTouchMode(isEditable);
        editText.setClickable(isEditable);
    }

    public int getTextLength() {
        return editText.getText().length();
    }

    /**
     * Only one listener is kept at a time; null stops forwarding.
     */
    public void setListener(NPTextChangedListener listener) {
        mListener = listener;
    }

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
