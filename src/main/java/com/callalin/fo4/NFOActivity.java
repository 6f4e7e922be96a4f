/*
 * Base screen for the app. On creation, a subclass whose simple name is not one of four excluded
 * screens runs a remote-config force-update check and registers a receiver that finishes the
 * screen on the finish action. Every screen sends back presses to the overridable backPressed
 * hook. Shared helpers show error dialogs whose button action depends on the error code, check the
 * system WebView, and pass broadcasts to NFOUtil. onDestroy unregisters the receiver only when
 * onCreate registered it.
 */
package com.callalin.fo4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.main.NFOMainActivity;
import com.callalin.fo4.util.NFOATLUtil;
import com.callalin.fo4.util.NFOLog;
import com.callalin.fo4.util.NFOUtil;

import kr.co.callalin.npaccount.NPAccount;

public class NFOActivity extends AppCompatActivity {
    /**
     * Preference singleton set in onCreate; it is public so subclasses can read stored values, as
     * NFODynamicLinkActivity does with getEncKey.
     */
    public NFOPrefCtl mPref;
    /**
     * Stays null unless onCreate registers it, and onDestroy tests exactly that before
     * unregistering.
     */
    private NFOActivityReceiver mReceiver = null;
    /**
     * Holds the simple name of the runtime subclass, not NFOActivity, so the exclusion check in
     * onCreate applies to each concrete screen.
     */
    private String mClassName = "";
    /**
     * Enabled from construction, so the dispatcher hands every back press to backPressed;
     * subclasses change the behaviour by overriding that hook.
     */
    private OnBackPressedCallback mBackPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            backPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mPref = NFOPrefCtl.getInstance();
        this.mClassName = getClass().getSimpleName();

        // These four screens skip the update check and this finish receiver; the main screen and
        // the notification center close on the finish broadcast through their own receivers.
        if(!mClassName.equals("NFOIntroActivity")  &&
                !mClassName.equals("NFOMainActivity") &&
                !mClassName.equals("NFOLogInActivity") &&
                !mClassName.equals("NFONotificationCenterActivity") ){

            // The check is asynchronous, so its dialog can appear after onCreate has returned.
            getRemoteConfigValue();

            this.mReceiver = new NFOActivityReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.callalin.fo4.action.finish_activity");
            // RECEIVER_NOT_EXPORTED stops the receiver from accepting broadcasts sent by other
            // apps.
            ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Added for every subclass, including the four excluded screens.
        getOnBackPressedDispatcher().addCallback(mBackPressCallback);
    }

    /**
     * Fetches and activates remote config, then compares force_update_version with the installed
     * versionName after stripping the dots. Only a value five characters long is checked: 1.2.3
     * becomes 123, and an installed 1.2.0 becomes 120. Since 120 < 123, a non-cancelable update
     * dialog opens. The listener is bound to this activity's lifecycle.
     */
    public void getRemoteConfigValue(){

        NFOApplication.mInstance.mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        task.isSuccessful();

                        try {
                            // Reads whatever value is currently active even when the fetch failed,
                            // so the defaults or an earlier activated value apply.
                            String appVerUnparsed = NFOApplication.mInstance.mFirebaseRemoteConfig.getString("force_update_version");
                            appVerUnparsed = appVerUnparsed.trim();
                            final String remoteConfAppVer;

                            if( appVerUnparsed != null && appVerUnparsed.length() == 5) {

                                remoteConfAppVer = appVerUnparsed.replace(".", "");

                                PackageManager packageManager = getPackageManager();
                                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                                String version = packageInfo.versionName;
                                String curAppVer = version.trim().replace(".", "");

                                // Integer.parseInt throws on characters left after the dots are
                                // removed; the outer catch prints the exception and no dialog is
                                // shown.
                                if (Integer.parseInt(curAppVer)< Integer.parseInt(remoteConfAppVer)) {

                                    NFOAlertDialog alert = new NFOAlertDialog(NFOActivity.this);
                                    alert.setCancelable(false);
                                    alert.setMessage(R.string.update_desc);
                                    alert.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Opens the app's store listing in a new task; a
                                                // failure to start it is printed, and the close-down
                                                // below still runs.
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.setData(Uri.parse("market://details?id=com.callalin.fo4"));
                                                startActivity(i);
                                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            alert.dismiss();
                                            // Both buttons end the same way: the main screen comes
                                            // forward with extra_force_finish, CLEAR_TOP removes
                                            // the activities above it in the task, and this screen
                                            // finishes.
                                            Intent intent = new Intent(NFOActivity.this, NFOMainActivity.class);
                                            intent.putExtra("extra_force_finish", true);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alert.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alert.dismiss();
                                            Intent intent = new Intent(NFOActivity.this, NFOMainActivity.class);
                                            intent.putExtra("extra_force_finish", true);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alert.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The default dialog reached through this overload never finishes the screen.
     */
    public void showErrorAlertMessage(int i, String s) {
        showErrorAlertMessage(i, s, false);
    }

    /**
     * Shows a non-cancelable dialog with message s, and the code i sets what its confirm button
     * does. For -10 it sends the finish action. For the listed codes it signs out, clears login
     * info, opens NFOLogInActivity and then sends the finish action. For any other code it
     * dismisses, and finishes this screen only when isFinishActivity is true. If building the
     * dialog throws, the exception is printed and nothing is shown.
     */
    public void showErrorAlertMessage(int i, String s, boolean isFinishActivity) {
        switch (i) {
            case -10:
                try {
                    final NFOAlertDialog alert = new NFOAlertDialog(this);
                    alert.setMessage(s);
                    alert.setCancelable(false);
                    alert.setPositiveButton(getResources().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent();
                            intent.setAction("com.callalin.fo4.action.finish_activity");
                            // Delivered through NFOUtil; screens whose finish receiver gets the
                            // action close, while the four excluded screens registered no receiver
                            // here.
                            sendLocalBroadcast(intent);
                            alert.dismiss();
                        }
                    });
                    alert.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1001:
            case 1005:
            case 1006:
            case 1007:
            case 1011:
            case 1012:
            case 1013:
            case 1023:
            case 1024:
            case 2002:
            case 2003:
            case 2005:
            case 2013:
            case 2016:
            case 2400:
            case 2402:
            case 2403:
            case 2404:
            case 5001:
            case 5002:
            case 5003:
                try {
                    final NFOAlertDialog signOutAlert = new NFOAlertDialog(this);
                    signOutAlert.setMessage(s);
                    signOutAlert.setCancelable(false);
                    signOutAlert.setPositiveButton(getResources().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            NPAccount.getInstance(NFOActivity.this).signOut(NFOActivity.this, null);
                            NFOLog.info("nfodev, after signOut");
                            // Stored login info is reset through NFOUtil right after sign-out,
                            // before the screen switch.
                            NFOUtil.initLoginInfo(NFOActivity.this);
                            Intent intent = new Intent();
                            // Login starts before the finish action is sent, and the name check in
                            // onCreate leaves any subclass named NFOLogInActivity without this
                            // finish receiver.
                            intent.setClass(NFOActivity.this, NFOLogInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            Intent intent2 = new Intent();
                            intent2.setAction("com.callalin.fo4.action.finish_activity");
                            sendLocalBroadcast(intent2);
                            signOutAlert.dismiss();
                        }
                    });
                    signOutAlert.show();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                try {
                    final NFOAlertDialog defaultAlert = new NFOAlertDialog(this);
                    defaultAlert.setMessage(s);
                    defaultAlert.setCancelable(false);
                    defaultAlert.setPositiveButton(getResources().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            defaultAlert.dismiss();
                            if (isFinishActivity) {
                                NFOActivity.this.finish();
                            }
                        }
                    });
                    defaultAlert.show();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Returns false and shows a non-cancelable dialog when no WebView provider package is
     * reported; both buttons call finishAffinity, and the settings button then opens the
     * app-details page of the WebView package. Returns true after logging the provider's version
     * and name. It also returns true when the check itself throws, so a failed check never blocks
     * the caller.
     */
    protected boolean checkSystemWebViewEnabledState() {
        try {
            PackageInfo webViewPackage = WebViewCompat.getCurrentWebViewPackage(this);
            if (webViewPackage == null || TextUtils.isEmpty(webViewPackage.packageName)) {
                final NFOAlertDialog alertDialog = new NFOAlertDialog(this);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.system_webview_unused_message));
                alertDialog.setPositiveButton(R.string.system_webview_use_setting, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finishAffinity();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + "com.google.android.webview"));
                    startActivity(intent);
                });
                alertDialog.setNegativeButton(R.string.system_webview_use_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finishAffinity();
                });
                alertDialog.show();
                return false;
            }
            NFOLog.info("nfodev, WebView version: " + webViewPackage.versionName);
            NFOLog.info("nfodev, WebView name: " + webViewPackage.packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Non-null only when onCreate registered the receiver; unregistering one that was never
        // registered would throw IllegalArgumentException.
        if (this.mReceiver != null) {
            unregisterReceiver(this.mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result pair triggers an ATL version refresh, and any exception
        // from the refresh is ignored.
        if (requestCode == 105 && resultCode == 80) {
            try {
                new NFOATLUtil(this).refreshATLVersion();
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Subclasses send their app-internal broadcasts through this hook, and
     * NFOUtil.sendNFOBroadCast handles the delivery.
     */
    protected void sendLocalBroadcast(Intent intent) {
        NFOUtil.sendNFOBroadCast(this, intent);
    }

    /**
     * Default back handling closes the screen; subclasses override this to change it.
     */
    protected void backPressed() {
        finish();
    }

    protected class NFOActivityReceiver extends BroadcastReceiver {
        protected NFOActivityReceiver() {
        }

        /**
         * Acts only on the finish action and ignores any other action that reaches this receiver.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.callalin.fo4.action.finish_activity")) {
                NFOActivity.this.finish();
            }
        }
    }
}
