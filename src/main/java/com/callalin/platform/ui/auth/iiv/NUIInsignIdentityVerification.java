package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import kotlin.Unit;

/**
 * 본인 인증에 사용되는 클래스입니다. 해당 클래스를 사용하여 인증을 시도할 수 있습니다.
 * <br> 인증에 성공하면 `onSuccess()`를 호출하여 결과값을 전달합니다.
 * 반대로 인증에 실패하면 `onClose()`를 실행하여 사유를 전달합니다.
 * <br> 한 번에 하나의 인증만 시도할 수 있고,
 * 이미 시도중이라면 시작 요청이 무시됩니다.
 */
public class NUIInsignIdentityVerification {

    /**
     * 본인 인증에 성공했을 때를 처리합니다.
     */
    @FunctionalInterface
    public interface SuccessCallback {

        /**
         * 본인 인증에 성공하면 `iiv key`를 처리하기 위해 호출되는 메소드입니다.
         *
         * @param iivKey 본인 인증을 완료한 `iiv key`
         */
        void onSuccess(@NonNull String iivKey);
    }

    /**
     * 본인 인증에 실패했을 때를 처리합니다.
     */
    @FunctionalInterface
    public interface FailCallback {

        /**
         * 본인 인증에 실패한 경우 실패 사유를 처리하기 위해 호출되는 메소드입니다.
         *
         * @param error 본인 인증에 실패한 사유
         */
        void onClose(NUIError error);
    }

    /**
     * 본인 인증 대상을 설정하기 위한 열거형입니다.
     */
    public enum Target {

        /**
         * 인증 대상을 자기 자신으로 설정합니다.
         */
        SELF("self"),

        /**
         * 인증 대상을 부모로 설정합니다.
         */
        PARENT("parent");

        private final String target;

        Target(String target) {
            this.target = target;
        }

        public String getValue() {
            return target;
        }
    }

    /**
     * 본인 인증을 처리하는 웹 페이지를 띄우기 위해 사용되는 Web 다이얼로그 클래스입니다.
     */
    private NUIWebDialog insignIdentityVerificationDialog;

    /**
     * 본인 인증에 성공하면 호출될 콜백을 저장합니다.
     */
    private SuccessCallback successCallback;

    /**
     * 본인 인증에 실패하면 호출될 콜백을 저장합니다.
     */
    private FailCallback failCallback;

    /**
     * 본인 인증의 대상을 저장합니다.
     */
    private Target target;

    /**
     * 한 번의 본인 인증을 식별하기 위한 `state` 값을 저장합니다.
     */
    private String state;

    /**
     * 본인 인증을 서버와 통신하기 위해 사용되는 `webToken`을 저장합니다.
     */
    private String webToken;

    /**
     * 본인 인증 처리에 대한 자바스크립트 인터페이스에서 성공 및 실패했을 때 호출될 콜백을 저장합니다.
     */
    private final NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback interfaceCallback =
            new NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback() {
                @Override
                public void onSuccess(String iivKey) {
                    dispatchSuccessResult(iivKey);
                }

                @Override
                public void onFail(int errorCode, String errorText, String errorDetail) {
                    dispatchCloseResult(errorCode, errorText, errorDetail);
                }
            };

    /**
     * 본인 인증 웹 페이지를 띄우는 메소드입니다. 본인 인증에 성공하거나 실패하면 해당하는 콜백을 쏴주게 됩니다.
     *
     * @param activity          화면에 띄워질 Activity
     * @param target            본인 인증의 대상
     * @param state             각각의 본인 인증을 구분하는 값
     * @param webToken          본인 인증 요청을 처리할 API 서버와 통신하기 위한 값
     * @param successCallback   본인 인증에 성공하면 호출될 콜백
     * @param failCallback      본인 인증에 실패하면 호출될 콜백
     */
    public void showPage(@NonNull Activity activity,
                         @NonNull Target target,
                         @NonNull String state,
                         @NonNull String webToken,
                         @NonNull SuccessCallback successCallback,
                         @NonNull FailCallback failCallback) {
        // 이미 본인 인증을 시도중이라면 진행중인 작업이 끝나기 전까지 무시합니다.
        if (isInsignIdentityVerificationRunning()) {
            // The new callbacks and arguments are dropped, so only the request already running
            // will report a result.
            return;
        }

        // The callbacks must be stored before the dialog opens, because storing them is what marks
        // a verification as running for later calls.
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.target = target;
        this.state = state;
        this.webToken = webToken;

        // The URL is built from the fields set above, so it has to be created after they are
        // assigned.
        showWeb(activity, createInsignIdentityVerificationURL(activity));
    }

    /**
     * 본인 인증 처리 작업을 처리할 다이얼로그를 생성하고 실제 다이얼로그를 화면에 보여주는 메소드입니다.
     *
     * @param activity  본인 인증 웹 페이지를 띄울 Activity
     * @param targetURL 본인 인증 처리를 이어갈 웹 페이지의 주소
     */
    private void showWeb(@NonNull Activity activity, @NonNull Uri targetURL) {
        // The page hides its own title bar and back button, so closing it goes only through the
        // close listener or the page's script calls.
        NUIWebInfo webInfo = new NUIWebInfo(targetURL.toString());
        webInfo.setHasTitleBar(false);
        webInfo.setBackButtonHidden(true);

        insignIdentityVerificationDialog = NUIWebDialog.newInstance(activity, webInfo, true);

        // 본인 인증중에 인증을 취소했을 때를 처리합니다.
        final String cancelString = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_logincancel);

        // Closing the dialog reports a user cancel with the localized cancel text as both title
        // and detail. If a result was already sent, the callbacks are already null and nothing
        // more is reported.
        insignIdentityVerificationDialog.setCloseListener((s, integer) -> {
            dispatchCloseResult(AuthErrorCode.UserCancel.value, cancelString, cancelString);
            return Unit.INSTANCE;
        });

        // The page calls back into this object through the script interface. Results arrive on a
        // non-UI thread and are moved to the UI thread by the dispatch methods.
        insignIdentityVerificationDialog.addJavascriptInterface(new NUIInsignIdentityVerificationInterface(activity, insignIdentityVerificationDialog, interfaceCallback));

        // The dialog opens only after the session cookies are cleared, so each verification starts
        // with no leftover web session.
        CookieManager.getInstance().removeSessionCookies(b -> insignIdentityVerificationDialog.showDialog(activity, "NUIWebDialog"));
    }

    /**
     * 성공 콜백을 UI 쓰레드에서 실행하여 화면 작업과 동기화를 처리하는 메소드입니다.
     *
     * @param iivKey 본인 인증에 성공하여 서버로부터 반환받은 값
     */
    private void dispatchSuccessResult(@NonNull String iivKey) {
        NXActivityUtil.runOnUiThread(() -> {

            // The callback is copied before it is released, so the user's callback runs after the
            // state is reset. A callback that starts a new verification is then not ignored as
            // still running.
            final SuccessCallback copiedCallback = successCallback;

            releaseCallback();
            dismissDialog();

            if (copiedCallback != null) {
                copiedCallback.onSuccess(iivKey);
            }
        });
    }

    /**
     * 실패 콜백을 UI 쓰레드에서 실행하여 화면 작업과 동기화를 처리하는 메소드입니다.
     *
     * @param errorCode   본인 인증 실패에 대한 에러 코드
     * @param errorText   본인 인증 실패에 대한 에러 제목
     * @param errorDetail 본인 인증 실패에 대한 에러 상세 설명
     */
    private void dispatchCloseResult(int errorCode, String errorText, String errorDetail) {
        NXActivityUtil.runOnUiThread(() -> {

            // This keeps the same order as the success path: copy, release, dismiss, then notify.
            // If the close listener fires during dismiss, it finds null callbacks and reports
            // nothing again.
            final FailCallback copiedCallback = failCallback;

            releaseCallback();
            dismissDialog();

            if (copiedCallback != null) {
                // The detail goes before the text here, matching the order of NUIError's
                // constructor arguments.
                final NUIError error = new NUIError(errorCode, errorDetail, errorText);
                copiedCallback.onClose(error);
            }
        });
    }

    /**
     * 본인 인증 관련 다이얼로그를 화면에서 제거하면서 상태값을 초기화하는 메소드입니다.
     */
    private void dismissDialog() {
        // The field is cleared before dismiss, so a close event raised by dismiss cannot dismiss
        // the dialog a second time.
        final NUIDialogBase copiedDialog = insignIdentityVerificationDialog;

        insignIdentityVerificationDialog = null;

        if (copiedDialog != null) {
            copiedDialog.dismiss();
        }
    }

    /**
     * 현재 선택된 환경의 플랫폼 코드를 목록에서 반환하는 메소드입니다.
     *
     * @return 환경에 해당하는 플랫폼 코드 값
     */
    private String getPlatformCode() {
        final NXPAuthenticationEnvironment environment = NXPService.INSTANCE.getAuthenticationEnvironment();

        switch (environment) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                // Environments other than these three send an empty platform parameter.
                return "";
        }
    }

    /**
     * 본인 인증 처리를 담당할 웹 페이지의 주소를 생성하는 메소드입니다.
     *
     * @param context 정보를 획득할 컨텍스트
     * @return 본인 인증 처리를 담당하는 웹 페이지의 주소
     */
    private Uri createInsignIdentityVerificationURL(@NonNull Context context) {

        // Query values are appended as given, and Uri.Builder encodes them.
        final String gameId = NXPApplicationConfigManager.getInstance().getServiceId();
        final String country = NXToyCommonPreferenceController.getInstance().getCountry();
        final String locale = NUILocaleManager.getLocale().getLocaleCode();
        final String platform = getPlatformCode();

        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon()
                .appendPath("verification")
                .appendPath("identity")
                .appendQueryParameter("gid", gameId)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("target", target.getValue())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("state", state)
                .appendQueryParameter("web_token", webToken)
                .build();
    }

    /**
     * 현재 본인 인증을 진행하는 중인지 확인하기 위해 사용하는 메소드입니다.
     *
     * @return 인증 진행중인지 아닌지 여부를 제공합니다
     */
    private boolean isInsignIdentityVerificationRunning() {
        // A verification counts as running while either callback is set. Both are cleared together
        // once a result is dispatched.
        return successCallback != null || failCallback != null;
    }

    /**
     * 콜백을 전부 null로 초기화하는 메소드입니다.
     */
    private void releaseCallback() {
        successCallback = null;
        failCallback = null;
    }
}
