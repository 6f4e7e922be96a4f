/*
 * A button for XML inflation that runs the empty setType hook from both constructors, so anything
 * added there applies to every instance.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NFOButton extends AppCompatButton {
	
	public NFOButton (Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(context);
	}

	public NFOButton (Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		setType(context);
	}

	private void setType(Context context) {
	}
}
