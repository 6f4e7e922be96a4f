/*
 * Wraps an EditText so that one external listener gets its text-change events, along with the view
 * they came from. The widget registers itself as its own TextWatcher once XML inflation finishes,
 * and each callback is forwarded to the NXPTextWatcher held in the textWatcher field. Until
 * setTextWatcher is given a listener, edits are ignored.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 입력값 Watch 처리를 위해서 생성
 */
public class NXPEditText extends EditText implements TextWatcher {

    /**
     * Only one listener is held at a time; setTextWatcher replaces it, and null turns forwarding
     * off.
     */
    private NXPTextWatcher textWatcher;

    public NXPEditText(Context context) {
        super(context);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so an instance built in code with
        // a constructor never registers itself and never forwards.
        this.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (null != textWatcher) {
            // The widget itself is passed as the view, so one NXPTextWatcher can serve several
            // fields and tell them apart.
            textWatcher.onTextChanged(this, charSequence, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (null != textWatcher) {
            textWatcher.beforeTextChanged(this, charSequence, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (null != textWatcher) {
            textWatcher.afterTextChanged(this, editable);
        }
    }


    /**
     * Mirrors TextWatcher with an extra View parameter that holds the field that changed.
     */
    public interface NXPTextWatcher {
        void onTextChanged(View view, CharSequence charSequence, int start, int before, int count);

        void beforeTextChanged(View view, CharSequence charSequence, int start, int count, int after);

        void afterTextChanged(View view, Editable editable);
    }

    public void setTextWatcher(NXPTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
