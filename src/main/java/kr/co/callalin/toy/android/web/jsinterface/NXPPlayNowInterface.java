/*
 * Connects a web page shown in an NXPWebDialog to native code. The page calls the
 * @JavascriptInterface methods with a Base64-encoded JSON string that holds a "parameter" value
 * and a "callback" function name, and every method first unpacks it through parseJavaScriptData.
 * The method then either answers in the same dialog or forwards the parameter to the
 * NXPPlayNowInterfaceCallback given at construction. An answer is a map built by createResponse
 * with an optional "result" entry; it is serialised to JSON and Base64-encoded, and makeJavaScript
 * turns it into a javascript: call to the callback. onResume is the only call that starts on the
 * native side.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.playnow.NXPLocalCredential;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPPlayNowInterface implements NXPWebJavascriptInterface {
    /**
     * Value returned by getName.
     */
    private final static String NAME = "ToyNative";
    /**
     * Key under which each reply carries its payload next to the three error fields from
     * createResponse.
     */
    private final static String RESULT = "result";

    private final NXPWebDialog webDialog;

    private final NXToyLocaleManager localeManager;

    /**
     * Keys read from the decoded request object by parseJavaScriptData.
     */
    private final static String PARAMETER = "parameter";

    private final static String CALLBACK = "callback";

    /**
     * Public and not final, so it can be replaced after construction; every forwarding method
     * reads it at the moment of the call.
     */
    public NXPPlayNowInterfaceCallback interfaceCallback;

    /**
     * onSignIn, onAgreeTerms and onCompleteSignIn receive the request's parameter as a JSON
     * string, unchanged. execute receives a Method for requests that only steer the dialog, and
     * openNewWindow receives the "url" field.
     */
    public interface NXPPlayNowInterfaceCallback {
        void onSignIn(String parameter);
        void onAgreeTerms(String parameter);
        void onCompleteSignIn(String parameter);
        void execute(Method method);
        void openNewWindow(String url);
    }

    /**
     * The activity is used only to reach its application context for the locale manager and is not
     * stored. Later context lookups go through webDialog.getActivity().
     */
    public NXPPlayNowInterface(@NonNull Activity activity, @NonNull NXPWebDialog webDialog, @NonNull NXPPlayNowInterfaceCallback interfaceCallback) {
        this.webDialog = webDialog;
        this.interfaceCallback = interfaceCallback;
        this.localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
    }

    /**
     * Every reply starts from this map, and all callers here pass 0 and empty strings. It is a
     * mutable HashMap so that callers can add the RESULT entry afterwards.
     */
    private @NonNull Map<String, Object> createResponse(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        Map<String, Object> response = new HashMap<>();
        response.put("errorCode", errorCode);
        response.put("errorText", errorText);
        response.put("errorDetail", errorDetail);
        return response;
    }

    /**
     * Example: method "cb" with resultJson {"errorCode":0} gives "javascript:cb('<base64 of the
     * JSON>');". The Base64 alphabet has no quote characters, and NO_WRAP adds no line breaks, so
     * any JSON content fits inside the single-quoted argument. A null or empty method yields ""
     * instead of a call.
     */
    private @NonNull String makeJavaScript(String method, String resultJson) {
        if(NXStringUtil.isNullOrEmpty(method)){
            return "";
        }

        return "javascript:" + method + "('" + NXStringUtil.base64EncodeStr(resultJson, Base64.NO_WRAP) + "');";
    }

    /**
     * Decodes the Base64 text, then parses it as JSON. Example: the Base64 of
     * {"parameter":{"url":"x"},"callback":"cb"} gives ("{\"url\":\"x\"}", "cb"). The parameter is
     * re-serialised, so callers receive JSON text, not an object. If the text does not parse, the
     * result is ("", "") rather than null, so callers dereference the pair without a check.
     */
    private @Nullable Pair<String, String> parseJavaScriptData(String data) {
        ToyLog.dd("[PlayNow] parseJavaScriptData. data: " + data);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(NXStringUtil.base64DecodeStr(data, Base64.NO_WRAP));
        if(jsonObject == null){
            return new Pair<>("", "");
        }

        String parameter = NXJsonUtil.toDefaultJsonString(jsonObject.get(PARAMETER));
        String callback = NXJsonUtil.getStringFromJsonObject(jsonObject, CALLBACK);
        return new Pair<>(parameter, callback);
    }

    @Override
    public @NonNull
    String getName() {
        return NAME;
    }

    /**
     * Creates a fresh random ID on every call and only returns it as result {"localCredentialID":
     * ...}. Nothing is stored here; the page has to pass the ID back through saveLocalCredential
     * for it to persist.
     */
    @JavascriptInterface
    public void generateLocalCredential(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] generateLocalCredential. parameter: "+dataMap.first+", callback: "+dataMap.second);
        String callback = dataMap.second;

        // localCredentialID 생성
        String localCredentialID = UUID.randomUUID().toString();

        Map<String, String> localCredentialMap = new HashMap<>();
        localCredentialMap.put("localCredentialID", localCredentialID);

        Map<String, Object> response = createResponse(0, "", "");
        response.put(RESULT, localCredentialMap);

        String javascript = makeJavaScript(callback, NXJsonUtil.toJsonString(response));
        webDialog.evaluateJavascript(javascript);
    }

    @JavascriptInterface
    public void saveLocalCredential(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] saveLocalCredential. parameter: "+dataMap.first+", callback: "+dataMap.second);
        String callback = dataMap.second;

        JsonObject parameter = NXJsonUtil.fromJsonString(dataMap.first);
        String playNowUserID = NXJsonUtil.getStringFromJsonObject(parameter, "playNowUserID");
        String localCredentialID = NXJsonUtil.getStringFromJsonObject(parameter, "localCredentialID");
        // The page sends the service ID under the key "gid"; it is stored below as serviceID.
        String gameID = NXJsonUtil.getStringFromJsonObject(parameter, "gid");

        // generate builds a credential, the lambda fills in its three fields, and
        // saveLocalCredential persists it. The reply is sent only after that call returns, with an
        // empty result object.
        NXPLocalCredential.generate(webDialog.getActivity().getApplicationContext(), (localCredential) -> {
            localCredential.playNowUserID = playNowUserID;
            localCredential.identifier = localCredentialID;
            localCredential.serviceID = gameID;
        }).saveLocalCredential();

        Map<String, Object> response = createResponse(0, "", "");
        response.put(RESULT, new HashMap<String, String>());

        String javascript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(javascript);
    }

    /**
     * No callback is invoked on either path, so the page gets no answer. When no credential is
     * stored, the method only logs and returns.
     */
    @JavascriptInterface
    public void deleteLocalCredential(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] deleteLocalCredential. parameter: "+dataMap.first+", callback: "+dataMap.second);

        NXPLocalCredential localCredential = NXPLocalCredential.load(webDialog.getActivity().getApplicationContext());
        if (localCredential == null) {
            ToyLog.d("[PlayNow] DeleteLocalCredential fail, because local credential is null.");
            return;
        }
        localCredential.deleteLocalCredential();
    }

    /**
     * The callback name is ignored. If the data did not decode, the forwarded parameter is "".
     */
    @JavascriptInterface
    public void onSignInResponse(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onSignInResponse. parameter: "+dataMap.first+", callback: "+dataMap.second);
        String parameter = dataMap.first;
        interfaceCallback.onSignIn(parameter);
    }

    @JavascriptInterface
    public void onAgreeTermsResponse(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onAgreeTermsResponse. parameter: "+dataMap.first+", callback: "+dataMap.second);
        String parameter = dataMap.first;
        interfaceCallback.onAgreeTerms(parameter);
    }

    @JavascriptInterface
    public void onCompleteSignIn(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onCompleteSignIn. parameter: "+dataMap.first+", callback: "+dataMap.second);
        String parameter = dataMap.first;
        interfaceCallback.onCompleteSignIn(parameter);
    }

    /**
     * Navigation requests carry no data the code uses; each maps to one Method value passed to
     * execute.
     */
    @JavascriptInterface
    public void moveLoginSelector(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] moveLoginSelector. parameter: "+dataMap.first+", callback: "+dataMap.second);
        interfaceCallback.execute(Method.MOVE_LOGIN_SELECTOR);
    }

    @JavascriptInterface
    public void moveAccountSettings(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] moveAccountSettings. parameter: "+dataMap.first+", callback: "+dataMap.second);
        interfaceCallback.execute(Method.MOVE_ACCOUNT_SETTINGS);
    }

    @JavascriptInterface
    public void signOutPlayNow(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] signOutPlayNow. parameter: "+dataMap.first+", callback: "+dataMap.second);
        interfaceCallback.execute(Method.SIGN_OUT);
    }

    /**
     * cancelSignOut, onConfirmCode and onClose all reduce to Method.CLOSE.
     */
    @JavascriptInterface
    public void cancelSignOut(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] cancelSignOut. parameter: "+dataMap.first+", callback: "+dataMap.second);
        interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void onConfirmCode(String data) {
        // The parsed pair is discarded. The call only produces the debug log of the raw data.
        parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onConfirmCode");
        interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void onClose(String data) {
        parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onClose");
        interfaceCallback.execute(Method.CLOSE);
    }

    /**
     * gid comes from the application config. The other identifiers come from the session
     * credential and the game identifiers, each passed through getOrEmpty, and are sent as a flat
     * string map.
     */
    @JavascriptInterface
    public void getGameInfoForNxcmd(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] getGameInfoForNxcmd. parameter: "+dataMap.first+", callback: "+dataMap.second);
        String callback = dataMap.second;

        Map<String, Object> response = createResponse(0, "", "");

        Map<String, String> result = new HashMap<>();

        GameIdentifiers identifiers = Games.getInstance();
        NXPAuthRequestCredential credentials = NXToySessionManager.getInstance().getAuthRequestCredential();
        result.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
        result.put("guid", NXStringUtil.getOrEmpty(credentials.getGuid()));
        result.put("gsid", NXStringUtil.getOrEmpty(identifiers.getNXCMDServerID()));
        result.put("gcid", NXStringUtil.getOrEmpty(identifiers.getCharacterID()));
        result.put("world_id", NXStringUtil.getOrEmpty(identifiers.getWorldID()));
        result.put("channel_id", NXStringUtil.getOrEmpty(identifiers.getChannelID()));

        response.put(RESULT, result);

        String javascript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(javascript);
    }

    /**
     * Chooses a request body by the parameter's "methodName". signUpGuest and signInGuest share
     * one body. An unknown name returns before any reply, so the page's callback is never called.
     * methodName must not be null, because a switch on a null String throws NullPointerException.
     */
    @JavascriptInterface
    public void getRequestBody(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] getRequestBody. parameter: "+dataMap.first+", callback: "+dataMap.second);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(dataMap.first);
        String callback = dataMap.second;

        Map<String, Object> response = createResponse(0, "", "");

        String methodName = NXJsonUtil.getStringFromJsonObject(jsonObject, "methodName");
        switch (methodName) {
            case "signUpGuest":
            case "signInGuest":
                response.put(RESULT, createSignGuestBody());
                break;
            case "queryPlayNowCode":
                response.put(RESULT, createQueryPlayNowCodeBody());
                break;
            case "signInWithTicket":
                response.put(RESULT, createSignInBody());
                break;
            case "agreeTermsWithTicket":
                response.put(RESULT, createAgreeTermsBody());
                break;
            default:
                return;
        }

        String javascript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(javascript);
    }

    /**
     * Copies the parameter's "code" field to the system clipboard as plain text. The reply always
     * holds showToast false, so the native side decides alone whether a toast appears.
     */
    @JavascriptInterface
    public void copyCodeText(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] copyCodeText. parameter: "+dataMap.first+", callback: "+dataMap.second);
        
        JsonObject jsonObject = NXJsonUtil.fromJsonString(dataMap.first);
        String code = NXJsonUtil.getStringFromJsonObject(jsonObject, "code");
        Context context = webDialog.getActivity().getApplicationContext();
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", code);
        clipboard.setPrimaryClip(clip);
        // From Android 13 (TIRAMISU) the system shows its own confirmation when content is copied,
        // so the app's toast appears only on earlier versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NXToastUtil.show(context, localeManager.getString(R.string.npres_clipboard_copy_completion_message), Toast.LENGTH_LONG);
        }

        String callback = dataMap.second;

        Map<String, Boolean> result = new HashMap<>();
        result.put("showToast", false);

        Map<String, Object> response = createResponse(0, "", "");
        response.put(RESULT, result);

        String javascript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(javascript);
    }

    /**
     * Only forwards the URL; no reply is sent to the page.
     */
    @JavascriptInterface
    public void openNewWindow(String data) {
        Pair<String, String> dataMap = parseJavaScriptData(data);
        ToyLog.d("[PlayNow] openNewWindow. parameter: "+dataMap.first+", callback: "+dataMap.second);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(dataMap.first);
        String url = NXJsonUtil.getStringFromJsonObject(jsonObject, "url");
        interfaceCallback.openNewWindow(url);
    }

    /**
     * Called by the host rather than by the page. It invokes a page function literally named
     * "onResume" with a plain success response and no result entry.
     */
    public void onResume() {
        ToyLog.d("[PlayNow] onResume");
        String javascript = makeJavaScript("onResume", NXJsonUtil.toDefaultJsonString(createResponse(0, "", "")));
        webDialog.evaluateJavascript(javascript);
    }

    /**
     * Body for signInWithTicket: a fixed os value, the current locale code and the device UUID
     * from shared preferences.
     */
    private @NonNull Map<String, String> createSignInBody() {
        Map<String, String> signInBody = new HashMap<>();

        String locale = localeManager.getLocale().getLocaleCode();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();

        signInBody.put("os", "A");
        signInBody.put("locale", locale);
        signInBody.put("uuid", uuid);

        return signInBody;
    }

    /**
     * Body for agreeTermsWithTicket, which needs only the device UUID.
     */
    private @NonNull Map<String, String> createAgreeTermsBody() {
        Map<String, String> agreeTermsBody = new HashMap<>();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        agreeTermsBody.put("uuid", uuid);
        return agreeTermsBody;
    }

    /**
     * Body for guest sign-up and sign-in. It sends the same preference UUID as the other bodies,
     * here under the key device_id.
     */
    private @NonNull Map<String, String> createSignGuestBody() {
        Map<String, String> signGuestBody = new HashMap<>();

        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();

        signGuestBody.put("client_platform", "android");
        signGuestBody.put("device_id", uuid);

        return signGuestBody;
    }

    /**
     * Body for queryPlayNowCode. It is the guest body plus game_token, taken from the current
     * session's nptoken.
     */
    private @NonNull Map<String, String> createQueryPlayNowCodeBody() {
        Map<String, String> queryPlayNowCodeBody = new HashMap<>();

        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        String nptoken = NXToySessionManager.getInstance().getSession().getNptoken();

        queryPlayNowCodeBody.put("client_platform", "android");
        queryPlayNowCodeBody.put("device_id", uuid);
        queryPlayNowCodeBody.put("game_token", nptoken);

        return queryPlayNowCodeBody;
    }

    /**
     * Actions passed to NXPPlayNowInterfaceCallback.execute. CLOSE is shared by cancelSignOut,
     * onConfirmCode and onClose.
     */
    public enum Method {
        CLOSE,
        SIGN_OUT,
        MOVE_LOGIN_SELECTOR,
        MOVE_ACCOUNT_SETTINGS
    }
}
