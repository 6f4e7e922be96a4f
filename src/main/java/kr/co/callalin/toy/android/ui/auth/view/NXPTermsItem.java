/*
 * Wraps one terms row, made of a title, a checkbox and a view-terms button, behind setters that
 * reach the child views found in initView. Most setters skip their work when their child view was
 * not found.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core_ktx.core.utils.NXPResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPTermsItem extends NXPLinearLayout{
    private LinearLayout termsItemLinearLayout;
    private TextView termsTitleTextView;
    private Button viewTermsButton;
    private CheckBox checkBoxButton;

    public NXPTermsItem(Context context) {
        super(context);
    }

    public NXPTermsItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NXPTermsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        termsItemLinearLayout = findViewById(R.id.npterms_item);
        termsTitleTextView = findViewById(R.id.npterms_item_title);
        viewTermsButton = findViewById(R.id.npterms_item_view);
        checkBoxButton = findViewById(R.id.npterms_item_checkbox);
    }

    public void setCheckBoxChecked(boolean isChecked) {
        if (checkBoxButton != null) {
            checkBoxButton.setChecked(isChecked);
        }
    }

    /**
     * The cast requires the row's layout params to be LinearLayout params, so the row's parent
     * must be a LinearLayout.
     */
    public void setLayoutMarginBottom(int margin) {
        if (termsItemLinearLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)termsItemLinearLayout.getLayoutParams();
            params.bottomMargin = margin;
            termsItemLinearLayout.setLayoutParams(params);
        }
    }

    /**
     * The listener is attached to the checkbox itself, so it also fires for changes made in code
     * through setCheckBoxChecked.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (checkBoxButton != null) {
            checkBoxButton.setOnCheckedChangeListener(listener);
        }
    }

    public void setOnTermsViewButtonClickListener(View.OnClickListener listener) {
        if (viewTermsButton != null) {
            viewTermsButton.setOnClickListener(listener);
        }
    }

    /**
     * Disabling greys the title and clears the checkbox. Because setChecked notifies the
     * OnCheckedChangeListener when the state actually changes, disabling a checked row reports an
     * uncheck. Enabling restores the normal black colour but leaves the box unchecked.
     */
    public void setTermsItemEnabled(boolean isEnabled) {
        checkBoxButton.setEnabled(isEnabled);
        if (isEnabled) {
            termsTitleTextView.setTextColor(NXPResourcesUtil.INSTANCE.getColorByResId(getContext(), R.color.nxp_color_black_normal));
        } else{
            termsTitleTextView.setTextColor(Color.GRAY);
            setCheckBoxChecked(false);
        }
    }

    public void setTermsTitle(String title) {
        if (termsTitleTextView != null) {
            termsTitleTextView.setText(title);
        }
    }
}
