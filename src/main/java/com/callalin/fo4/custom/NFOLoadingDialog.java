/*
 * Displays a full-window loading animation whose appearance depends on an integer theme. getDialog
 * configures a new instance, onCreate picks the layout and finds the animation when the dialog is
 * first shown, show() starts the animation, and dismiss() stops it. Themes 1 and 2 use the black
 * layout and all others the white one. Themes 1, 3 and 5 clear the dim flag, and show() does
 * nothing for theme 5.
 */
package com.callalin.fo4.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.callalin.fo4.R;

public class NFOLoadingDialog extends ProgressDialog {

    private int mTheme;

    private AnimationDrawable mAnimationDrawable;
    private ImageView mLoaderImage;
     
    public static NFOLoadingDialog getDialog(Activity activity, boolean cancelable, int theme) {
        NFOLoadingDialog dialog = new NFOLoadingDialog(activity, theme);
        dialog.setIndeterminate(true);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(cancelable);

        // Example: theme 3 gets the white layout with no dim, while theme 2 gets the black layout
        // and keeps whatever dim its window style sets.
        if (theme == 1 ||
            theme == 3 ||
            theme == 5) {
           dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
    
    public NFOLoadingDialog(Context context, int theme){
        super(context, R.style.AppTheme_Transparent);
        this.mTheme = theme;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTheme == 1 || mTheme == 2) {
            super.setContentView(R.layout.component_loading_dialog_black);
        }else {
            super.setContentView(R.layout.component_loading_dialog_white);
        }
        
        mLoaderImage = (ImageView) findViewById(R.id.loadAnimation);
        // The loader image's background has to be an AnimationDrawable, or this cast fails.
        mAnimationDrawable = (AnimationDrawable) mLoaderImage.getBackground();
        // theme 5 hides the loader image entirely
        if (mTheme == 5) {
            mLoaderImage.setVisibility(View.GONE);
        } else {
            mLoaderImage.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // A second show while visible is skipped, and theme 5 is never shown, so its onCreate
        // setup never runs.
        if (!super.isShowing()  && mTheme != 5) {
            super.show();
            // The start is posted to the image's message queue so that it runs after the newly
            // shown view is attached.
            mLoaderImage.post(new Runnable() {
                public void run() {
                    mAnimationDrawable.start();
                }
            });
        }
    }

    /**
     * It acts only while showing, so repeated calls do nothing, and a failure while stopping the
     * animation is logged and does not block closing.
     */
    public void dismiss() {
        if (super.isShowing()) {

            try {
                mAnimationDrawable.stop();
            } catch (Exception e){
                e.printStackTrace();
            }

            super.dismiss();
        }
    }

}
