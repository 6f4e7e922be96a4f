/*
 * Shows an alert dialog whose content is either a data-bound layout or a bare progress spinner.
 * The constructor inflates the binding and hands it the dialog. Builder methods write the title,
 * message and button texts into that binding and wire its two buttons. onCreate then picks the
 * content view. createProgressDialog sets progressView before the dialog is created, so onCreate
 * shows the ProgressBar instead of the bound layout.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;

import viewbinding.NXPAlertDialogV2Binding;

import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPAlertDialogV2 extends NXPAlertDialog {

    /**
     * Inflated with no parent for every dialog; it becomes the content view in onCreate unless
     * progressView is set.
     */
    protected NXPAlertDialogV2Binding binding;

    /**
     * Non-null only for dialogs made by createProgressDialog; when set, it replaces the bound
     * layout entirely.
     */
    private View progressView;

    protected NXPAlertDialogV2(Context context) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_alert_dialog_v2, null, false);
        // Gives the layout a reference to this dialog so its binding expressions can reach it.
        binding.setDialog(this);
    }

    public static NXPAlertDialogV2 createProgressDialog(Context context) {
        NXPAlertDialogV2 dialog = new NXPAlertDialogV2(context);
        dialog.progressView = new ProgressBar(context);
        dialog.setCancelable(false);
        // A transparent window background leaves only the spinner visible. Because the dialog is
        // not cancelable, back presses and outside taps do not close it, so the caller must
        // dismiss it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, so a progressView assigned any time before then
        // wins over the bound layout.
        setContentView(progressView != null ? progressView : binding.getRoot());
        getWindow().setGravity(Gravity.CENTER);
    }


    public static class Builder {
        /**
         * The builder wraps one dialog made up front. Every setter changes that dialog at once,
         * and create and show both return this same instance.
         */
        private final NXPAlertDialogV2 instance;

        public Builder(Context context) {
            instance = new NXPAlertDialogV2(context);
        }

        public NXPAlertDialogV2 create() {
            return instance;
        }

        public Builder setCancelable(boolean cancelable) {
            instance.setCancelable(cancelable);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            // Any CharSequence is converted to a plain String; styling spans are dropped.
            instance.binding.setMessage(message == null ? null : message.toString());
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener onClickListener) {
            // The text must be a String at runtime, because this cast throws ClassCastException
            // for other CharSequence types, unlike setMessage.
            instance.binding.setNegativeText((String) text);
            instance.binding.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    // Dismisses after the caller's listener runs, and the listener may be null;
                    // the dialog closes in both cases.
                    instance.dismiss();
                }
            });
            return this;
        }

        public Builder setOnCancelListener(final DialogInterface.OnCancelListener onCancelListener) {
            instance.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final View.OnClickListener onClickListener) {
            instance.binding.setPositiveText((String) text);
            instance.binding.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    instance.dismiss();
                }
            });
            return this;
        }

        public Builder setTitle(CharSequence title) {
            instance.binding.setTitle((String) title);
            return this;
        }

        public NXPAlertDialogV2 show() {
            instance.show();
            return instance;
        }
    }
}
