/*
 * Builds a login-history alert view by inflating its data-bound layout, attaching that layout's
 * root as a child, and handing the alert type to the binding so the layout's expressions can read
 * it.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryAlertViewBinding;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

public class NXPLoginHistoryAlertView extends ConstraintLayout
{
    private NxpLoginHistoryAlertViewBinding binding;

    public NXPLoginHistoryAlertView(@NonNull Context context, NXPLoginHistoryAlertType loginHistoryAlertType)
    {
        super(context);

        setBinding(context, loginHistoryAlertType);
    }

    private void setBinding(@NonNull Context context, NXPLoginHistoryAlertType loginHistoryAlertType)
    {
        // Inflating with no parent and attachToRoot false returns an unattached root, so the
        // addView call on the next line is what places it inside this layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_alert_view, null, false);
        addView(binding.getRoot());
        binding.setLoginHistoryAlertType(loginHistoryAlertType);
    }
}
