/*
 * Carries the outcome of an identity check from a web page into native code. The page calls
 * successInsignService or failInsignService with a Base64 JSON string. The string is decoded and
 * its "parameter" member extracted. If that member names a JavaScript callback, an acknowledgement
 * is sent back to it first. The "result" member inside it is then forwarded to the
 * InsignIdentityVerificationInterfaceCallback. Each parsing helper returns an empty string for
 * unparsable input, so a bad payload just yields no callback and no result rather than an
 * exception.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPInsignIdentityVerificationInterface implements NXPWebJavascriptInterface {

    /**
     * The page reaches this object under this name, which getName returns.
     */
    private static final String NAME = "ToyNative";

    private static final String FEATURE_TYPE = "featureType";
    private static final String CALLBACK = "callback";
    private static final String PARAMETER = "parameter";
    private static final String RESULT = "result";

    private final NXPWebDialog webDialog;
    private final NXToyLocaleManager localeManager;

    /**
     * Receives the parsed outcome; it is public and not final, so a holder may swap it after
     * construction.
     */
    public InsignIdentityVerificationInterfaceCallback interfaceCallback;

    public NXPInsignIdentityVerificationInterface(Activity activity, NXPWebDialog webDialog, InsignIdentityVerificationInterfaceCallback callback) {
        this.webDialog = webDialog;
        this.interfaceCallback = callback;
        // Only the application context is passed on, so the activity itself is not kept by this
        // object.
        this.localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
    }

    public interface InsignIdentityVerificationInterfaceCallback {
        void onSuccess(String iivKey);
        void onFail(int code, String name, String message);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @JavascriptInterface
    public void successInsignService(String dataString) {
        ToyLog.dd("[IIV] onComplete");

        // Worked trace: a dataString decoding to
        // {"parameter":{"callback":"cb","result":{"iivKey":"k"}}} gives parameterString
        // {"callback":"cb","result":{"iivKey":"k"}}, then callback "cb" and result {"iivKey":"k"},
        // ending in onSuccess("k").
        String parameterString = getParameterString(dataString);

        String callbackStr = getCallbackString(parameterString);
        // The acknowledgement is sent before the result is parsed, so the page gets an answer even
        // when the result is missing or malformed.
        if (NXStringUtil.isNotEmpty(callbackStr)) {
            Map<String, Object> response = createResponse(0, "", "");
            String responseJson = NXJsonUtil.toJsonString(response);
            this.webDialog.evaluateJavascript(makeJavaScript(callbackStr, responseJson));
        }

        String result = getResultString(parameterString);
        JsonObject resultObj = NXJsonUtil.fromJsonString(result);
        // Without a parsable result object the native callback is never called, although the page
        // may already have been answered.
        if (resultObj == null) {
            return;
        }
        String iivKey = NXJsonUtil.getStringFromJsonObject(resultObj,"iivKey");
        this.interfaceCallback.onSuccess(iivKey);
    }

    @JavascriptInterface
    public void failInsignService(String dataString) {
        ToyLog.d("[IIV] Fail");

        String parameterString = getParameterString(dataString);

        String callbackStr = getCallbackString(parameterString);
        if (NXStringUtil.isNotEmpty(callbackStr)) {
            Map<String, Object> response = createResponse(0, "", "");
            String responseJson = NXJsonUtil.toJsonString(response);
            this.webDialog.evaluateJavascript(makeJavaScript(callbackStr, responseJson));
        }

        String result = getResultString(parameterString);
        JsonObject resultObj = NXJsonUtil.fromJsonString(result);
        if (resultObj == null) {
            return;
        }
        int code = NXJsonUtil.getIntFromJsonObject(resultObj, "code");
        String name = NXJsonUtil.getStringFromJsonObject(resultObj, "name");
        String message = NXJsonUtil.getStringFromJsonObject(resultObj, "message");

        // The code, name and message are passed exactly as the page sent them inside "result".
        this.interfaceCallback.onFail(code, name, message);
    }

    /**
     * These three keys form the JSON object that the page's callback receives.
     */
    private Map<String, Object> createResponse(int code, String errorText, String errorDescription) {
        Map<String, Object> response = new HashMap<>();
        response.put("errorCode", code);
        response.put("errorText", errorText);
        response.put("errorDetail", errorDescription);
        return response;
    }

    private String getFeatureType(String dataString) {
        String parameterString = getParameterString(dataString);
        JsonObject object = NXJsonUtil.fromJsonString(parameterString);
        if (object == null) {
            return "";
        }
        return NXJsonUtil.getStringFromJsonObject(object, FEATURE_TYPE);
    }

    /**
     * Returns an empty string when the input is not a JSON object; callers treat that as "no
     * callback to answer".
     */
    private String getCallbackString(String dataString) {
        JsonObject object = NXJsonUtil.fromJsonString(dataString);
        if (object == null) {
            return "";
        }
        return NXJsonUtil.getStringFromJsonObject(object, CALLBACK);
    }

    /**
     * Re-serialises the "parameter" member whatever its JSON type, so later helpers parse it again
     * as text; an undecodable or non-object payload gives an empty string.
     */
    private String getParameterString(String dataString) {
        // flag 2 = Base64.NO_WRAP
        String decodedDataString = NXStringUtil.base64DecodeStr(dataString, 2);
        ToyLog.dd("[IIV] parseJavaScriptData. decodedData: " + decodedDataString);

        JsonObject object = NXJsonUtil.fromJsonString(decodedDataString);
        if (object == null) {
            return "";
        }
        JsonElement element = object.get(PARAMETER);
        return NXJsonUtil.toDefaultJsonString(element);
    }

    private String getResultString(String dataString) {
        JsonObject object = NXJsonUtil.fromJsonString(dataString);
        if (object == null) {
            return "";
        }
        JsonElement element = object.get(RESULT);
        return NXJsonUtil.toDefaultJsonString(element);
    }

    /**
     * Produces text of the form javascript:cb('<base64>');. The JSON is Base64 encoded with the
     * same flag used for decoding, so it sits inside the single-quoted literal without escaping.
     * An empty callback yields an empty string.
     */
    private String makeJavaScript(String callback, String data) {
        if(NXStringUtil.isNullOrEmpty(callback)){
            return "";
        }

        StringBuilder javaScript = new StringBuilder();
        javaScript.append("javascript:");
        javaScript.append(callback);
        javaScript.append("('");

        String encodeStr = NXStringUtil.base64EncodeStr(data, 2);
        javaScript.append(encodeStr);
        javaScript.append("');");
        return javaScript.toString();
    }
}
