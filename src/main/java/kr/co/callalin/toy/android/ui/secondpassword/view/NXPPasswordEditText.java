/*
 * Edit text that passes two keys on to listeners. Back is caught in onKeyPreIme before the soft
 * keyboard handles it, and enter is caught on key release. Each key is consumed only when its
 * listener is set; otherwise the default EditText handling runs.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field that reports the back key pressed while the keyboard is up, and the enter key.
 */
public class NXPPasswordEditText extends AppCompatEditText {

    public interface OnBackPressListener {
        void onBackPress();
    }

    public interface OnEnterKeyEventListener {
        void onEnterKeyEvent();
    }

    private OnBackPressListener onBackPressListener;
    private OnEnterKeyEventListener onEnterKeyEventListener;

    public NXPPasswordEditText(Context context) {
        super(context);
    }

    public NXPPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    public void setOnEnterKeyEventListener(OnEnterKeyEventListener onEnterKeyEventListener) {
        this.onEnterKeyEventListener = onEnterKeyEventListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP fires, so one press calls the listener once and not on both down and up.
        // Returning true keeps the input method from handling back, so the keyboard stays up
        // unless the listener closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackPressListener != null) {
            onBackPressListener.onBackPress();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any action on the enter key is handled at release. With no listener set, enter goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && onEnterKeyEventListener != null) {
            onEnterKeyEventListener.onEnterKeyEvent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
