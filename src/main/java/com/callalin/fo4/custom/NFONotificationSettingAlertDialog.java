/*
 * Uses the base dialog shell with its own layout and adds one-argument button setters that supply
 * fixed labels, so callers give only listeners. The two-argument base setters remain available.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.content.DialogInterface;

import com.callalin.fo4.R;

public class NFONotificationSettingAlertDialog extends NFOBaseDialog {

    public NFONotificationSettingAlertDialog(Context context) {
        super(context, R.layout.notification_setting_alert_dialog_layout);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        super.setPositiveButton(R.string.push_notification_setting_dialog_set_button_text, listener);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        super.setNegativeButton(R.string.push_notification_setting_dialog_later_button_text, listener);
    }
}
