/*
 * Bridges page script in an Eve web dialog to the native app: each @JavascriptInterface method is
 * called from page script, gathers data from session, preference, locale, config or store
 * singletons, and replies by building a "javascript:callback('json')" string that the dialog
 * evaluates. Replies all pass through makeJavaScript, and those carrying server or store data
 * first go through replaceEscapeCharacter. saveEveUserInfo writes Eve user data into the shared
 * session, and getUserInfo later reads its token and playerId back, so the page must save before
 * those keys can appear. Other methods act on the dialog directly: showing alerts, opening links
 * or dismissing it.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXPToyEveUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.npaccount.R;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.eve.NXPEveCommandInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.NXPEvePrefCtl;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

import org.json.JSONObject;

public class NXPEveInterface implements NXPWebJavascriptInterface {

    @Override
    @NonNull
    public String getName() {
        // Returns the constant "toyEveJS" held in EVE_NAME, so renaming that field's value changes
        // the name this interface reports.
        return EVE_NAME;
    }

    private final NXPEveInfo nxpEveInfo;
    private final NXPEveDialog currentDialog;
    /**
     * Holds only the product id list from the most recent billingRequestProducts call; each call
     * replaces it.
     */
    private List<String> eveProductsId;
    private final NXToyLocaleManager localeManager;
    /**
     * Not set in the constructor; doNotShowToday fetches it each time before use, so other methods
     * must not read it.
     */
    private NXPEvePrefCtl nxpEvePrefCtl;


    private final String EVE_NAME = "toyEveJS";
    private final String EVE_COUNTRY = "country";
    private final String EVE_LOCALE = "locale";
    private final String EVE_TIME_ZONE = "timeZone";
    private final String EVE_NPSN = "npsn";
    private final String EVE_NPTOKEN = "np_token";
    private final String EVE_TOKEN = "eve_token";
    private final String EVE_PLAYER_ID = "playerID";
    private final String EVE_CHARACTER_ID = "characterID";
    private final String EVE_UUID = "uuid";
    private final String EVE_SERVICE_ID = "serviceID";
    private final String EVE_NXLOG_SERVICE_ID = "nxlogServiceID";
    private final String EVE_OS = "os";
    private final String EVE_APP_ID = "appID";
    private final String EVE_MODEL = "model";
    private final String EVE_MCC = "mcc";
    private final String EVE_MNC = "mnc";
    private final String EVE_ADID = "adid";
    private final String EVE_OPTIONAL = "optional";

    private final String EVE_GAME_SERVER_ID = "gsid";
    private final String EVE_GAME_USER_ID = "guid";
    private final String EVE_GAME_CHARACTER_ID = "gcid";
    private final String EVE_GAME_ID = "gid";
    private final String EVE_GAME_WORLD_ID = "world_id";
    private final String EVE_GAME_CHANNEL_ID = "channel_id";
    private final String EVE_GAME_INFO_ID = "gameinfoId";

    /**
     * Error codes sent back to openLink's callback as {"errorCode":N}: parse failure, unsupported
     * link type, and empty URL for a URL-based link type.
     */
    private final int EVE_CODE_LINK_PARSE_FAILED = 953001;
    private final int EVE_CODE_INVALID_LINK = 953002;
    private final int EVE_CODE_EMPTY_LINK_INFO_URL = 953003;

    public NXPEveInterface(NXPEveDialog eveDialog, NXPEveInfo nxpEveInfo) {
        this.currentDialog = eveDialog;
        this.nxpEveInfo = nxpEveInfo;
        // Needs a dialog whose getActivity() is already non-null at construction, because the
        // locale manager is taken from that activity's application context.
        this.localeManager = NXToyLocaleManager.getInstance(eveDialog.getActivity().getApplicationContext());
    }

    /**
     * Doubles every backslash so JSON survives being placed inside a single-quoted JS string
     * literal: {"k":"a\"b"} becomes {"k":"a\\"b"}, and the JS parser turns \\ back into \, handing
     * JSON.parse the original text.
     */
    private String replaceEscapeCharacter(String jsonString) {
        return jsonString.replace("\\", "\\\\");
    }

    /**
     * For callback "onCountry" and param {"country":"KR"} this yields
     * javascript:onCountry('{"country":"KR"}'); the param is inserted verbatim, so callers escape
     * it first when needed.
     */
    private String makeJavaScript(String callback, String param) {
        return  "javascript:" + callback + "('" + param + "');";
    }

    @JavascriptInterface
    public void getDisplayCutout(String callback){
        ToyLog.d("[Eve] getDisplayCutout");
        // The cutout object is serialized as-is and, unlike the user info and billing replies, is
        // not passed through replaceEscapeCharacter.
        String result = NXJsonUtil.toJsonString(currentDialog.getDisplayCutOut());
        String javascriptCodeString = makeJavaScript(callback, result);
        currentDialog.evaluateJavascript(javascriptCodeString);
    }

    @JavascriptInterface
    public void callback(final String resultCode, String resultMessage) {
        ToyLog.d("[Eve] callback : " + resultCode + ", " + resultMessage);
        // resultCode must be a decimal integer string, since it is parsed directly into the error
        // code of the NXPEveResult.
        int errorCode = Integer.parseInt(resultCode);
        // An empty or null message from the page is replaced with the localized network-check text
        // so the alert never shows a blank message.
        if(NXStringUtil.isNullOrEmpty(resultMessage)){
            resultMessage = localeManager.getString(R.string.npres_check_network);
        }
        NXPEveResult nxpEveResult = new NXPEveResult(errorCode, resultMessage);
        currentDialog.showAlertDialog(null ,nxpEveResult, true);
    }

    /**
     * 이브 웹에서 받은 유저 정보 저장
     * @param userInfoJsonString
     */
    @JavascriptInterface
    public void saveEveUserInfo(String userInfoJsonString) {
        ToyLog.dd("[Eve] saveEveUserInfo:" + userInfoJsonString);
        // The JSON string is parsed to an object and mapped onto NXPToyEveUserInfo, then stored in
        // the session singleton where getUserInfo reads token and playerId.
        NXPToyEveUserInfo info = NXJsonUtil.fromObject(NXJsonUtil.fromJsonString(userInfoJsonString), NXPToyEveUserInfo.class);
        NXToySessionManager.getInstance().setEveUserInfo(info);
    }

    @JavascriptInterface
    public void dismissWebView(String jsonString) {
        ToyLog.d("[Eve] dismissWebView");
        // Reports a SUCCESS result with empty strings and link type NONE before dismissing, so the
        // result listener fires while the dialog still exists; the jsonString argument is not
        // used.
        currentDialog.invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
        currentDialog.dismiss();
    }

    @JavascriptInterface
    public void doNotShowToday(String bolId , String doNotShowToday) {
        ToyLog.d("[Eve] doNotShowToday : " + bolId + ", " + doNotShowToday);

        // Fetched here from the activity's application context, so the preference controller is
        // always ready before either branch below runs.
        nxpEvePrefCtl = NXPEvePrefCtl.getInstance(currentDialog.getActivity().getApplicationContext());

        //오늘은 보지 않기를 체크한 경우
        if ("1".equals(doNotShowToday)) {
            // Stores an eight-digit yyyyMMdd stamp computed in UTC against bolId; any
            // doNotShowToday value other than "1", including null, clears the stored date instead.
            String currentDate = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC");
            nxpEvePrefCtl.setEveTodayDisabledDate(bolId, currentDate);
        } else {
            nxpEvePrefCtl.removeEveTodayDisabledDate(bolId);
        }
    }

    /**
     * 이브 웹에서 국가 정보 요청
     * @param callback
     */
    @JavascriptInterface
    public void getCountry(String callback) {
        ToyLog.d("[Eve] getCountry");
        String country = localeManager.getCountry().getCountryCode();

        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put(EVE_COUNTRY, country);

        String result = NXJsonUtil.toJsonString(jsonMap);
        String javascriptCodeString = makeJavaScript(callback, result);
        currentDialog.evaluateJavascript(javascriptCodeString);
    }

    /**
     * 이브 웹에서 지역 정보 요청
     * @param callback
     */
    @JavascriptInterface
    public void getLocale(String callback) {
        ToyLog.d("[Eve] getLocale");
        // Locale codes use an underscore natively but are sent hyphenated, so "ko_KR" reaches the
        // page as "ko-KR".
        String locale = localeManager.getLocale().getLocaleCode().replace("_", "-");
        HashMap<String, String> jsonMap = new HashMap<>();

        jsonMap.put(EVE_LOCALE, locale);
        String result = NXJsonUtil.toJsonString(jsonMap);
        String javascriptCodeString = makeJavaScript(callback, result);
        currentDialog.evaluateJavascript(javascriptCodeString);
    }

    /**
     * 이브 웹에서 유저 정보 요청
     * @param callback
     */
    @JavascriptInterface
    public void getUserInfo(String callback) {
        ToyLog.d("[Eve] getUserInfo");
        JSONObject optionalInfoData = nxpEveInfo.getOptionalInfo();
        String timeZone = NXDateUtil.getCurrentTimeZoneOffset();
        String serviceID = NXPApplicationConfigManager.getInstance().getServiceId();
        String analyticsServiceID = NXPApplicationConfigManager.getInstance().getAnalyticsServiceID();
        String npsn = NXToySessionManager.getInstance().getSession().getUserId();
        String nptoken = NXToySessionManager.getInstance().getSession().getNptoken();
        // Reads fields of the session's Eve user info directly, which is the object stored by
        // saveEveUserInfo.
        String eveToken = NXToySessionManager.getInstance().getEveUserInfo().token;
        String playerId = NXToySessionManager.getInstance().getEveUserInfo().playerId;
        String UUID2 = NXToyCommonPreferenceController.getInstance().getUUID2();
        String Os = NXToyCommonPreferenceController.getInstance().getOs();
        String appID = NXToyCommonPreferenceController.getInstance().getAppId();
        String model = NXToyCommonPreferenceController.getInstance().getDeviceModel();
        String mnc = NXToyCommonPreferenceController.getInstance().getMNC();
        String mcc = NXToyCommonPreferenceController.getInstance().getMCC();
        String adid = NXToyCommonPreferenceController.getInstance().getAdvertisingId();

        NXPEveCommandInfo nxpEveCommandInfo = nxpEveInfo.getEveCommandInfo();
        Games games = Games.getInstance();
        String gid = NXPApplicationConfigManager.getInstance().getServiceId();
        // Game server and character ids are chosen by NXStringUtil.getOrDefault between the Games
        // singleton value and the value from the dialog's command info.
        String gsid = NXStringUtil.getOrDefault(games.getNXCMDServerID(),nxpEveCommandInfo.getGameServerID());
        // guid is the same session user id that is also used for npsn.
        String guid = NXToySessionManager.getInstance().getSession().getUserId();
        String gcid = NXStringUtil.getOrDefault(games.getCharacterID(),nxpEveCommandInfo.getGameCharacterID());
        String world_id = games.getWorldID();
        String channel_id = games.getChannelID();

        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put(EVE_SERVICE_ID, serviceID);
        jsonMap.put(EVE_UUID, UUID2);
        jsonMap.put(EVE_APP_ID, appID);
        jsonMap.put(EVE_TIME_ZONE, timeZone);
        jsonMap.put(EVE_OS, Os);
        jsonMap.put(EVE_MODEL, model);
        jsonMap.put(EVE_MCC, mcc);
        jsonMap.put(EVE_MNC, mnc);
        jsonMap.put(EVE_GAME_ID, gid);
        jsonMap.put(EVE_GAME_SERVER_ID, gsid);
        jsonMap.put(EVE_GAME_USER_ID, guid);
        jsonMap.put(EVE_GAME_CHARACTER_ID, gcid);
        jsonMap.put(EVE_GAME_WORLD_ID, world_id);
        jsonMap.put(EVE_GAME_CHANNEL_ID, channel_id);

        // Analytics service id and advertising id are added only when non-empty, so the page must
        // treat these keys as optional.
        if (NXStringUtil.isNotEmpty(analyticsServiceID)) {
            jsonMap.put(EVE_NXLOG_SERVICE_ID, analyticsServiceID);
        }
        
        if (NXStringUtil.isNotEmpty(adid)) {
            jsonMap.put(EVE_ADID, adid);
        }

        // Adds npsn and np_token together when npsn is non-empty or the token is non-null, so both
        // keys are present even if only one of them has a value.
        if (!NXStringUtil.isNullOrEmpty(npsn) || NXStringUtil.isNotNull(nptoken)) {
            jsonMap.put(EVE_NPSN, npsn);
            jsonMap.put(EVE_NPTOKEN, nptoken);
        }

        if (NXStringUtil.isNotNull(eveToken)) {
            jsonMap.put(EVE_TOKEN, eveToken);
        }
        if (NXStringUtil.isNotNull(playerId)) {
            jsonMap.put(EVE_PLAYER_ID, playerId);
        }

        NXPGtableResponse gTableResponse = NXPService.INSTANCE.getGtable();

        // When the gtable response is loaded the gameinfoId key is always present, with a null id
        // sent as an empty string; without a response the key is omitted.
        if (null != gTableResponse) {
            String eveGameInfoId = gTableResponse.getEve_gameinfo_id();
            if (NXStringUtil.isNull(eveGameInfoId)) eveGameInfoId = "";
            jsonMap.put(EVE_GAME_INFO_ID, eveGameInfoId);
        }

        if (null != optionalInfoData) {
            // The optional info JSON is stored as a string value, so the page receives it as
            // nested JSON text that it must parse again.
            jsonMap.put(EVE_OPTIONAL, optionalInfoData.toString());
        }

        String result = NXJsonUtil.toJsonString(jsonMap);
        // Escaping is required here because values such as the optional info string contain
        // backslash-escaped quotes once serialized.
        result = replaceEscapeCharacter(result);
        String javascriptCodeString = makeJavaScript(callback, result);
        currentDialog.evaluateJavascript(javascriptCodeString);
    }


    /**
     * npstore 에서 상품 정보를 얻어와서 javascript 에 전달한다.
     * @param productsIdentifier
     * @param callback
     */
    @JavascriptInterface
    public void billingRequestProducts(String[] productsIdentifier, String callback) {
        ToyLog.d("[Eve] billingRequestProducts");
        // Arrays.asList wraps the incoming array as a fixed-size list, which is both kept in
        // eveProductsId and sent to the store request.
        List<String> products = Arrays.asList(productsIdentifier);
        eveProductsId = products;
        NPStore npstore = new NPStore();
        npstore.requestProduct(currentDialog.getActivity(), eveProductsId, (NXToyRequestProductsResult result) -> {
            if (currentDialog == null) {
                ToyLog.d("eveDialog is null.");
                return null;
            }

            // The store result is serialized whole and escaped before being handed to the page
            // callback, on whatever thread the store invokes this lambda.
            String resultStr = NXJsonUtil.toJsonString(result);
            resultStr = replaceEscapeCharacter(resultStr);

            String javascriptCodeString = makeJavaScript(callback, resultStr);
            currentDialog.evaluateJavascript(javascriptCodeString);

            return null;
        });


    }

    @JavascriptInterface
    public void billingPayment(String productId, String callback) {
        ToyLog.d("[Eve] billingPayment");
        JSONObject billingMeta = nxpEveInfo.getBillingMeta();
        JSONObject billingServicePayload = nxpEveInfo.getBillingServicePayload();
        String npsn = NXToySessionManager.getInstance().getSession().getUserId();
        // Each payment is for exactly one unit of a single product id supplied by the page.
        NUIPaymentProduct nuiPaymentProduct = new NUIPaymentProduct();
        nuiPaymentProduct.setProductId(productId);
        nuiPaymentProduct.setQuantity(1);

        NUIPaymentParams nuiPaymentParams = new NUIPaymentParams
                .Builder(
                npsn,
                Collections.singletonList(nuiPaymentProduct),
                null, //pubData 는 사용하지 않는다.
                nxpEveInfo.getCharacterID(),
                billingMeta,
                billingServicePayload,
                true,
                "eve",
                null
        ).build();

        NPStore npstore = new NPStore();
        // The billing result, success or failure, is always serialized and returned to the page
        // callback.
        npstore.requestPayment(currentDialog.getActivity(), nuiPaymentParams, (NXToyBillingResult result) -> {
            String resultStr = NXJsonUtil.toJsonString(result);
            resultStr = replaceEscapeCharacter(resultStr);
            String javascriptCodeString = makeJavaScript(callback, resultStr);
            currentDialog.evaluateJavascript(javascriptCodeString);
            return null;
        });
    }

    @JavascriptInterface
    public void openLink(String eveLinkJsonString , String callback) {
        ToyLog.d("[Eve] openLink : " + eveLinkJsonString);
        NXPEveLinkInfo eveLinkInfo  = null;
        try {
            // Any exception while mapping the JSON, including a null result whose toString throws,
            // lands in the catch and reports EVE_CODE_LINK_PARSE_FAILED.
            eveLinkInfo = NXJsonUtil.fromObject(eveLinkJsonString, NXPEveLinkInfo.class);
            ToyLog.d("[Eve] eveBannerLink : " + eveLinkInfo.toString());
        }catch (Exception e){
            ToyLog.d("Failed to parse eveLinkJsonString. Exception : " + e.toString());
            e.printStackTrace();
            // The error payload has no backslashes, so the escaping call leaves it unchanged; it
            // is kept for the same reply path as other messages.
            String errorBridgeString = String.format("{\"errorCode\":%d}", EVE_CODE_LINK_PARSE_FAILED);
            errorBridgeString = replaceEscapeCharacter(errorBridgeString);
            String errorBridgescriptCodeString = makeJavaScript(callback ,errorBridgeString);
            currentDialog.evaluateJavascript(errorBridgescriptCodeString);
            return;
        }

        // linkType must match an enum constant name exactly, since valueOf maps the string to
        // NXPEveLinkType.
        NXPEveLinkInfo.NXPEveLinkType linkType = NXPEveLinkInfo.NXPEveLinkType.valueOf(eveLinkInfo.linkType);
        switch (linkType) {
            case META_PURCHASED :
            case META :
            case URL_BROWSER :
            case COMMUNITY:
                // These types are handed to the dialog without checking any URL field.
                currentDialog.openLink(linkType, eveLinkInfo);
                break;
            case URL_WEBVIEW :
            case URL_SCHEME :
            case URL_SCHEME_PURCHASED :
                String linkInfoUrl = eveLinkInfo.urlScheme;
                // URL_WEBVIEW reads the url field while the two scheme types read urlScheme, so
                // the empty check below tests the field that type actually uses.
                if (linkType.equals(NXPEveLinkInfo.NXPEveLinkType.URL_WEBVIEW)) linkInfoUrl = eveLinkInfo.url;
                // An empty or missing URL is reported to the page as EVE_CODE_EMPTY_LINK_INFO_URL
                // and the dialog's openLink is not called.
                if (NXStringUtil.isNullOrEmpty(linkInfoUrl)) {
                    String errorBridgeString = String.format("{\"errorCode\":%d}", EVE_CODE_EMPTY_LINK_INFO_URL);
                    errorBridgeString = replaceEscapeCharacter(errorBridgeString);
                    String errorBridgescriptCodeString = makeJavaScript(callback ,errorBridgeString);
                    currentDialog.evaluateJavascript(errorBridgescriptCodeString);
                    return;
                }
                currentDialog.openLink(linkType, eveLinkInfo);
                break;
            default:
                // Any other enum constant, such as NONE, is rejected with EVE_CODE_INVALID_LINK
                // instead of being opened.
                String errorBridgeString = String.format("{\"errorCode\":%d}", EVE_CODE_INVALID_LINK);
                errorBridgeString = replaceEscapeCharacter(errorBridgeString);
                String errorBridgescriptCodeString = makeJavaScript(callback ,errorBridgeString);
                currentDialog.evaluateJavascript(errorBridgescriptCodeString);
                break;
        }

    }


}
