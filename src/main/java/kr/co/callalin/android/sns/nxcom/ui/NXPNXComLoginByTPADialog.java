/*
 * Runs a third-party login in a WebView dialog and returns the token the login page hands back.
 * newInstance stores the login type, the nxp scheme, the package name and a random state string,
 * and createView loads the login URL built from them. NXTPAWebViewClient waits for a navigation to
 * the completion scheme. It then passes the token with the stored state to resultListener, or
 * reports a parse failure, and dismisses. Closing by button or back press notifies closeListener.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.security.SecureRandom;

import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * 모바일 통합 계정용 TPA 로그인 WebView Dialog<br>
 *
 */
public class NXPNXComLoginByTPADialog extends NPDialogBase {

	private WebTPACloseCallback closeListener;
	private WebTPACallback resultListener;
    public static final String KEY_TPA_STATE = "state";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_TPA_TYPE = "tpaType";

    /**
     * TPA 로그인 WebView 객체 생성 및 초기화
     */
	public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType){
		NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();
		Bundle arguments = new Bundle();
		arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        arguments.putString(KEY_TPA_TYPE, tpaType);
        arguments.putString(KEY_SCHEME, "nxp");
        arguments.putString(KEY_PACKAGE, activity.getPackageName());
        // A new state is generated per instance and kept in the arguments, so the value sent in
        // the URL is the same one returned with the token in onSuccess.
        arguments.putString(KEY_TPA_STATE, generatorTPAStateString());
		dialog.setArguments(arguments);

		return dialog;
	}

	@Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final Dialog dialog = getDialog();

        dialog.setContentView(R.layout.nui_common_web_legacy);
        webView = new WebView(getActivity());
        FrameLayout container2 = dialog.findViewById(R.id.webViewContainer);
        container2.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
            	// The close button goes through onBackPressed so closeListener is notified before
            	// the base close handling.
            	NXPNXComLoginByTPADialog.this.onBackPressed();
            }
        });

        // tpaType becomes a path segment, while scheme and state become query values; the URL is
        // built after the WebView exists because initTPALogin loads it straight away.
        String url = "https://login.account.example/login/app/" + getArguments().getString(KEY_TPA_TYPE) + "?scheme="
                + getArguments().get(KEY_SCHEME) + "&state=" + getArguments().get(KEY_TPA_STATE);
        initTPALogin(url);

        return getView();
    }

    @Override
    public void onBackPressed() {
        if (closeListener != null) {
            // Runs on every back press or close tap; unlike NPNXComWebDialog, the listener is not
            // cleared.
            closeListener.onClose();
        }
        super.onBackPressed();
    }

    /**
     * nxp 커스텀 스킴 상태값에 넣을 문자열을 만듭니다.
     */
    private static String generatorTPAStateString() {
        // Produces 64 characters drawn uniformly from this 65-symbol alphabet by SecureRandom,
        // about 64 × log2(65) ≈ 385 bits.
        final String tokens = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";
        SecureRandom rndGen = new SecureRandom();

        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < 64; index++) {
            int rndIndex = rndGen.nextInt(tokens.length());
            sb.append(tokens.charAt(rndIndex));
        }

        return sb.toString();
    }

    /**
     * TPA 로그인 용 URL을 호출합니다
     */
    public void initTPALogin(String url) {
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        NXToyCommonPreferenceController.getInstance().getLocale();
        // Each call installs a fresh client, and JavaScript is enabled for the login pages.
        webView.setWebViewClient(new NXTPAWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // A fixed user-agent string replaces the WebView default for every page in this dialog.
        settings.setUserAgentString(
                "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        // Cache and all cookies are cleared before loading, so no earlier session stored by the
        // app's WebViews is reused. removeAllCookies runs asynchronously, and no callback is given
        // here.
        webView.clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
    }

    public interface WebTPACloseCallback {
        void onClose();
    }

    /**
     * 사용자가 webView를 닫을 때 호출됩니다.
     */
    public void setCloseListener(WebTPACloseCallback closeListener) {
        this.closeListener = closeListener;
    }

    public interface WebTPACallback {
        /**
         * onFailure gets a fixed description from the client; onSuccess gets the token and the
         * state created by newInstance.
         */
        void onFailure(@NonNull String description);
        void onSuccess(@NonNull String token, @NonNull String state);
    }

    /**
     * 로그인 결과를 리턴받을 수 있는 콜백 함수입니다.
     * 에러가 발생했으나 에러코드가 포함되어 있지 않을 수 있습니다.
     */
    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * TPA 로그인 webView의 client입니다.
     * 각각의 콜백을 override하여 원하는 작업을 해줍니다.
     */
    public class NXTPAWebViewClient extends WebViewClient {

        /**
         * Only navigations starting with this scheme end the login; all others go to the base
         * client.
         */
        private static final String TPA_LOGIN_COMPLETION_SCHEME = "nxp://NexonComTPAAuth";

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 웹페이지 로드 오류시 오류창 화면이 보이 되는 경우
            if (progressDialog.isShowing()) {
                // This path dismisses the progress dialog directly, and only if it is showing.
                progressDialog.dismiss();
            }
            ToyLog.d("onReceivedError. " + errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 웹페이지를 로딩할때, Progress bar 등을 화면에 보여주게 하고 싶은 경우
            showProgressDialog();
            ToyLog.d("onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 웹페이지 로딩 완료시 Progress Bar를 안보이게 한다
            dismissProgressDialog();
            ToyLog.d("onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(TPA_LOGIN_COMPLETION_SCHEME)) {
                ToyLog.d("shouldOverrideUrlLoading" + TPA_LOGIN_COMPLETION_SCHEME);

                String tokenValue;

                try {
                    // The token is everything after the '=' of the first 'token=', so
                    // '...?token=abc&x=1' yields 'abc&x=1'. If 'token=' is absent, substring(-1)
                    // throws StringIndexOutOfBoundsException, an IndexOutOfBoundsException, which
                    // is reported as a failure.
                    String startQuery = url.substring(url.indexOf("token="));
                    tokenValue = startQuery.substring(startQuery.indexOf("=") + 1);

                    ToyLog.d("tokenValue received");
                } catch (IndexOutOfBoundsException e) {
                    if (resultListener != null) {
                        resultListener.onFailure("internal parsing error occurred.");
                    }

                    NXPNXComLoginByTPADialog.this.dismiss();
                    return true;
                }

                // The state is read back from the arguments set in newInstance, not taken from the
                // URL.
                String tpaState = getArguments().getString(KEY_TPA_STATE);
                ToyLog.d("state : " + tpaState);

                if (resultListener != null) {
                    resultListener.onSuccess(tokenValue, tpaState);
                }

                // Both outcomes dismiss the dialog and return true, so the WebView never tries to
                // load the custom scheme.
                NXPNXComLoginByTPADialog.this.dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
