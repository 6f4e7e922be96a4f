/*
 * Static wrapper around one NUILoadingProgressBar shared by every caller, so show and dismiss act
 * on the same overlay wherever they are called. dismiss needs no activity because the single
 * instance already knows what it is showing.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;

import com.callalin.platform.ui.store.ui.NUILoadingProgressBar;

/**
 * The one progress overlay of the billing flows: shown over the paying activity, dismissed when
 * the flow ends.
 */
public class LoadingProgressBar {
    private static final NUILoadingProgressBar progressBar = new NUILoadingProgressBar();

    public static void show(Activity activity) {
        progressBar.show(activity);
    }

    public static void dismiss() {
        progressBar.hide();
    }
}
