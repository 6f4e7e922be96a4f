/*
 * Provides a dimmed, translucent dialog shell whose title, message and two buttons come from any
 * layout that uses the shared view ids. The constructor inflates the given layout, looks up the
 * views and routes both buttons to this dialog's own click handler, so subclasses only pass a
 * layout id and may look up extra views afterwards. Callers set texts and listeners after
 * construction, and each button setter records that its button is in use and recomputes both
 * button backgrounds. Clicks are dispatched by view id to the stored listeners.
 */
package com.callalin.fo4.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.callalin.fo4.R;

public abstract class NFOBaseDialog extends Dialog implements View.OnClickListener{

    /**
     * Stored by the button setters and invoked by onClick with this dialog and a which value of 0.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private TextView titleTextView;
    private TextView messageTextView;
    private TextView positiveButton;
    private TextView negativeButton;
    private Context mContext;

    /**
     * Read by updateButtonBackground to choose between split and full-width backgrounds; once set
     * they stay true for the dialog's lifetime.
     */
    private boolean hasPositiveButton = false;
    private boolean hasNegativeButton = false;

    public NFOBaseDialog(Context context, int layoutResourceId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mContext = context;

        // A fresh LayoutParams replaces the window's attributes as a whole, so only the dim flag
        // and a 55% dim amount come from here.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.55f;

        Window window = getWindow();
        if (window != null) {
            window.setAttributes(layoutParams);
        }

        // The content must be set before initView, because findViewById searches only the inflated
        // layout.
        setContentView(layoutResourceId);

        initView();
        bindEvent();
    }

    /**
     * An id absent from the layout leaves its field null, and the public setters then return
     * without doing anything.
     */
    private void initView() {
        try {
            titleTextView = findViewById(R.id.title_textview);
            messageTextView = findViewById(R.id.message_textview);
            positiveButton = findViewById(R.id.positive_button);
            negativeButton = findViewById(R.id.negative_button);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindEvent() {
        if (positiveButton != null)
            positiveButton.setOnClickListener(this);

        if (negativeButton != null)
            negativeButton.setOnClickListener(this);
    }

    /**
     * A null listener is allowed; a positive click then does nothing, unlike a negative click,
     * which falls back to dismiss().
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (positiveButton == null)
            return;

        hasPositiveButton = true;

        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveListener = listener;

        updateButtonBackground();
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        if (positiveButton == null)
            return;

        hasPositiveButton = true;

        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resId);
        positiveListener = listener;

        updateButtonBackground();
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (negativeButton == null)
            return;

        hasNegativeButton = true;

        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeListener = listener;

        updateButtonBackground();
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        if (negativeButton == null)
            return;

        hasNegativeButton = true;

        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resId);
        negativeListener = listener;

        updateButtonBackground();
    }

    /**
     * Example: with both buttons set, positive gets the right-half background and negative the
     * left-half one; with only positive set, positive gets the full-width style. Both views are
     * dereferenced, so the layout has to provide both button ids.
     */
    private void updateButtonBackground() {
        if (hasNegativeButton)
            positiveButton.setBackgroundResource(R.drawable.selector_dialog_right_positive_btn);
        else
            positiveButton.setBackgroundResource(R.drawable.selector_dialog_positive_btn);

        if (hasPositiveButton)
            negativeButton.setBackgroundResource(R.drawable.selector_dialog_left_negative_btn);
        else
            negativeButton.setBackgroundResource(R.drawable.selector_dialog_negative_btn);
    }

    /**
     * Reveals the title view as well as setting its text, so a title appears only once a setter is
     * called.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleTextView == null)
            return;

        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        if (titleTextView == null)
            return;

        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(resId);
    }

    public void setMessage(CharSequence message) {
        if (messageTextView == null)
            return;

        messageTextView.setText(message);
    }

    public void setMessage(int resId) {
        if (messageTextView == null)
            return;

        messageTextView.setText(resId);
    }

    /**
     * The positive button never closes the dialog by itself, so its listener has to call dismiss()
     * when closing is wanted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive_button) {
            if (positiveListener != null)
                positiveListener.onClick(this, 0);
        } else if (id == R.id.negative_button) {
            if (negativeListener != null)
                negativeListener.onClick(this, 0);
            else
                dismiss();
        }
    }

    /**
     * If the context is not an Activity, the cast throws and the catch shows the dialog anyway; a
     * failure there is only logged.
     */
    @Override
    public void show() {
        // 다이얼로그를 띄우려는 Activity가 finish 상태면 Dialog를 띄우지 않는다.
        try {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            try {
                super.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
