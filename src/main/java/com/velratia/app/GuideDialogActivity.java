/*
 * Shows a dialog that cannot be cancelled, filled with this app's icon, its label and the display
 * name of notification channel velratia_default_2. GuideStartingActivity starts it with
 * FLAG_ACTIVITY_NO_HISTORY right after opening the system channel settings. The close button is
 * the only way out, and it closes both the dialog and the activity.
 */
package com.velratia.app;

import guide.support.base.BaseActivity;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnozo.placeengine.R;
import engine.core.util.notification.ChannelNames;

public class GuideDialogActivity extends BaseActivity {
    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation, so nothing visible is left once the dialog
        // has gone.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // Because of setCancelable(false), back and outside taps do nothing. Only the close-button
        // handler below ends the dialog and finishes the activity.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_noti_setting_guide)
                .setCancelable(false)
                .show();

        Drawable icon = null;
        // If the package lookup throws, icon stays null and the image view keeps whatever its
        // layout sets.
        try {
            icon = getPackageManager().getApplicationIcon(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApplicationInfo application = getApplicationInfo();
        int stringId = application.labelRes;
        // labelRes is 0 when the manifest label is a literal string and not a resource, so
        // nonLocalizedLabel is read instead.
        String app_name = stringId == 0 ? application.nonLocalizedLabel.toString() : getString(stringId);
        String name_channel = ChannelNames.getChannelName(this, "velratia_default_2");

        if(icon != null){
            ImageView app_icon = dialog.findViewById(R.id.img_app_icon);
            app_icon.setImageDrawable(icon);
        }

        // The same channel name goes into two separate text views of the layout.
        TextView channel_name_1 = dialog.findViewById(R.id.text_channel_name_1);
        channel_name_1.setText(name_channel);

        TextView channel_name_2 = dialog.findViewById(R.id.text_channel_name_2);
        channel_name_2.setText(name_channel);

        TextView name_app = dialog.findViewById(R.id.text_app_name);
        name_app.setText(app_name);

        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }
}
