/*
 * Shows the settings screen: initData fills in the account, version and toggle state from the
 * preference store mPref, then setupListener wires each row to a server request, an account SDK
 * screen or another activity. A toggle tap sends a request through NFOAPI. Only onComplete writes
 * the new value to mPref and swaps the toggle drawable, so the stored value and the icon change
 * together, while an error goes to showErrorAlertMessage and leaves both as they were. Logout and
 * account deletion both end in an NPAccount signOut callback that clears login data, opens
 * NFOLogInActivity, broadcasts a finish action and closes this screen. A receiver registered in
 * onCreate and removed in onDestroy refreshes the home-screen label when that setting changes
 * elsewhere.
 */
package com.callalin.fo4.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewCompat;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.browser.NFOInAppBrowserActivity;
import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.custom.NFOBaseDialog;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.databinding.ActivitySettingsLayoutBinding;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.NFOAPIVoidResult;
import com.callalin.fo4.util.NFOLog;
import com.callalin.fo4.util.NFOUtil;

import java.net.URLEncoder;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.listener.NPPlateListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class NFOSettingsActivity extends NFOActivity {

    private ActivitySettingsLayoutBinding mBinding;
    private NPAccount mToyAccount;
    private PackageInfo pInfo = null;
    private NPAccount mNPAccount;
    /**
     * Query string of device and app details that initData builds once and the customer-center
     * click appends to its redirect URL; because it is only ever appended to, initData must run
     * just once per instance.
     */
    private StringBuffer mCSParam = new StringBuffer();
    /**
     * Raw values behind p1 to p4 of mCSParam: owner name, OS release, device model and app version
     * name.
     */
    private String mCSP1;
    private String mCSP2;
    private String mCSP3;
    private String mCSP4;
    /**
     * Kept in a field so a repeated WebView check can dismiss the previous alert before showing a
     * new one, and onDestroy can dismiss it.
     */
    private NFOAlertDialog mWebViewAlertDialog;
    private NPPlateListener mPlateListener;
    /**
     * Shared by logout, deletion and every toggle request; created with cancelable set to false in
     * initViews, before any listener can use it.
     */
    private NFOLoadingDialog mLoadingDialog;

    /**
     * Updates the home-screen label while this screen stays open, so the row matches a change made
     * in the home-screen setting page.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A null or empty action is ignored, so equalsIgnoreCase below never runs on null.
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (action.equalsIgnoreCase("com.callalin.fo4.action.ACTION_UPDATE_HOME_SCREEN_SETTING")) {
                    updateHomeScreenMenu();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySettingsLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Taken before the listeners are set up because unregisterNexonMembership uses this
        // instance rather than fetching it again.
        mToyAccount = NPAccount.getInstance(this);

        // Order matters: initViews creates mLoadingDialog and sets the home-screen label, initData
        // builds mCSParam and the toggles, and only then do the listeners that read both get
        // attached.
        initViews();
        initData();
        setupListener();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.callalin.fo4.action.ACTION_UPDATE_HOME_SCREEN_SETTING");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; the matching
        // unregisterReceiver call is in onDestroy.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        FO4Log Log = new FO4Log(this);
        Log.SendA2SViewLog("Setting", null);
    }

    private void initViews() {
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
        // Sets the label once at start, since the receiver only reacts to later broadcasts.
        updateHomeScreenMenu();
    }

    private void initData() {
        mBinding.loginId.setText(mPref.getNexonID());
        mBinding.loginNickname.setText(mPref.getNexonNickname());
        mCSP1 = ((NFOApplication)getApplicationContext()).getmOwnerName();
        // With a release of "14" this gives "Android14", with no space between the two parts.
        mCSP2 = "Android"+Build.VERSION.RELEASE;
        mCSP3 = Build.MODEL;

        try {
            // Flags 0 asks only for basic package data, which is all versionName needs; if the
            // lookup throws, mCSP4 stays null and p4 is left empty below.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            if(pInfo != null){
                mCSP4 = pInfo.versionName;
                mBinding.appVersion.setText(getString(R.string.setting_version_display_text, mCSP4));
            }else {
                mCSP4 = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds p1=..&p2=..&p3=..&p4=.. with each value URL-encoded as UTF-8, so a model of
        // "Model X" becomes "Model+X". An empty or null value leaves its key with nothing after
        // "=", for example "p1=&p2=Android14".
        try {
            mCSParam.append("p1=");

            if(!TextUtils.isEmpty(mCSP1)){
                mCSParam.append(URLEncoder.encode(mCSP1, "UTF-8"));
            }else{
                mCSParam.append("");
            }

            mCSParam.append("&p2=");

            if(!TextUtils.isEmpty(mCSP2)){
                mCSParam.append(URLEncoder.encode(mCSP2, "UTF-8"));
            }else{
                mCSParam.append("");
            }

            mCSParam.append("&p3=");

            if(!TextUtils.isEmpty(mCSP3)){
                mCSParam.append(URLEncoder.encode(mCSP3, "UTF-8"));
            }else{
                mCSParam.append("");
            }

            mCSParam.append("&p4=");

            if(!TextUtils.isEmpty(mCSP4)){
                mCSParam.append(URLEncoder.encode(mCSP4, "UTF-8"));
            }else{
                mCSParam.append("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Important-message toggle has two states, on or off, read straight from the stored
        // boolean.
        if(mPref.getAlramStatus()){
            mBinding.alarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_on);
        }else {
            mBinding.alarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
        }

        if(mPref.getReceiveAdMessage() == 1) {
            mBinding.adAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_on);
        }else {
            mBinding.adAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
        }
        // Night toggle has three states: on when night consent is 1, off when only day ad consent
        // is 1, and disabled when day ad consent is not 1, because night consent depends on day
        // consent.
        if(mPref.getReceiveNightAdMessage() == 1) {
            mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_on);
        }else if(mPref.getReceiveAdMessage() == 1){
            mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
        }else{
            mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_disabled);
        }
    }

    private void setupListener() {
        // Assigned a listener that does nothing with the result.
        mPlateListener = nxToyResult -> {};

        //뒤로가기버튼 클릭
        mBinding.backBtn.setOnClickListener((View v) -> finish());

        //로그아웃 클릭
        mBinding.btnLogOut.setOnClickListener((View v) -> {
            try {
                NFOAlertDialog dialog = new NFOAlertDialog(this);
                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.confirm_logout_desc));
                dialog.setNegativeButton(getString(R.string.cancel_btn), (DialogInterface dialog1, int which) -> dialog.dismiss());
                // Confirm first calls /auth/unregister/ and starts signOut only after the server
                // replies; on error the loading dialog is closed and the user stays logged in.
                dialog.setPositiveButton(getString(R.string.confirm_btn), (DialogInterface dialog1, int which) -> {
                    dialog.dismiss();

                    try {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NFOAPI<NFOAPIVoidResult> api = new NFOAPI<>(this, null, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
                    api.request("/auth/unregister/", null, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
                        @Override
                        public void onComplete(NFOAPIVoidResult result) {
                            // processLogout dismisses the loading dialog that was shown before the
                            // request.
                            processLogout();
                        }

                        @Override
                        public void onError(int code, String message, NFOAPIVoidResult data) {
                            try {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showErrorAlertMessage(code, message, false);
                        }
                    });
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent when the logout button is tapped, before the user has confirmed or cancelled
            // the dialog.
            FO4Log Log = new FO4Log(this);
            Log.SendA2SClickLog("Setting", "Setting_Logout", null);
        });

        //자주묻는질문 클릭
        mBinding.faqLayout.setOnClickListener((View v) -> {
            // The FAQ opens only when a system WebView provider is found; otherwise
            // checkSystemWebViewEnabled has already shown its alert.
            if (checkSystemWebViewEnabled()) {
                NPAccount npAccount = NPAccount.getInstance();
                if (npAccount != null) {
                    npAccount.showFAQ(NFOSettingsActivity.this);
                }
            }
        });

        //고객센터 클릭
        mBinding.customerCenterLayout.setOnClickListener((View v) -> {
            try {
                String customerCenterPath = "https://support.vendor.example/mobile/reception?type=1&gamecode=330&category=56592&direct=direct&";
                // mCSParam is added after the fixed path, and the whole return URL is then encoded
                // again so it travels as a single redirectUrl parameter inside the session URL.
                String return_url = customerCenterPath + mCSParam.toString();
                String return_url_encoder = URLEncoder.encode(return_url, "UTF-8");
                // Hands over the stored token and user serial so the opened page can sign the user
                // in before redirecting to the return URL.
                String url = "https://session.vendor.example/nk/page/v2/sso?authTokenProvider=toy&authToken="
                        + mPref.getNPToken()
                        + "&redirectUrl=" + return_url_encoder
                        + "&userId=" + mPref.getNexonSN()
                        + "&toyServiceId=1537";

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opened in an outside viewer through ACTION_VIEW; any failure to build or start
                // it is only printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }catch(Exception e){
                e.printStackTrace();
            }
        });

        //알림설정의 중요 메세지 수신 동의 설정 클릭
        mBinding.alarmSwitchBtn.setOnClickListener((View v) -> {
            // Turning the alert off needs a confirm dialog while turning it on applies at once;
            // the toggle changes only after editAlarm gets a successful reply.
            if(mPref.getAlramStatus()){
                //중요 메시지 수신에 동의한 상태 -> 해제시 한번 더 확인
                try {
                    NFOAlertDialog dialog = new NFOAlertDialog(this);
                    dialog.setMessage(R.string.alarm_alert_desc);
                    dialog.setPositiveButton(getResources().getString(R.string.yes_btn), (DialogInterface dialog1, int which) -> {
                        editAlarm(false);
                        dialog.dismiss();
                    });
                    dialog.setNegativeButton(getResources().getString(R.string.no_btn), (DialogInterface dialog1, int which) -> dialog.dismiss());
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                //중요 메시지 수신에 미동의 상태 -> 설정시
                editAlarm(true);
            }
        });

        //알림설정의 광고성 메세지 수신 동의 설정 클릭
        mBinding.adAlarmSwitchBtn.setOnClickListener((View v) -> {
            // Turning day ad consent off is confirmed first, and turning it on calls editTerms(2,
            // 1) directly.
            if(mPref.getReceiveAdMessage() == 1){
                //광고성설정 메세지 수신에 동의한 상태 -> 해제시 한번 더 확인
                try {
                    NFOAlertDialog dialog = new NFOAlertDialog(this);
                    dialog.setTitle(R.string.ad_alarm_alert_title);
                    dialog.setMessage(R.string.ad_alarm_alert_desc);
                    dialog.setPositiveButton(getResources().getString(R.string.yes_btn), (DialogInterface dialog1, int which) -> {

                        // If night consent is also on, both ids 2 and 3 are withdrawn in one
                        // request, since night consent cannot stay on without day consent.
                        if (mPref.getReceiveNightAdMessage() == 1) {//(야간 광고성 메세지 수신에 동의한 상태)
                            disAgreeDayAndNightAlarm(); //주야간 모두 수신거부로 변경
                            dialog.dismiss();
                        } else {
                            editTerms(2, 0);
                            dialog.dismiss();
                        }

                    });
                    dialog.setNegativeButton(getResources().getString(R.string.no_btn), (DialogInterface dialog1, int which) -> dialog.dismiss());
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                //광고성설정 메세지 수신에 미동의 상태 -> 설정시
                editTerms(2, 1);
            }
        });

        //알림설정의 야간 광고성 메세지 수신 동의 설정 클릭
        mBinding.nightAdAlarmSwitchBtn.setOnClickListener((View v) -> {
            // Taps are ignored while day ad consent is not 1, which matches the disabled icon.
            if (mPref.getReceiveAdMessage() == 1) {
                if (mPref.getReceiveNightAdMessage() == 1) {//야간 광고성 메세지 수신에 동의한 상태 -> 해제시
                    editTerms(3, 0);
                } else {//야간 광고성 메세지 수신에 미동의 상태 -> 설정시
                    editTerms(3, 1);
                }
            }
        });

        //공지사항 클릭
        mBinding.noticeLayout.setOnClickListener((View v) -> {
            if (checkSystemWebViewEnabled()) {
                // The showNotice result callback does nothing.
                NPAccount.getInstance(NFOSettingsActivity.this)
                    .showNotice(NFOSettingsActivity.this, result -> {});
            }
        });

        //이용약관 클릭
        mBinding.termsLayout.setOnClickListener((View v) -> {
            Intent intent = new Intent(this, NFOSettingTermsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        //계정 탈퇴 클릭
        mBinding.unregisterNexonComLayout.setOnClickListener((View v) -> {
            FO4Log Log = new FO4Log(this);
            Log.SendA2SClickLog("Setting", "Setting_DeleteAccount", null);

            // Version 0 marks an older account, which only gets a warning dialog and cannot start
            // deletion here.
            if (mPref.getMemberATLVersion() == 0) {//0이면 구버전 계정
                NFOBaseDialog dialog = new NFOAlertDialog(this);
                dialog.setMessage(R.string.account_remove_warning_old_member_msg);
                dialog.setPositiveButton(R.string.confirm_btn, (DialogInterface dialog1, int which) -> {
                    dialog1.dismiss();
                });
                dialog.show();
            } else {//탈퇴 모듈 클릭
                // Announces that deletion started; the matching END broadcast is sent in
                // unregisterNexonMembership when deletion fails.
                NFOUtil.sendNFOBroadCast(getApplicationContext(), "com.callalin.fo4.action.WEBVIEW_UNREGISTER_START");
                unregisterNexonMembership();
            }
        });

        //게임 알림 설정 클릭
        mBinding.alarmGameNotiLayout.setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.setClass(NFOSettingsActivity.this, NFOGameNotiSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            FO4Log Log = new FO4Log(this);
            Log.SendA2SClickLog("Setting", "Setting_SetGameNoti", null);
        });

        //게임 다운로드 클릭
        mBinding.dowloadLayout.setOnClickListener((View v) -> {
            Intent intent = new Intent(this, NFOInAppBrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("inAppBrowserType",
                    NFOBaseBrowserActivity.BrowserType.FullScreen);
            intent.putExtra("linkurl",
                    "https://m.game.vendor.example/download?utm_source=app&utm_medium=menu&utm_campaign=fifaapp&type=fc_lounge");
            startActivity(intent);

            FO4Log Log = new FO4Log(this);
            Log.SendA2SClickLog("Setting", "Setting_Download", null);
        });

        //전용 홈뷰 설정 클릭
        mBinding.homeScreenSettingLayout.setOnClickListener((View v) -> {
            showHomeScreenSettingPage();

            FO4Log Log = new FO4Log(this);
            Log.SendA2SClickLog("Setting", "Setting_SetHome", null);
        });
    }

    /**
     * Runs after the account SDK reports a successful deletion: it removes the app server
     * registration, then signs out and goes back to the login screen. Unlike processLogout, it
     * does not call mPref.removeAll.
     */
    private void authUnregister() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NFOAPI<NFOAPIVoidResult> api = new NFOAPI<>(NFOSettingsActivity.this, null, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/auth/unregister/", null, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onComplete(NFOAPIVoidResult result) {
                // Sign-out starts only after the server call succeeds; on error the user stays
                // signed in and sees the error alert.
                NPAccount.getInstance(NFOSettingsActivity.this).signOut(NFOSettingsActivity.this, npSignOutResult -> {
                    NFOLog.info("devlog, result callback signOut");

                    try {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The login info is cleared before the login screen starts, so that screen
                    // does not see the old session.
                    NFOUtil.initLoginInfo(NFOSettingsActivity.this);

                    Intent intent = new Intent();
                    intent.setClass(NFOSettingsActivity.this, NFOLogInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // Sends the finish action through a local broadcast so other open screens that
                    // listen for it can close as well.
                    Intent i = new Intent();
                    i.setAction("com.callalin.fo4.action.finish_activity");
                    sendLocalBroadcast(i);
                    finish();
                });
            }
            @Override
            public void onError(int code, String message, NFOAPIVoidResult data) {
                try {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showErrorAlertMessage(code, message, false);
            }
        });
    }

    /**
     * Starts the SDK account deletion flow and reacts to its result. Success goes on to
     * authUnregister. A cancel ends silently, and every other code shows one non-cancelable alert
     * with a message picked by code, then broadcasts the END action.
     */
    private void unregisterNexonMembership() {
        mToyAccount.unregisterNexonMembership(this, nxToyResult -> {
            String errorText = nxToyResult.errorText;

            // On success it returns before the END broadcast at the end of this callback.
            if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {//success
                FO4Log Log = new FO4Log(NFOSettingsActivity.this);
                Log.SendA2SClickLog("Setting", "Setting_DeleteAccount_Success", null);

                authUnregister();
                return;
            }

            FO4Log Log = new FO4Log(NFOSettingsActivity.this);
            Log.SendA2SClickLog("Setting", "Setting_DeleteAccount_Fail", null);

            // Codes with a fixed message take it over the SDK text; for any other code, an empty
            // SDK text is replaced by a generic message carrying the numeric code, for example
            // code 5 gives a message ending in "(5)".
            if(nxToyResult.errorCode == NXToyErrorCode.GLOBAL_ACCOUNT_NOT_SUPPORTED.getCode()) {
                errorText = "알 수 없는 오류가 발생했습니다. ("+nxToyResult.errorCode+")";
            } else if(nxToyResult.errorCode == NXToyErrorCode.UNREGISTER_NEXON_ACCOUNT_FAILED.getCode()) {
                errorText = "회원 탈퇴가 정상적으로 완료되지 않았습니다.";
            } else if(nxToyResult.errorCode == NXToyErrorCode.UNREGISTER_NEXON_ACCOUNT_CANCEL.getCode()) {
                // The user cancelled deletion, so no dialog and no END broadcast follow.
                return;
            } else if(nxToyResult.errorCode == NXToyErrorCode.NOT_USED_GUEST_USER_OR_NOT_LOGINED_USER.getCode()) {
                errorText = "미로그인 또는 게스트 사용자는 사용할 수 없습니다.";
            } else if(nxToyResult.errorCode == NXToyErrorCode.NEXON_ACCOUNT_WITHDRAWAL_NOT_SUPPORTED.getCode()) {
                errorText = "현재 애크미 회원 탈퇴 기능을 지원하지 않습니다.\n애크미닷컴 홈페이지에서 탈퇴 가능합니다.";
            } else if (TextUtils.isEmpty(nxToyResult.errorText)) {
                errorText = "알 수 없는 오류가 발생했습니다. ("+nxToyResult.errorCode+")";
            } else if (nxToyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode() ||
                    nxToyResult.errorCode == NXToyErrorCode.NOT_USED_GUEST_USER_OR_NOT_LOGINED_USER.getCode()) {
                errorText = "인증이 유효하지 않습니다.";
            }

            NFOAlertDialog dialog = new NFOAlertDialog(NFOSettingsActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage(errorText);
            dialog.setPositiveButton(R.string.confirm_btn, (DialogInterface dialog1, int which) -> {
                dialog1.dismiss();
                // For an invalid-auth or not-logged-in result, confirming the alert also logs the
                // user out, since the session can no longer be used.
                if (nxToyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode() ||
                        nxToyResult.errorCode == NXToyErrorCode.NOT_USED_GUEST_USER_OR_NOT_LOGINED_USER.getCode()) {
                    //로그아웃
                    processLogout();
                }
            });
            dialog.show();

            NFOUtil.sendNFOBroadCast(getApplicationContext(), "com.callalin.fo4.action.WEBVIEW_UNREGISTER_END");
        });
    }

    /**
     * Shared sign-out path used by the logout button and by deletion errors that leave an unusable
     * session. All steps run inside the signOut callback, so none happens before the SDK has
     * finished.
     */
    private void processLogout() {
        NPAccount.getInstance(this).signOut(this, npSignOutResult -> {
            NFOLog.info("devlog, result callback signOut");

            NFOUtil.initLoginInfo(NFOSettingsActivity.this);

            Intent intent = new Intent();
            intent.setClass(NFOSettingsActivity.this, NFOLogInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Intent i = new Intent();
            i.setAction("com.callalin.fo4.action.finish_activity");
            sendLocalBroadcast(i);

            // Clears every stored preference after the finish broadcast has been sent.
            mPref.removeAll();

            try {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards each result to the account SDK before super, so the results of screens it
        // opened reach it.
        mNPAccount = NPAccount.getInstance(this);
        mNPAccount.onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    //푸시 수신 설정변경
    private void editAlarm(boolean pushActivated) {
        JSONObject json = new JSONObject();
        try {
            json.put("pushActivated", pushActivated);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog is handed to NFOAPI here, while logout and authUnregister show and
        // dismiss it themselves.
        NFOAPI<NFOAPIVoidResult> api = new NFOAPI<>(NFOSettingsActivity.this, mLoadingDialog, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/conf/pushactive/edit/", json, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onComplete(NFOAPIVoidResult result) {
                if(pushActivated) {
                    mPref.setAlramStatus(true);
                    mBinding.alarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_on);
                } else {
                    mPref.setAlramStatus(false);
                    mBinding.alarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
                }
            }

            @Override
            public void onError(int code, String message, NFOAPIVoidResult data) {
                showErrorAlertMessage(code, message, false);
            }
        });
    }

    /**
     * Withdraws day ad consent (id 2) and night ad consent (id 3) in one request to
     * /v1/conf/terms/agrees/, then stores both as 0. The night toggle is set to disabled rather
     * than off because day consent is now 0.
     */
    private void disAgreeDayAndNightAlarm() {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject json1 = new JSONObject();
            json1.put("id", 2);
            json1.put("isAgree", false);
            jsonArray.put(json1);

            JSONObject json2 = new JSONObject();
            json2.put("id", 3);
            json2.put("isAgree", false);
            jsonArray.put(json2);

            json.put("terms", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NFOAPI<NFOAPIVoidResult> api = new NFOAPI<>(NFOSettingsActivity.this, mLoadingDialog, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/v1/conf/terms/agrees/", json, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onComplete(NFOAPIVoidResult result) {
                mPref.setReceiveAdMessage(0);
                mPref.setReceiveNightAdMessage(0);
                mBinding.adAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
                mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_disabled);

                // The toast text joins the company name, the current date and the withdrawal
                // message.
                String toastMsg = "[" + getString(R.string.cmp_name) + "] " + NFOUtil.getCurrentDate() + " " + getString(R.string.ad_alarm_not_agree_toast_msg);
                Toast.makeText(NFOSettingsActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String message, NFOAPIVoidResult data) {
                showErrorAlertMessage(code, message, false);
            }
        });
    }

    //약관 동의 설정변경
    private void editTerms(int id, int isAgree) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            if (isAgree == 1) {
                json.put("isAgree", true);
            } else {
                json.put("isAgree", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NFOAPI<NFOAPIVoidResult> api = new NFOAPI<>(NFOSettingsActivity.this, mLoadingDialog, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/conf/terms/agree/", json, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onComplete(NFOAPIVoidResult result) {
                if (id == 2) {
                    // The stored value is written exactly as passed in, so callers should pass
                    // only 0 or 1.
                    mPref.setReceiveAdMessage(isAgree);
                    if (isAgree == 1) {
                        mBinding.adAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_on);

                        String toastMsg = "[" + getString(R.string.cmp_name) + "] " + NFOUtil.getCurrentDate() + " " + getString(R.string.ad_alarm_agree_toast_msg);
                        Toast.makeText(NFOSettingsActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                        // Once day consent is given, night consent becomes available, so its
                        // toggle goes from disabled to off.
                        mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
                    } else {
                        mBinding.adAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);

                        String toastMsg = "[" + getString(R.string.cmp_name) + "] " + NFOUtil.getCurrentDate() + " " + getString(R.string.ad_alarm_not_agree_toast_msg);
                        Toast.makeText(NFOSettingsActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                        // Withdrawing day consent disables the night toggle; the caller only takes
                        // this path when night consent is already 0.
                        mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_disabled);
                    }
                } else if (id == 3) {
                    mPref.setReceiveNightAdMessage(isAgree);
                    if (isAgree == 1) {
                        mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_on);

                        String toastMsg = "[" + getString(R.string.cmp_name) + "] " + NFOUtil.getCurrentDate() + " " + getString(R.string.night_ad_alarm_agree_toast_msg);
                        Toast.makeText(NFOSettingsActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // After night consent is withdrawn, the night icon depends on day consent:
                        // off if it is 1, otherwise disabled.
                        if (mPref.getReceiveAdMessage() == 1) {
                            mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_off);
                        } else {
                            mBinding.nightAdAlarmSwitchBtn.setBackgroundResource(R.drawable.ico_toggle_disabled);
                        }
                        String toastMsg = "[" + getString(R.string.cmp_name) + "] " + NFOUtil.getCurrentDate() + " " + getString(R.string.night_ad_alarm_not_agree_toast_msg);
                        Toast.makeText(NFOSettingsActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(int code, String message, NFOAPIVoidResult data) {
                showErrorAlertMessage(code, message, false);
            }
        });
    }

    /**
     * Turns the stored home-screen type into its label. Types 1 to 4 each have their own string,
     * and any other value, such as 0 or 5, shows the squad maker label.
     */
    private void updateHomeScreenMenu() {
        int type = NFOPrefCtl.getInstance().getHomeScreenType();
        String targetName;

        if (type == 1) {
            targetName = getString(R.string.setting_home_screen_timeline);
        } else if (type == 2) {
            targetName = getString(R.string.setting_home_screen_my_squad);
        } else if (type == 3) {
            targetName = getString(R.string.setting_home_screen_subscribe_player);
        } else if (type == 4) {
            targetName = getString(R.string.setting_home_screen_fc_talk);
        } else {
            targetName = getString(R.string.setting_home_screen_squad_maker);
        }

        mBinding.currentHomeScreenText.setText(targetName);
    }

    /**
     * 시스템 Web View 설정 체크
     */
    private boolean checkSystemWebViewEnabled() {
        try {
            PackageInfo info = WebViewCompat.getCurrentWebViewPackage(this);

            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                NFOLog.info("devlog, WebView version: " + info.versionName);
                NFOLog.info("devlog, WebView name: " + info.packageName);
                return true;
            }

            // Closes an alert still showing from an earlier tap before making a new one, so only
            // one is on screen at a time.
            if (mWebViewAlertDialog != null && mWebViewAlertDialog.isShowing()) {
                mWebViewAlertDialog.dismiss();
            }
            mWebViewAlertDialog = new NFOAlertDialog(this);
            mWebViewAlertDialog.setCancelable(false);
            mWebViewAlertDialog.setMessage(getString(R.string.system_webview_unused_message));
            mWebViewAlertDialog.setPositiveButton(R.string.system_webview_use_setting, (DialogInterface dialog, int which) -> {
                dialog.dismiss();

                // Opens the system app details page for the WebView package named in the URI so
                // the user can turn it on.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:com.google.android.webview"));
                startActivity(i);
            });
            mWebViewAlertDialog.setNegativeButton(R.string.system_webview_use_cancel, (DialogInterface dialog, int which) -> {
                dialog.dismiss();
            });
            mWebViewAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception counts as enabled, so the caller still tries to open the page.
            return true;
        }
        return false;
    }

    private void showHomeScreenSettingPage() {
        Intent intent = new Intent();
        intent.setClass(this, NFOHomeScreenSettingActivity.class);
        // CLEAR_TOP reuses an existing instance of the page if it is already in the task, instead
        // of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Dismissing here keeps the alert from outliving the activity window.
            if (mWebViewAlertDialog != null && mWebViewAlertDialog.isShowing()) {
                mWebViewAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Matches the registration in onCreate; the receiver object is the same final field, so it
        // is the one that gets removed.
        unregisterReceiver(mBroadcastReceiver);
    }
}
