/*
 * Provides a list row with a text label, an on/off switch and a caller-assigned position. initView
 * finds the label and switch and attaches an internal listener to the switch. That listener passes
 * each checked change, together with the row's current position, to the CheckedChangedListener set
 * by the caller. The position starts at -1 until it is assigned.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListSwitchItem extends NXPLinearLayout {

    private TextView textView;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch switchButton;
    private int position;

    private CheckedChangedListener checkedChangeListener;

    public NXPSimpleListSwitchItem(Context context) {
        super(context);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // -1 means that no position has been assigned, and that value is passed on with any change
        // that comes before setPosition.
        position = -1;
        textView = (TextView) findViewById(R.id.simple_listview_text);
        switchButton = (Switch) findViewById(R.id.simple_listview_right_switch_icon);
        // Unlike the label, the switch is not checked for null, so the layout must contain this
        // id.
        switchButton.setOnCheckedChangeListener(innerCheckedChangeListener);
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public CharSequence getText() {
        if (textView != null) {
            return textView.getText();
        }
        return "";
    }

    public void setChecked(boolean checked) {
        if (switchButton != null) {
            // CompoundButton also fires its change listener when the state is changed from code,
            // so this reaches the caller's listener whenever the state really flips.
            switchButton.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch is enabled or disabled; super is not called, so the row's own enabled
        // state stays unchanged.
        if (switchButton != null) {
            switchButton.setEnabled(enabled);
        }
    }


    private final CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkedChangeListener != null) {
                // The position is read when the change happens, so rows that are reused and given
                // a new position report the new one.
                checkedChangeListener.onCheckedChanged(buttonView, isChecked, position);
            }
        }
    };

    public interface CheckedChangedListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean checked, int position);
    }

    public void setOnCheckedChangeListener(NXPSimpleListSwitchItem.CheckedChangedListener listener) {
        checkedChangeListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
