/*
 * Its three constructors only pass their arguments on to WebView; no settings, clients or
 * interfaces are applied here.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Base WebView of the app's screens; NFOMainWebView adds the sign-on wrapping on top of it.
 */
public class NFOWebView extends WebView {

	public NFOWebView (Context context) {
		super(context);
	}

	public NFOWebView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NFOWebView (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
