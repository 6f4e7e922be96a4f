package kr.co.callalin.npaccount.insign;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;

/**
 * 인사인 관련 기능을 담당합니다.
 */

public class NXPInSign {
    /**
     * Matched by the scheme actions registered below; each action receives the query string of the
     * matched URL.
     */
    private static final String SIGN_UP_COMPLETION_SCHEME = "insign://signin/success";
    private static final String SIGN_UP_FAILURE_SCHEME = "insign://signin/fail";
    private static final String CLOSE_SCHEME = "insign://close";

    /**
     * Set when a page is shown and reset only in dispatchCloseCallback.
     */
    private NXPWebDialog simpleSignUpDialog;
    private SimpleSignUpCallback callback;

    @Deprecated
    @NonNull
    public static String createInSignSSOUrlString(@NonNull String gameToken, @NonNull String redirectUri, @NonNull String locale) {
        // Appends path sso to the configured InSign server URL, with gid, game_token, redirect_uri
        // and locale as query parameters; Uri.Builder percent-encodes each value.
        String baseUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign);
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();

        Uri uri = Uri.parse(baseUrl).buildUpon()
                .appendPath("sso")
                .appendQueryParameter("gid", gameId)
                .appendQueryParameter("game_token", gameToken)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("locale", locale).build();

        return uri.toString();
    }

    /**
     * 간단 회원가입 페이지를 보여줍니다.
     *
     * @param activity 페이지를 띄울 Activity
     * @param callback 콜백
     */
    public void showSimpleSignUpPage(@NonNull Activity activity, @NonNull SimpleSignUpCallback callback) {
        // A stored callback means a page is still pending, so this call is dropped without
        // notifying the new callback.
        if (this.callback != null) {
            return;
        }

        this.callback = callback;

        Uri uri = createSimpleSignUpUri(activity.getApplicationContext());

        NXPWebInfo webInfo = new NXPWebInfo(uri.toString());
        webInfo.setTitleBar(false);
        // Success needs both id and pw in the query; if either is missing or empty, the result is
        // reported as InvalidSignUpCredentials instead.
        webInfo.addSchemeAction(SIGN_UP_COMPLETION_SCHEME, (url, schemeQuery) -> {
            Map<String, String> queryHash = NXStringUtil.parseQueryString(schemeQuery);
            String userId = queryHash.get("id");
            String password = queryHash.get("pw");
            if (NXStringUtil.isNullOrEmpty(userId)
                    || NXStringUtil.isNullOrEmpty(password)) {
                dispatchFailureCallback(AuthErrorCode.InvalidSignUpCredentials.value,
                        "invalid ID or password. encodedID:" + userId);
            } else {
                dispatchSignUpCallback(userId, password);
            }

            // Dismissed after dispatch; if closing then reaches dispatchCloseCallback, it finds
            // the callback already cleared and only drops the dialog reference.
            dismissDialog();
        });
        webInfo.addSchemeAction(SIGN_UP_FAILURE_SCHEME, (url, schemeQuery) -> {
            Map<String, String> queryHash = NXStringUtil.parseQueryString(schemeQuery);
            String errorCodeString = queryHash.get("code");
            String errorMessage = queryHash.get("message");

            // An empty or missing code falls back to InvalidQueryParameter; any other value goes
            // through Integer.parseInt, so it must be a decimal integer, e.g. code=1001 gives
            // 1001.
            int errorCode = NXStringUtil.isNullOrEmpty(errorCodeString)
                    ? AuthErrorCode.InvalidQueryParameter.value
                    : Integer.parseInt(errorCodeString);
            dispatchFailureCallback(errorCode, NXStringUtil.getOrEmpty(errorMessage));

            dismissDialog();
        });
        webInfo.addSchemeAction(CLOSE_SCHEME, (url, schemeQuery) -> {
            dismissDialog();
        });

        simpleSignUpDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        simpleSignUpDialog.hideBackButton();
        // The close listener is the only route to onClose and the only place the dialog reference
        // is cleared.
        simpleSignUpDialog.setCloseListener(s -> dispatchCloseCallback());

        // Session cookies are removed first and the dialog is shown from the removal's completion
        // callback, so the page opens without earlier session cookies.
        NXPCookieUtil.removeSessionCookies(() -> {
            simpleSignUpDialog.showDialog(activity, "NXPWebDialog");
        });
    }

    /**
     * 인사인 간단 회원가입 URL 을 반환합니다.
     *
     * @param context Context
     * @return 간단 회원가입 URL
     */
    private Uri createSimpleSignUpUri(Context context) {
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        // Country is lowercased before it is sent, e.g. KR becomes kr.
        String country = preferenceController.getCountry().toLowerCase();
        String locale = NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode();
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();

        String inSignSSOUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign);
        // Produces base/signup?type=ingame-mobile&gid=<service id>&country=kr&locale=<locale code>
        // for a KR country setting.
        Uri uri = Uri.parse(inSignSSOUrl).buildUpon()
                .appendPath("signup")
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("gid", gameId)
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .build();

        return uri;
    }

    private void dismissDialog() {
        if (simpleSignUpDialog != null) {
            simpleSignUpDialog.dismiss();
        }
    }

    private void dispatchCloseCallback() {
        simpleSignUpDialog = null;

        // Copies and clears the field before invoking, so an onClose that opens a new page is not
        // blocked by the old callback.
        SimpleSignUpCallback localCallback = callback;
        callback = null;
        if (localCallback != null) {
            localCallback.onClose();
        }
    }

    /**
     * 간단 회원가입 실패 콜백을 호출합니다.
     *
     * @param errorCode    에러 번호
     * @param errorMessage 에러 메세지
     */
    private void dispatchFailureCallback(int errorCode, @NonNull String errorMessage) {
        // Failures are logged with their code and message even when no callback is waiting.
        ToyLog.e("SimpleSignUp failure. errorCode:" + errorCode + ", message:" + errorMessage);

        SimpleSignUpCallback localCallback = callback;
        callback = null;
        if (localCallback != null) {
            localCallback.onFailure(errorCode, errorMessage);
        }
    }

    /**
     * 간단가입 성공 콜백을 호출합니다.
     *
     * @param userId  인사인을 통해 생성된 사용자 id
     * @param password 인사인을 통해 생성된 사용자 비밀번호
     */
    private void dispatchSignUpCallback(@NonNull String userId, @NonNull String password) {
        SimpleSignUpCallback localCallback = callback;
        callback = null;

        if (localCallback != null) {
            localCallback.onSuccess(userId, password);
        }
    }

    /**
     * 인사인 간편 가입 콜백
     */
    public interface SimpleSignUpCallback {
        /**
         * 간단 회원가입 화면에서의 로그인 성공 콜백
         * @param userId    인사인을 통해 생성된 사용자 id
         * @param password 인사인을 통해 생성된 사용자 비밀번호
         */
        void onSuccess(@NonNull String userId, @NonNull String password);

        /**
         * 간단 회원가입 화면에서의 로그인 실패 콜백
         *
         * @param errorCode      에러 코드
         * @param errorMessage   에러 메시지
         */
        void onFailure(int errorCode, String errorMessage);

        default void onClose() {
            // 간단 회원가입 화면 닫기 콜백
        }
    }
}
