/*
 * Lists the terms documents returned by the server as rows in a container. Each row opens
 * NFOSettingTermsDetailActivity with that document's ID and title. A license row is appended after
 * the list and opens a web page through NXBoardManager, but only after checking that a system
 * WebView package is present. When no WebView is found, an alert offers to open the WebView
 * package's settings page. That alert is kept in a field so a repeated check replaces it and
 * onDestroy can dismiss it.
 */
package com.callalin.fo4.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.webkit.WebViewCompat;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.model.NFOAuthTermInfo;
import com.callalin.fo4.network.model.NFOSettingTermsListResult;
import com.callalin.fo4.util.NFOLog;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;

public class NFOSettingTermsListActivity extends NFOActivity {

    private View mBackBtn;
    /**
     * Reassigned for every row built, so afterwards it holds only the last row's clickable area.
     */
    private View mTermsLayout;
    private ViewGroup mTermsListLayout;
    private NFOLoadingDialog mLoadingDialog;
    /**
     * Kept so checkSystemWebViewEnabled can replace an alert that is already showing and onDestroy
     * can dismiss it.
     */
    private NFOAlertDialog mWebViewAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_terms_list_layout);
        initViews();
        setupListener();
        getSettingTermsList();
    }

    private void initViews() {
        // Views are looked up before setupListener, which dereferences mBackBtn.
        mBackBtn = findViewById(R.id.back_btn);
        mTermsListLayout = findViewById(R.id.layout_setting_terms_list);
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
    }

    private void setupListener() {
        mBackBtn.setOnClickListener(v -> {
            finish();
        });
    }

    private void getSettingTermsList() {
        try {
            // A null dialog is passed to NFOAPI below, so this screen shows the dialog itself and
            // both callbacks dismiss it.
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NFOAPI<NFOSettingTermsListResult> request = new NFOAPI<>(this, null,
                NFOSettingTermsListResult.class, NFOAPI.CRYPTTYPE.ENC);
        // The list request sends no body.
        request.request("/conf/terms/list/", null,
                new NFOAPI.NFOAPIListener<NFOSettingTermsListResult>() {

                    @Override
                    public void onError(int code, String msg, NFOSettingTermsListResult result) {
                        try {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showErrorAlertMessage(code, msg, true);
                    }

                    @Override
                    public void onComplete(NFOSettingTermsListResult result) {
                        try {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A null result closes the screen. The error path stays open and shows an
                        // alert instead.
                        if (result == null) {
                            finish();
                            return;
                        }

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // With a null or empty list, no terms rows are added, and the license row
                        // below is the only entry.
                        if (result.settingTermsList != null && result.settingTermsList.size() > 0) {
                            for (int i = 0; i < result.settingTermsList.size(); i++) {
                                NFOAuthTermInfo info = result.settingTermsList.get(i);
                                // Inflating with a null parent means the item root's own layout_*
                                // attributes are not applied when it is added to the container.
                                RelativeLayout termsLayout = (RelativeLayout) inflater.inflate(R.layout.listitem_setting_terms, null);
                                TextView textView = termsLayout.findViewById(R.id.terms_title);
                                textView.setText(info.title);
                                mTermsListLayout.addView(termsLayout);
                                mTermsLayout = termsLayout.findViewById(R.id.terms_item_layout);
                                // info is a fresh local on each iteration, so each row's lambda
                                // opens its own document.
                                mTermsLayout.setOnClickListener(v -> {
                                    Intent intent = new Intent(NFOSettingTermsListActivity.this, NFOSettingTermsDetailActivity.class);
                                    intent.putExtra("termsID", info.id);
                                    intent.putExtra("termsTitle", info.title);
                                    // If a detail activity is already in the task, the activities
                                    // above it are cleared rather than another copy being stacked
                                    // on top.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                });
                            }
                        }

                        // 라이센스
                        addLicenseMenu(inflater);
                    }
                });
    }

    private void addLicenseMenu(final LayoutInflater inflater) {
        // Reuses the terms row layout so the license entry looks like the other rows.
        RelativeLayout termsLayout = (RelativeLayout) inflater.inflate(R.layout.listitem_setting_terms, null);
        TextView textView = termsLayout.findViewById(R.id.terms_title);
        textView.setText(getString(R.string.setting_license));
        ViewGroup termsItemLayout = termsLayout.findViewById(R.id.terms_item_layout);
        termsItemLayout.setOnClickListener(v -> {
            showLicenseWebView();
        });
        mTermsListLayout.addView(termsLayout);
    }

    private void showLicenseWebView() {
        // When the check fails, the alert has already been shown, so this method only stops.
        if (checkSystemWebViewEnabled() == false) {
            return;
        }
        NXPWebInfo webInfo = new NXPWebInfo("https://portal.example/terms/790");
        webInfo.setTitleBar(false);
        NXBoardManager.getInstance().showWeb(this, webInfo, true, null);
    }

    /**
     * Returns false only when no WebView package, or one with an empty name, is reported, after
     * showing the alert. Any exception is printed and treated as WebView being available, so the
     * method returns true.
     */
    private boolean checkSystemWebViewEnabled() {
        try {
            PackageInfo webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(this);
            if (webViewPackageInfo == null || TextUtils.isEmpty(webViewPackageInfo.packageName)) {
                // Dismisses any alert already showing before creating a new one, so repeated taps
                // never stack alerts.
                if (mWebViewAlertDialog != null && mWebViewAlertDialog.isShowing()) {
                    mWebViewAlertDialog.dismiss();
                }
                mWebViewAlertDialog = new NFOAlertDialog(this);
                // Not cancelable, so the alert closes only through one of its two buttons.
                mWebViewAlertDialog.setCancelable(false);
                mWebViewAlertDialog.setMessage(getString(R.string.system_webview_unused_message));
                mWebViewAlertDialog.setPositiveButton(R.string.system_webview_use_setting, (dialog, position) -> {
                    dialog.dismiss();
                    // Opens the system app details page for the WebView package, where the user
                    // can enable it.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:com.google.android.webview"));
                    startActivity(intent);
                });
                mWebViewAlertDialog.setNegativeButton(R.string.system_webview_use_cancel, (dialog, position) -> {
                    dialog.dismiss();
                });
                mWebViewAlertDialog.show();
                return false;
            }
            NFOLog.info("devtag, WebView version: " + webViewPackageInfo.versionName);
            NFOLog.info("devtag, WebView name: " + webViewPackageInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a WebView alert that is still showing, so its window is not leaked when the
        // activity is destroyed.
        super.onDestroy();
        try {
            if (mWebViewAlertDialog != null && mWebViewAlertDialog.isShowing()) {
                mWebViewAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
