/*
 * Shows a fixed message and a fixed instruction text on the base dialog shell, with both texts
 * chosen by Android version. The constructor inflates its own layout, looks up the extra
 * description view, then fills the message and then the instruction text from string resources.
 * Callers only supply listeners, because the button labels are fixed resources.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.callalin.fo4.R;

public class NFOCameraSettingAlertDialog extends NFOBaseDialog {

    private TextView methodDescription;

    public NFOCameraSettingAlertDialog(Context context) {
        super(context, R.layout.camera_setting_alert_dialog_layout);

        methodDescription = findViewById(R.id.method_description);

        // Both calls run after the super constructor, so the base message view and this class's
        // description view are already looked up.
        setDescription(context);
        setMethodDescription(context);
    }

    private void setDescription(Context context) {
        try {

            String description;

            SpannableStringBuilder spannableStringBuilder;

            // API levels above P (28), that is Android 10 and later, get the os10 text, and
            // earlier versions get the os9 text.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                description = context.getString(R.string.webview_external_storage_rejection_dialog_message_os10);
                spannableStringBuilder = new SpannableStringBuilder(description);
            } else {
                description = context.getString(R.string.webview_external_storage_rejection_dialog_message_os9);
                spannableStringBuilder = new SpannableStringBuilder(description);
            }
            setMessage(spannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The os10 template takes the app name once and the os9 template twice, so the argument count
     * has to match each string resource.
     */
    private void setMethodDescription(Context context) {

        String appName = context.getString(R.string.app_name);
        String method;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            method = context.getString(R.string.webview_external_storage_rejection_dialog_message_location_os10, appName);
            methodDescription.setText(method);
        } else {
            method = context.getString(R.string.webview_external_storage_rejection_dialog_message_location_os9, appName, appName);
            methodDescription.setText(method);
        }
    }

    /**
     * These fixed-label overloads keep the base listener behaviour, including the negative button
     * dismissing when its listener is null.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        super.setPositiveButton(R.string.push_notification_setting_dialog_set_button_text, listener);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        super.setNegativeButton(R.string.push_notification_setting_dialog_later_button_text, listener);
    }
}
