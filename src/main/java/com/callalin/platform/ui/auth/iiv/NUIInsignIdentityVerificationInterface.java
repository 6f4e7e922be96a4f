package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 본인 인증 처리 페이지에서 호출하는 자바스크립트 메소드를 정의하는 클래스입니다.
 */
public class NUIInsignIdentityVerificationInterface implements NUIWebJavascriptInterface {

    /**
     * The page reaches this object under this global name, for example
     * ToyNative.successInsignService(data).
     */
    private static final String NAME = "ToyNative";                     // 인증 처리 페이지에서 이 인터페이스를 호출할 때 사용하는 이름입니다.
    private static final String FEATURE_TYPE = "featureType";
    private static final String PARAMETER = "parameter";
    private static final String RESULT = "result";
    private static final String CALLBACK = "callback";

    /**
     * 본인 인증 웹 페이지를 띄운 다이얼로그를 저장합니다.
     */
    private final NUIWebDialog webDialog;

    /**
     * 본인 인증 페이지에 대한 자바스크립트 메소드를 호출하면 다음에 호출될 콜백 메소드입니다.
     */
    public interface InsignIdentityVerificationInterfaceCallback {

        /**
         * 인증 웹페이지에서 인증 성공에 대한 자바스크립트 메소드가 호출되면 실행되는 메소드입니다.
         */
        void onSuccess(String iivKey);

        /**
         * 인증 웹페이지에서 인증 실패에 대한 자바스크립트 메소드가 호출되면 실행되는 메소드입니다.
         */
        void onFail(int errorCode, String errorTitle, String errorDetail);
    }

    /**
     * This is public and can be replaced after construction, and the success and fail handlers
     * call whatever is set at that time.
     */
    public InsignIdentityVerificationInterfaceCallback interfaceCallback;

    /**
     * 본인 인증 웹 페이지에 있는 자바스크립트 메소드를 처리할 인터페이스 객체를 생성하는 생성자입니다.
     *
     * @param activity     사용하지 않습니다. null 이외의 값이면 됩니다.
     * @param webDialog    본인 인증 페이지를 띄운 다이얼로그입니다.
     * @param callback     메소드 호출 시 실행할 콜백입니다.
     */
    public NUIInsignIdentityVerificationInterface(@NonNull Activity activity, @NonNull NUIWebDialog webDialog, @NonNull InsignIdentityVerificationInterfaceCallback callback) {
        this.webDialog = webDialog;
        this.interfaceCallback = callback;
    }

    /**
     * 인터페이스 이름을 반환하는 메소드입니다.
     *
     * @return 자바스크립트 메소드를 호출할 때 사용할 인터페이스 이름
     */
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 인증 페이지에 전달할 응답 객체를 생성해서 반환하는 메소드입니다.
     */
    @NonNull
    private Map<String, Object> createResponse(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        final Map<String, Object> map = new HashMap<>();

        map.put("errorCode", errorCode);
        map.put("errorText", errorText);
        map.put("errorDetail", errorDetail);

        return map;
    }

    /**
     * 본인 인증 페이지의 자바스크립트 메소드에서 호출될 자바스크립트 코드를 생성하는 메소드입니다.
     * <br>이 메소드는 성공/실패 처리로 구분하지 않고, `callback`만 호출합니다.
     * <br>`callback`은 json 형식의 데이터를 Base64 인코딩한 문자열을 매개변수로 사용합니다.
     *
     * @param callback 호출할 자바스크립트 함수의 이름
     * @param response 자바스크립트에서 해당 메소드를 실행시키기 위해 전달할 매개변수 값
     * @return 페이지 내부에서 실행시킬 자바스크립트 코드
     */
    @NonNull
    private String makeJavaScript(String callback, String response) {

        // With no callback name there is nothing to call, so an empty script is returned.
        if (NXStringUtil.isNullOrEmpty(callback)) {
            return "";
        }

        // json 문자열을 그대로 넣으면 자바스크립트 코드로 해석되므로 Base64로 인코딩해서 문자열로 보냅니다.
        return "javascript:" + callback + "('" + NXStringUtil.base64EncodeStr(response, Base64.NO_WRAP) + "');";
    }

    /**
     * json 데이터 중 `parameter` 항목을 추출하기 위해 사용하는 메소드입니다.
     *
     * @param encodedData 인증 처리 페이지에서 전달받은 데이터
     * @return 인증 페이지에서 전달받은 데이터 중 `parameter` 항목에 대한 데이터
     */
    private String getParameterString(String encodedData) {

        // Only the outer page data is Base64 encoded. The inner parameter string is already plain
        // JSON and is parsed directly by the other getters.
        final String decodedData = NXStringUtil.base64DecodeStr(encodedData, Base64.NO_WRAP);

        // 디코딩한 데이터를 디버그 로그로 남깁니다.
        ToyLog.dd("[IIV] parseJavaScriptData. decodedData: " + decodedData);

        final JsonObject jsonObject = NXJsonUtil.fromJsonString(decodedData);
        if (jsonObject == null) {
            return "";
        }

        // The parameter value is turned back into a JSON string so the other getters can parse it
        // again.
        return NXJsonUtil.toDefaultJsonString(jsonObject.get(PARAMETER));
    }

    /**
     * json 데이터 중 `result` 항목을 추출하기 위해 사용하는 메소드입니다.
     *
     * @param encodedData 인증 처리 페이지에서 전달받은 데이터
     * @return 인증 페이지에서 전달받은 데이터 중 `result` 항목에 대한 데이터
     */
    private String getResultString(String encodedData) {

        // This expects the already decoded parameter string, not the raw encoded data.
        final JsonObject jsonObject = NXJsonUtil.fromJsonString(encodedData);
        if (jsonObject == null) {
            return "";
        }

        return NXJsonUtil.toDefaultJsonString(jsonObject.get(RESULT));
    }

    /**
     * json 데이터 중 `featureType` 항목을 추출하기 위해 사용하는 메소드입니다.
     *
     * @param encodedData 인증 처리 페이지에서 전달받은 데이터
     * @return 인증 페이지에서 전달받은 데이터 중 `featureType` 항목에 대한 데이터
     */
    private String getFeatureType(String encodedData) {

        // The parameter string is plain JSON and is parsed here without further decoding.
        final String decodedData = getParameterString(encodedData);
        final JsonObject jsonObject = NXJsonUtil.fromJsonString(decodedData);
        if (jsonObject == null) {
            return "";
        }

        return NXJsonUtil.getStringFromJsonObject(jsonObject, FEATURE_TYPE);
    }

    /**
     * json 데이터 중 `callback` 항목을 추출하기 위해 사용하는 메소드입니다.
     * <br>`callback`은 인증 처리 페이지에서 보내준 데이터를 처리하는 자바스크립트 코드의 이름입니다.
     *
     * @param encodedData 인증 처리 페이지에서 전달받은 데이터
     * @return 인증 페이지에서 전달받은 데이터 중 `callback` 항목에 대한 데이터
     */
    private String getCallbackString(String encodedData) {

        final JsonObject jsonObject = NXJsonUtil.fromJsonString(encodedData);
        if (jsonObject == null) {
            return "";
        }

        return NXJsonUtil.getStringFromJsonObject(jsonObject, CALLBACK);
    }

    /**
     * 인증 페이지에서 인증 성공을 알리기 위해 호출하는 메소드입니다.
     *
     * @param encodedData 인증 페이지에서 전달해준 성공 결과에 대한 데이터
     */
    @JavascriptInterface
    public void successInsignService(String encodedData) {
        ToyLog.dd("[IIV] onComplete");

        // The page data is decoded once here, and callback and result are both read from the
        // parameter object.
        final String parameterString = getParameterString(encodedData);
        final String callback = getCallbackString(parameterString);

        // 인증이 완료되었을 때 호출될 `callback` 자바스크립트 코드를 생성하고,
        // 인증 페이지에서 해당 메소드를 실행하도록 유도합니다.
        // `callback` 문자열은 `parameter` 항목의 데이터를 통해 알 수 있습니다.
        if (NXStringUtil.isNotEmpty(callback)) {

            // The page is always sent a success response with code 0 and empty text.
            final String response = NXJsonUtil.toJsonString(createResponse(0, "", ""));
            final String javaScript = makeJavaScript(callback, response);

            webDialog.evaluateJavascript(javaScript);
        }

        // 본인 인증 결과에서 발급된 `iivKey`를 추출하여 콜백으로 보냅니다.
        final String resultString = getResultString(parameterString);
        final JsonObject jsonObject = NXJsonUtil.fromJsonString(resultString);
        if (jsonObject == null) {
            // If the result is missing or is not JSON, no result is dispatched and the
            // verification stays running until the dialog is closed.
            return;
        }

        final String iivKey = NXJsonUtil.getStringFromJsonObject(jsonObject, "iivKey");
        // The key is passed on as read from the result, and no empty check is made here.
        interfaceCallback.onSuccess(iivKey);
    }

    /**
     * 인증 페이지에서 인증 실패를 알리기 위해 호출하는 메소드입니다.
     *
     * @param encodedData 인증 페이지에서 전달해준 실패 결과에 대한 데이터
     */
    @JavascriptInterface
    public void failInsignService(String encodedData) {
        // Like success, the page is first sent its callback, then the result's code, name and
        // message are passed on.
        ToyLog.d("[IIV] Fail");

        final String parameterString = getParameterString(encodedData);
        final String callback = getCallbackString(parameterString);

        if (NXStringUtil.isNotEmpty(callback)) {

            // Failure also answers the page with code 0, which only acknowledges the call.
            final String response = NXJsonUtil.toJsonString(createResponse(0, "", ""));
            final String javaScript = makeJavaScript(callback, response);

            webDialog.evaluateJavascript(javaScript);
        }

        final String resultString = getResultString(parameterString);
        final JsonObject jsonObject = NXJsonUtil.fromJsonString(resultString);
        if (jsonObject == null) {
            // If the result is not JSON, no failure is reported and only closing the dialog ends
            // the verification.
            return;
        }

        // 실패 시에는 에러 코드값과 이름, 그리고 설명을 콜백으로 전달합니다.
        final int errorCode = NXJsonUtil.getIntFromJsonObject(jsonObject, "code");
        final String errorTitle = NXJsonUtil.getStringFromJsonObject(jsonObject, "name");
        final String errorDetail = NXJsonUtil.getStringFromJsonObject(jsonObject, "message");

        interfaceCallback.onFail(errorCode, errorTitle, errorDetail);
    }
}
