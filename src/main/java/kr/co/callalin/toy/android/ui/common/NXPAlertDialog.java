/*
 * Builds a title-less dialog around an inflated alert layout and exposes it through a Builder. The
 * constructor inflates the layout and keeps it in two roles: as the NXPAlertViewInterface that
 * receives the message and button settings, and as the view to show. The Builder forwards each
 * setter to private dialog methods. onCreate attaches whichever view is current at that point, so
 * setView must be called before the dialog is first shown.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.callalin.npaccount.R;

/**
 * Alert dialog of the SDK: a message with a positive and an optional negative button, shown in
 * an alert view. Each button runs its listener and then closes the dialog.
 */
public class NXPAlertDialog extends Dialog {

    /**
     * This always stays the inflated layout, even after setView replaces the view that is shown,
     * so Builder setters keep writing to it.
     */
    private final NXPAlertViewInterface alertView;
    /**
     * The view that onCreate attaches; it starts as the alert layout.
     */
    private View contentView;

    protected NXPAlertDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, which happens later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.nxp_scrollable_alert_view, null);
        // The cast requires the layout's root view to implement NXPAlertViewInterface; otherwise
        // construction throws ClassCastException.
        alertView = (NXPAlertViewInterface) view;
        contentView = view;
        // Until a positive button is set, it keeps the layout's text and just closes the dialog.
        setPositiveButton(null, null);
    }

    /**
     * Shows the given view in place of the alert view.
     */
    public void setView(View view) {
        contentView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, before the first show, so a setView call after that does not change
        // what is shown.
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the alert layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setMessage(CharSequence message) {
        // Null is passed through as null, because calling toString on it would throw.
        alertView.setMessage(message == null ? null : message.toString());
    }

    /**
     * Each call replaces the previous wrapper, so only the last listener given is run.
     */
    private void setPositiveButton(CharSequence text, final View.OnClickListener onClickListener) {
        alertView.setPositiveButtonText(text == null ? null : text.toString());
        alertView.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                // Dismiss runs after the caller's listener, so the listener still sees the dialog
                // showing; if the listener throws, dismiss is skipped.
                dismiss();
            }
        });
    }

    /**
     * Unlike the positive button, this is never called by the constructor; the negative button
     * gets a listener only through the Builder.
     */
    private void setNegativeButton(CharSequence text, final View.OnClickListener onClickListener) {
        alertView.setNegativeButtonText(text == null ? null : text.toString());
        alertView.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * Fills one dialog; create() and show() return it.
     */
    public static class Builder {
        /**
         * One dialog per Builder: create and show return the same instance, so calling both acts
         * on a single dialog.
         */
        private final NXPAlertDialog dialog;

        public Builder(Context context) {
            dialog = new NXPAlertDialog(context);
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener onClickListener) {
            dialog.setPositiveButton(text, onClickListener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener onClickListener) {
            dialog.setNegativeButton(text, onClickListener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Returns the dialog without showing it; its onCreate runs on the first show.
         */
        public NXPAlertDialog create() {
            return dialog;
        }

        public NXPAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
