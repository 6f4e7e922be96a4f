/*
 * A panel asking for a birthday, with a title, description text, a birthday field, a close button
 * and a confirm button that can be turned on or off. initView keeps the child views in fields and
 * hides the back button. The setters fill in text, attach listeners and toggle the confirm button,
 * and skip when a view is missing. The birthday field only changes through setBirthDay; its click
 * listener is exposed so a caller can react to taps and write a value back.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView descriptionTextView;
    private TextView birthDayText;
    private Button confirmButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        // The back button is only hidden, so it stays a local and no setter reaches it.
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        descriptionTextView = (TextView) findViewById(R.id.tvDesc);
        // The field is held as a TextView, so any TextView subclass under that id fits the cast.
        birthDayText = (TextView) findViewById(R.id.etBirthDay);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setConfirmButton(String string, OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setText(string);
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * A disabled button does not fire its click listener, so the caller controls when confirming
     * is possible.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * Only a click listener is attached; text changes reach the field through setBirthDay.
     */
    public void setOnBirthDayEditTextClickListener(OnClickListener listner) {
        if (birthDayText != null) {
            birthDayText.setOnClickListener(listner);
        }
    }

    public void setTitle(String string) {
        if (titleTextView != null) {
            titleTextView.setText(string);
        }
    }

    public void setDescriptionText(String string) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(string);
        }
    }

    public void setBirthDay(String string) {
        if (birthDayText != null) {
            birthDayText.setText(string);
        }
    }

}
