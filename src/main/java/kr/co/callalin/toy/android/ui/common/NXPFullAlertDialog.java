/*
 * Builds a full-screen alert dialog whose content view is an NXPFullAlertView inflated from a
 * layout. The constructor installs that view through setAlertView. It also wires the view's
 * positive, negative and close buttons, so that each one first calls the matching listener stored
 * in the NUIAlertDialog base and then dismisses the dialog. onCreate stretches the window to fill
 * the screen.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.toy.android.ui.common.view.NXPFullAlertView;

public class NXPFullAlertDialog extends NUIAlertDialog {
    public NXPFullAlertDialog(Context context) {
        // The public constructor always uses the full-screen dialog theme; subclasses can pick
        // another theme through the protected constructor.
        this(context, R.style.ToyDialogThemeFullScreen);
    }

    protected NXPFullAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getContext() is used instead of the argument, so the view is inflated with the dialog's
        // themed context.
        NXPFullAlertView alertView = createAlertView(getContext());
        setAlertView(alertView);
    }

    protected NXPFullAlertView createAlertView(Context context) {

        // The cast needs the layout's root element to be an NXPFullAlertView; any other root
        // throws ClassCastException here.
        NXPFullAlertView fullAlertView = (NXPFullAlertView) View.inflate(context, R.layout.nui_alert_dialog_full, null);
        fullAlertView.setPositiveButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The listener is fetched from the base class at click time, so a listener set
                // after construction still takes effect.
                if (getPositiveBtnClickListener() != null) {
                    getPositiveBtnClickListener().onClick(v);
                }
                // The dialog is dismissed after every positive click, whether or not a listener is
                // set.
                dismiss();
            }
        });
        fullAlertView.setNegativeButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (getNegativeBtnClickListener() != null) {
                    getNegativeBtnClickListener().onClick(v);
                }
                dismiss();
            }
        });
        fullAlertView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (null != getCancelListener()) {
                    // The close button reports a cancel to the cancel listener rather than a
                    // negative click, and then dismisses the same way.
                    getCancelListener().onCancel(NXPFullAlertDialog.this);
                }
                dismiss();
            }
        });
        return fullAlertView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null) {
            // Runs after super.onCreate so the full-size layout is applied to the window that the
            // base has set up.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
