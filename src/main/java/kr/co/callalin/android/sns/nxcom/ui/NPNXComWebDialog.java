package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * 계정 인증 용 웹뷰 다이얼로그
 */
public class NPNXComWebDialog extends NPDialogBase {

    public final static String TAG = "NPNXComWebDialog";
    /**
     * Argument key read by initNXAuth and set by NPNXComUserAuthWebDialog.newInstance.
     */
    public static final String KEY_APPCRYPT = "appcrypt";

    public static final String NICKNAME = "nickname";
    public static final String EMAIL = "email";
    public static final String KEY_SESSION = "session";
    public static final String BIRTHDAY = "birtyday";

    /**
     * Bundle key under which the authsuccess query string reaches resultListener. The popup
     * callback later splits it with parseQueryString.
     */
    public static final String KEY_RESULT = "NXComResult";

    protected OnCloseListener closeListener;
    protected NPAuthListener resultListener;

    /**
     * Only sets the theme and stores no URL, so the caller must pick an init method once the view
     * exists.
     */
    public static NPNXComWebDialog newInstance(Activity activity) {
        NPNXComWebDialog dialog = new NPNXComWebDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final Dialog dialog = getDialog();

        dialog.setContentView(R.layout.nui_common_web_legacy);
        // The WebView is created here rather than in the layout, so the init methods only work
        // after createView has run.
        webView = new WebView(getActivity());
        FrameLayout container2 = dialog.findViewById(R.id.webViewContainer);
        container2.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        // The back button is hidden. The close button dismisses the dialog, which in turn triggers
        // onDismiss.
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });

        return getView();
    }

    @Override
    public void onBackPressed() {
        // Hardware back does not close the dialog; it asks the page to go back through its own
        // MFW.Back script. This needs the JavaScript that initWebView enables.
        webView.loadUrl("javascript:MFW.Back();");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (closeListener != null) {
            closeListener.onClose();
            // Cleared after the call so the close callback runs at most once, even if onDismiss is
            // delivered again.
            closeListener = null;
        }
    }

    private void initWebView() {
        NXToyCommonPreferenceController.getInstance().getLocale();
        // A new client is made per init call and bound to the current activity, which it needs to
        // show the popup dialog and resolve intents.
        webView.setWebViewClient(new NXJoinWebViewClient(getActivity()));
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the javascript: URLs loaded by onBackPressed and by the popup
        // result callback.
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 회원 가입 시 사용되는 인증 웹뷰 주소
     */
    public void initNXJoinAuth(String url, String postData) {
        initWebView();
        // Sends postData as the POST body, encoded with the platform default charset; postData
        // must be non-null.
        webView.postUrl(url, postData.getBytes());
    }

    /**
     * 사용자 인증용 웹뷰 주소
     */
    public void initNXAuth() {
        initWebView();
        // A missing appcrypt argument falls back to an empty value in the query.
        String uri = "https://member.account.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=" + getArguments().getString(KEY_APPCRYPT, "");
        webView.loadUrl(uri);
    }

    /**
     * 아이디 찾기
     */
    public void initSearchID() {
        initWebView();
        String uri = "https://member.account.example/mobile/find/findid.aspx?pagetype=2";
        webView.loadUrl(uri);
    }

    /**
     * Same as initSearchID but for the password-finding page.
     */
    public void initSearchPW() {
        initWebView();
        String uri = "https://member.account.example/mobile/find/findpwd.aspx?pagetype=2";
        webView.loadUrl(uri);
    }

    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }

    /**
     * 콜백 호출을 위해 사용되는 스크립트 파싱
     */
    public static ArrayList<String> parseQueryString(String script) {
        // Keeps only the value of each name=value piece, in order. Pieces without exactly one '='
        // are dropped, so 'callbackfunc=f&a=1&b&c=x=y' gives [f, 1]. The popup callback uses the
        // first value as the function name.
        ArrayList<String> scriptArgs = new ArrayList<String>();
        String[] args = script.split("&");

        for (String arg : args) {
            String[] subArgs = arg.split("=");

            if (subArgs.length != 2)
                continue;

            scriptArgs.add(subArgs[1]);
        }

        return scriptArgs;
    }

    /**
     * Notified from onDismiss, at most once per registration.
     */
    public interface OnCloseListener {
        void onClose();
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    public class NXJoinWebViewClient extends WebViewClient {

        private String authpopupPrefix = "nxp://authpopup/?openurl=";
        private String webviewClosePrefix = "nxp://webviewclose";
        private String authSuccessPrefix = "nxp://authsuccess/?callbackfunc=";
        private String userverifySuccessPrefix = "nxp://realnamesuccess";

        private Activity activity;

        public NXJoinWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 웹페이지 로드 오류시 오류창 화면이 보이 되는 경우
            dismissProgressDialog();
            ToyLog.e("NXJoinWebViewClient.onReceivedError, " + errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 웹페이지를 로딩할때, Progress bar 등을 화면에 보여주게 하고 싶은 경우
            showProgressDialog();
            ToyLog.dd("NXJoinWebViewClient.onPageStarted, url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 웹페이지 로딩 완료시 Progress Bar를 안보이게 한다
            dismissProgressDialog();
            ToyLog.dd("NXJoinWebViewClient.onPageFinished, url:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ToyLog.dd("NXJoinWebViewClient.shouldOverrideUrlLoading:" + url);
            /**   계정 페이지에서 제어하는 URI Scheme 예외처리   **/

            if(url.startsWith("http") || url.startsWith("about:blank")){

                // Returning false lets the WebView load the page itself.
                return false;
            } else if(url.startsWith(authpopupPrefix)){

                //인증페이지를 depth 1로 하나 더 띄운다
                final String authUrlWithScript = url.replace(authpopupPrefix, "");
                // Everything after the first '?' in openurl becomes POST data. For example,
                // openurl=PAGE?a=1&protocol=webkit gives authUrl PAGE and postData 'a=1&'. Without
                // a '?', postData is empty.
                int scriptStartIndex = authUrlWithScript.indexOf("?");
                String authUrl = scriptStartIndex < 0 ? authUrlWithScript : authUrlWithScript.substring(0, scriptStartIndex);

                String postData = scriptStartIndex < 0 ? "" : authUrlWithScript.substring(scriptStartIndex + 1);

                postData = postData.replace("protocol=webkit", "");


                // The popup is another dialog of this family with its own NXJoinWebViewClient.
                // When its page reaches authsuccess or webviewclose, it reports to the listener
                // set below.
                NPNXComSignUpUserAuthWebDialog authWebDialog = NPNXComSignUpUserAuthWebDialog.newInstance(activity, authUrl, postData);

                authWebDialog.setResultListener(new NPAuthListener() {
                    @Override
                    public void onResult(int resultCode, String resultMsg, Bundle data) {
                        // Failures from the popup are ignored and this page stays as it is.
                        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                            return;
                        }

                        String result = data.getString(KEY_RESULT);
                        // An empty result, such as the empty Bundle sent by the popup's
                        // webviewclose branch, closes this dialog as well.
                        if (NXStringUtil.isNullOrEmpty(result)) {
                            NPNXComWebDialog.this.dismiss();
                            return;
                        }

                        // Builds a call from the popup's query values, quoting each argument and
                        // separating them with commas. For example, 'callbackfunc=done&r=ok&t=1'
                        // becomes javascript:done('ok','1');
                        ArrayList<String> scriptArgs = parseQueryString(result);

                        String script = "javascript:";
                        script += scriptArgs.get(0) + "(";

                        for (int argIndex = 1; argIndex < scriptArgs.size(); argIndex++) {
                            script += "'";
                            script += scriptArgs.get(argIndex);
                            script += "'";

                            if ((argIndex + 1) < scriptArgs.size()) {
                                script += ",";
                            }
                        }

                        script += ");";

                        // Runs the callback function in this dialog's page, which is still loaded
                        // beneath the popup.
                        webView.loadUrl(script);
                    }
                });
                authWebDialog.showDialog(activity, "NPNXComSignUpUserAuthWebDialog");


                return true;
            } else if(url.startsWith(webviewClosePrefix)){

                if (resultListener != null) {
                    // A close request is reported as success with an empty Bundle before the
                    // dialog is dismissed.
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "close webview", new Bundle());
                }

                NPNXComWebDialog.this.dismiss();
                return true;
            } else if(url.startsWith(authSuccessPrefix)){

                Bundle resultInfo = new Bundle();
                String resultQueryString = url.substring(url.indexOf((int)'?') + 1);
                resultInfo.putString(KEY_RESULT, resultQueryString);

                if (resultListener != null) {
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", resultInfo);
                }

                NPNXComWebDialog.this.dismiss();
            } else if(url.startsWith(userverifySuccessPrefix)) {
                // Real-name success is left to the base WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            } else {

                if(url.startsWith("intent://")){

                    Intent intentForOpen = null;
                    try {
                        // A malformed intent URI leaves intentForOpen null, and the navigation is
                        // swallowed just below.
                        intentForOpen = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (Exception e) {
                        ToyLog.d("intent exception:" + e.getMessage());
                    }

                    if (intentForOpen == null) {
                        return true;
                    }

                    // Forcing BROWSABLE and clearing the component and selector limits the intent
                    // to activities that accept browser launches, rather than a component named by
                    // the page.
                    intentForOpen.addCategory(Intent.CATEGORY_BROWSABLE);
                    intentForOpen.setComponent(null);
                    intentForOpen.setSelector(null);

                    PackageManager packageManager = activity.getPackageManager();
                    if (intentForOpen.resolveActivity(packageManager) != null) {
                        // 정상적으로 앱 호출이 가능한 경우
                        startActivity(intentForOpen);
                    } else {
                        // When no app can handle the intent, the store details page for its
                        // package is opened if a store app exists; otherwise nothing happens.
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                        marketLaunch.setData(Uri.parse("market://details?id=" + intentForOpen.getPackage()));
                        if (marketLaunch.resolveActivity(packageManager) != null) {
                            startActivity(marketLaunch);
                        }
                    }

                    return true;
                }
            }

            // 그 밖의 스킴은 외부 앱으로 연다
            try {
                Intent uriIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // Other schemes go to an external handler. If none exists, startActivity throws
                // and the exception is only logged, while returning true still stops the WebView
                // load.
                uriIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(uriIntent);
            } catch (Exception e) {
                ToyLog.d("startActivity exception:" + e.getMessage());
            }

            return true;
        }
    }

}
