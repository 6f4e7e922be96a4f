/*
 * Wraps the login-history screen: it inflates a layout holding a progress area and a content
 * container, and lets callers toggle the progress area and swap in the content view.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBinding;

public class NXPLoginHistoryView extends ConstraintLayout
{
    private NxpLoginHistoryViewBinding binding;

    public NXPLoginHistoryView(Context context)
    {
        super(context);

        setBinding(context);
    }

    private void setBinding(Context context)
    {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_view, null, false);
        addView(binding.getRoot());
    }

    /**
     * Expects one of the View visibility constants, such as View.VISIBLE or View.GONE.
     */
    public void setProgressVisibility(int visibility)
    {
        binding.flProgress.setVisibility(visibility);
    }

    /**
     * Clearing first means that after each call the container holds only the given view, including
     * removal of anything the layout itself had placed there.
     */
    public void replaceContentView(View contentView)
    {
        binding.flHistory.removeAllViews();
        binding.flHistory.addView(contentView);
    }

    public NxpLoginHistoryViewBinding getBinding()
    {
        return binding;
    }
}
