/*
 * A single terms row. initView binds the title, check box and view button, and the setters forward
 * text, listeners and check state to those views. Most setters skip a view that was not found.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;

public class NUITermsViewItem extends NUIConstraintLayout {

	private Button viewTermsButton;
	private TextView termsTitleTextView;
	private CheckBox checkBoxButton;

	public NUITermsViewItem(Context context) {
		super(context);
	}

	public NUITermsViewItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NUITermsViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The setters below rely on these three fields being bound from the inflated layout.
	 */
	@Override
	protected void initView() {
		termsTitleTextView = findViewById(R.id.npterms_item_title);
		viewTermsButton = findViewById(R.id.npterms_item_view);
		checkBoxButton = findViewById(R.id.npterms_item_checkbox);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		if(checkBoxButton != null){
			checkBoxButton.setOnCheckedChangeListener(listener);
		}
	}

	public void setOnTermsViewButtonClickListener(View.OnClickListener listener){
		if(viewTermsButton != null){
			viewTermsButton.setOnClickListener(listener);
		}
	}

	public void setTermsTitle(String text){
		if(termsTitleTextView != null){
			termsTitleTextView.setText(text);
		}
	}

	public void setCheckBoxChecked(boolean isChecked){
		if(checkBoxButton != null){
			checkBoxButton.setChecked(isChecked);
		}
	}

	/**
	 * Unlike the other setters, this one does not null-check its views. Disabling also unchecks
	 * the box, which fires the check listener if the box was checked. Enabling leaves the check
	 * state as it is.
	 */
	public void setTermsItemEnabled(boolean isEnabled) {
		checkBoxButton.setEnabled(isEnabled);
		termsTitleTextView.setEnabled(isEnabled);

		if (!isEnabled) {
			setCheckBoxChecked(false);
		}
	}
}
