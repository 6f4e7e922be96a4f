/*
 * Every constructor builds the AppCompatTextView first and then calls the private setType hook, so
 * any styling placed there reaches views made in code and views inflated from XML alike.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view with the same constructors as its parent; setType is called but does nothing yet.
 */
public class NFOTextView extends AppCompatTextView {

	public NFOTextView (Context context) {
		super(context);
		setType(context);
	}

	public NFOTextView (Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(context);
	}

	public NFOTextView (Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		setType(context);
	}

	private void setType(Context context) {
	}
}
