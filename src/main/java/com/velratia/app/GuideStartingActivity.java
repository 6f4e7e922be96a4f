/*
 * Shows a guide dialog from a notification with three routes: open a notification channel's
 * settings, go through the "allow all the time" background-location flow, or reach the app-details
 * settings page. The notification_id extra selects the variant. When it equals 200219, the benefit
 * button is hidden and channel velratia_request_bla is opened in place of velratia_default_2.
 * Permission results for request code 1001 dismiss the dialogs, notify ForegroundService and clear
 * a preference flag that shouldShowBackgroundLocationGuide reads. onDestroy schedules a check 8000
 * ms later that forwards a granted background-location permission to the running service.
 */
package com.velratia.app;

import guide.support.base.BaseActivity;
import guide.support.base.BackgroundLocationClickListener;
import guide.support.base.CancelDialogListener;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.alnozo.placeengine.LayoutConfig;
import com.alnozo.placeengine.R;
import com.alnozo.placeengine.service.ForegroundService;
import engine.core.util.preference.PermissionPrefs;
import engine.core.util.device.DeviceCheck;

public class GuideStartingActivity extends BaseActivity {

    public static final int defaultRequestCode = 0x00;

    /**
     * The main guide dialog. Its dismiss listener finishes the activity, so every path that
     * dismisses it also ends the activity.
     */
    public AlertDialog settingsDialog;
    /**
     * Read from the launching intent, and 0 when the extra is absent. It is compared against
     * 200219 here, in the delayed runnable of onDestroy and in the notification button handler.
     */
    public int notificationId;

    /**
     * Set to true only in onCreate, on a supported device at API 29 or higher where the permission
     * is already granted.
     */
    public boolean backgroundPermissionGranted = false;
    /**
     * Created on the first call to showBackgroundLocationGuide and reused after that. It stays
     * null until then, which onDestroy and the reuse branch check.
     */
    public AlertDialog backgroundLocationDialog = null;

    /**
     * Removes both the notification posted with id 200219 and the channel velratia_request_bla. It
     * is static so the delayed runnable in onDestroy can call it with this activity as context.
     */
    public static void cancelRequestNotification(Context context){
        NotificationManagerCompat.from(context).cancel(200219);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.deleteNotificationChannel("velratia_request_bla");
    }

    /**
     * The positive button dismisses this confirmation and settingsDialog, whose listener finishes
     * the activity, then opens this package's app-details settings page. The negative button
     * closes only this confirmation, so the guide dialog stays up.
     */
    public void showSettingsDialog(int msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        settingsDialog.dismiss();
                        finish();

                        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appSettings.setData(Uri.fromParts("package", getPackageName(), null));

                        startActivity(appSettings);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).show();
    }

    public final boolean shouldShowBackgroundLocationGuide(){
        boolean launched = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // 이미 (백그라운드 위치권한 요청 다이얼로그)를 한번이라도 보여준적이 없으면 보여줘야 함(true)
        boolean shown = PermissionPrefs.getFlag(this, "lhtibaq5ot47p0xrinly", "121", true);
        // The preference defaults to true and is set to false in onRequestPermissionsResult. After
        // the first result, only the system rationale decides the answer.
        return shown || launched;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // Together with the API-level test below, this result decides whether the permission
        // button is offered at all.
        boolean check = DeviceCheck.isSupported(this);

        Intent intent = getIntent();
        notificationId = intent.getIntExtra("notification_id",0);

        // Cancelable, so a back or outside tap dismisses it, and the dismiss listener then
        // finishes the activity.
        settingsDialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_settings_start_guide)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .setCancelable(true)
                .show();

        // The description text comes from preferences and falls back to
        // R.string.dialog_settings_guide when no value is stored.
        String str_description = PermissionPrefs.getValue(this, "lhtibaq5ot47p0xrinly", "132", getString(R.string.dialog_settings_guide));
        TextView description = settingsDialog.findViewById(R.id.text_guide_description);
        description.setText(str_description);

        Button btn_permission_change = settingsDialog.findViewById(R.id.btn_permission_change);
        Button btn_benefit_off = settingsDialog.findViewById(R.id.btn_benefit_off);
        Button btn_setting_notification = settingsDialog.findViewById(R.id.btn_notification_off);

        // Three cases. For 200219, only the benefit button is hidden. On a supported device at API
        // 29 or higher, the permission button is made visible only while background location is
        // still denied. Otherwise the permission button is hidden and the notification button
        // takes the bg1 background with white text.
        if(notificationId == 200219) {
            btn_benefit_off.setVisibility(View.GONE);
        }else{
            if (check && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                if(checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    backgroundPermissionGranted = true;
                else
                    btn_permission_change.setVisibility(View.VISIBLE);
            }else{
                btn_permission_change.setVisibility(View.GONE);
                btn_setting_notification.setBackgroundResource(R.drawable.velratia_guide_dialog_btn_bg1);
                btn_setting_notification.setTextColor(getColor(android.R.color.white));
            }
        }

        btn_setting_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss already finishes the activity through the listener. The explicit finish
                // makes sure of it before the settings screen opens.
                settingsDialog.dismiss();
                finish();
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE,getPackageName());

                if(notificationId == 200219)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "velratia_request_bla");
                else
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "velratia_default_2");

                startActivity(intent);


                // Started after the settings activity, so the explanation dialog appears on top of
                // it. NO_HISTORY drops it from the back stack once the user leaves it.
                Intent dialog_intent = new Intent(GuideStartingActivity.this, GuideDialogActivity.class);
                dialog_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(dialog_intent);
            }
        });

        // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q). Below that, neither the
        // permission button nor the benefit button gets a click handler.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            btn_permission_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getApplicationContext(),R.string.toast_msg_already_always_location,Toast.LENGTH_LONG).show();
                        // The permission is already granted, so the toast explains why nothing is
                        // requested. Dismissing the dialog then finishes the activity.
                        settingsDialog.dismiss();
                    }else {
                        showBackgroundLocationGuide();
                    }
                }
            });

            btn_benefit_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    showSettingsDialog(R.string.dialog_body_stop_benefit);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are attached to this activity's window, so they are closed before the
        // activity is torn down.
        if(settingsDialog != null)
            settingsDialog.dismiss();
        if(backgroundLocationDialog != null)
            backgroundLocationDialog.dismiss();

        super.onDestroy();

        // The runnable runs on the main looper 8000 ms after destruction and keeps a reference to
        // this activity until it runs. It rechecks the permission at that time and does not rely
        // on state kept here.
        final Handler handler = new Handler(Looper.getMainLooper());
        int time = 8000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The service is notified only when it reports isRunning and its static
                    // instance is still set.
                    if (ForegroundService.isRunning && ForegroundService.instance != null){
                        ForegroundService.instance.onBackgroundLocationGranted();
                    }
                    if(notificationId == 200219){
                        cancelRequestNotification(GuideStartingActivity.this);
                    }
                }
            }
        },time);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 is handled. The loop looks for background location among the
        // returned permissions, since grantResults is indexed the same way.
        if (requestCode == 1001){
            for(int i=0;i< permissions.length;i++){
                if(Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissions[i])){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        // Dismissing settingsDialog finishes the activity. ForegroundService is
                        // told through its static handler, not through the instance check used in
                        // onDestroy.
                        settingsDialog.dismiss();
                        ForegroundService.handlePermissionGranted();
                        backgroundLocationDialog.dismiss();
                    }
                    // 이미 한번 보여주었다면 다시 안 보이게.
                    PermissionPrefs.setFlag(this, "lhtibaq5ot47p0xrinly", "121",false,true);
                }
            }
        }
    }

    private void showBackgroundLocationGuide(){
        // LayoutConfig returns 0 when no custom layout has been set, and the bundled default
        // layout is then used.
        @LayoutRes int response = LayoutConfig.getBackgroundGuideLayout() == 0 ? R.layout.dialog_background_loaction_guide_default : LayoutConfig.getBackgroundGuideLayout();
        if(backgroundLocationDialog == null) {
            // The positive button gets a null listener here and its own listener after show().
            // getButton returns null before show(), and a listener set directly on the Button does
            // not auto-dismiss the dialog the way builder listeners do.
            backgroundLocationDialog = new AlertDialog.Builder(this)
                    .setView(response)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                    .show();
            Button positiveButton = backgroundLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new BackgroundLocationClickListener(this));
        }else {
            backgroundLocationDialog.show();
        }
    }
}
