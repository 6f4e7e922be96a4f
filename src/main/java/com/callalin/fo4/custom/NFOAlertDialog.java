/*
 * Adds an optional icon to the shared dialog frame. The base constructor inflates the layout
 * first, then the icon view is looked up, and setIcon reveals it on demand.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.callalin.fo4.R;

public class NFOAlertDialog extends NFOBaseDialog {

    private ImageView iconImage;

    public NFOAlertDialog(Context context) {
        super(context, R.layout.common_alert_dialog_layout);

        iconImage = findViewById(R.id.icon_image);
    }

    public void setIcon(int drawableId) {
        if (iconImage != null) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(drawableId);
        }
    }
}
