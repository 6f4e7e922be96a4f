/*
 * Reports push-notification events to the server and registers the device's push token, keeping a
 * record of the last successful registration so a repeat can be detected. The constructor fixes
 * locale and country once: from the locale manager when it has an instance, otherwise from the JVM
 * default locale. registerPush posts a token request and, only on success, saves the push token, a
 * SHA-512 digest of the toy token, locale, country and the current time to preferences; on failure
 * it clears that record. hasCache compares the saved record with its arguments and accepts it for
 * less than one day. The receive and click handlers send log, ack and click requests whose
 * responses are only logged.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.log.NXPToyPushLogRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyAckRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyClickRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyTokenRequest;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushServiceImplV2 implements NXPPushService {
    private static final String MESSAGE_ID = "google.message_id";
    private static final String PUSH_ID = "pushId";
    /**
     * Both values are final, so the registration request and the hasCache comparison always use
     * what was resolved when this instance was built.
     */
    private final String locale;
    private final String country;

    public NXPPushServiceImplV2() {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
        // Fallback path: the codes come from the JVM default Locale, e.g. toString() "ko_KR" and
        // getCountry() "KR", mapped through NXLocale.
        if(nxToyLocaleManager == null){
            locale  = NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode();
            country = NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode();
        }else{
            locale  = nxToyLocaleManager.getLocale().getLocaleCode();
            country = nxToyLocaleManager.getCountry().getCountryCode();
        }
    }

    /**
     * Returns "" for a null bundle or a missing key, so callers test emptiness rather than null.
     */
    private String parseMessageId(Bundle bundle) {
        if (bundle == null) {
            return "";
        }

        return bundle.getString(MESSAGE_ID,"");
    }

    private String parsePushId(Bundle bundle) {
        if (bundle == null) {
            return "";
        }

        return bundle.getString(PUSH_ID,"");
    }

    /**
     * Stores the snapshot that hasCache later compares field by field. The toy token is kept only
     * as its SHA-512 digest, and a null token is hashed as "" so it matches the hashing in
     * hasCache.
     */
    private void savePushRegistrationConditionalValues(String pushToken, String toyToken) {
        Map<String, String> values = new HashMap<>();
        String tempNpToken = toyToken == null ? "" : toyToken;
        String npToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes(tempNpToken.toCharArray()));

        values.put("pushToken", pushToken);
        values.put("locale", locale);
        values.put("country", country);
        // Epoch milliseconds; hasCache measures the record's age from this value.
        values.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        values.put("npToken", npToken);
        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(values);
    }

    /**
     * Optional fields go into the log only when non-empty, while pushlogtype and localpushflag are
     * always "0" and contenttype comes from the message's style type.
     */
    private void sendPushReceiveLog(NXPNotificationMessage pushNotificationMessage){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pushlogtype", "0");
        map.put("contenttype", Integer.toString(pushNotificationMessage.styleInfo.styleType.getType()));

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.svcId))
            map.put("toyserviceid", pushNotificationMessage.svcId);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.pushId))
            map.put("pushid", pushNotificationMessage.pushId);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.metaString))
            map.put("meta", pushNotificationMessage.metaString);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.body))
            map.put("body", pushNotificationMessage.body);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.subject))
            map.put("subject", pushNotificationMessage.subject);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.bigContentText))
            map.put("bigcontenttext", pushNotificationMessage.bigContentText);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.bigContentTitle))
            map.put("bigcontenttitle", pushNotificationMessage.bigContentTitle);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.url))
            map.put("contenturl", pushNotificationMessage.url);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.sound))
            map.put("push_sound", pushNotificationMessage.sound);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.iconUrl))
            map.put("iconurl", pushNotificationMessage.iconUrl);

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.console))
            map.put("console", pushNotificationMessage.console);

        if(pushNotificationMessage.bigPictureImageInfo != null && NXStringUtil.isNotEmpty(pushNotificationMessage.bigPictureImageInfo.imgUrl)) {
            map.put("thumbnail", pushNotificationMessage.bigPictureImageInfo.imgUrl);
        }

        // Added only when abGroup is a decimal string, and stored as an Integer rather than a
        // String, e.g. "3" becomes 3.
        if(NXStringUtil.isDecimal(pushNotificationMessage.abGroup))
            map.put("abgroup", Integer.parseInt(pushNotificationMessage.abGroup));

        if(NXStringUtil.isNotEmpty(pushNotificationMessage.pushSourceType))
            map.put("pushsourcetype", pushNotificationMessage.pushSourceType);

        map.put("localpushflag", "0");

        NXPToyPushLogRequest request = new NXPToyPushLogRequest(map, pushNotificationMessage);

        // The response is only logged; nothing is retried or reported to a caller.
        NXToyRequestPostman.getInstance().postRequest(request, result -> ToyLog.d("handle toyPushLog request was successful. response:" + result));
    }

    @Override
    public void handlePushClickEvent(Context context, Bundle bundle) {
        // A click is reported only when the bundle carries a push id; the message id may be "".
        String pushId = parsePushId(bundle);
        String messageId = parseMessageId(bundle);

        if (NXStringUtil.isNotEmpty(pushId)) {
            NXToyClickRequest request = new NXToyClickRequest(pushId, messageId);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("handlePushClickEvent error:" + result.errorCode + " , message:" + result.errorText);
                    return;
                }
                ToyLog.d("handlePushClickEvent request was successful. response:" + result);
            });
        }
    }

    @Override
    public void handlePushReceiveEvent(Context context, NXPNotificationMessage pushNotificationMessage) {
        // The receive log is sent for every message, but the ack request only when the message has
        // a push id.
        sendPushReceiveLog(pushNotificationMessage);
        if (NXStringUtil.isNotEmpty(pushNotificationMessage.pushId)) {
            NXToyAckRequest request = new NXToyAckRequest(pushNotificationMessage);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("handlePushReceiveEventEvent error:" + result.errorCode + " , message:" + result.errorText);
                    return;
                }
                ToyLog.d("handlePushReceiveEvent request was successful. response:" + result);
            });
        }
    }

    @Override
    public boolean hasCache(Context context, String pushToken, String toyToken) {
        Map<String, String> values = NXToyCommonPreferenceController.getInstance().getPushRegistrationConditionalValues();
        // An empty map means nothing was saved yet, or the record was cleared after a failed
        // registration.
        if (values.isEmpty()) {
            return false;
        }
        boolean rc = false;
        try {
            String cachedNpToken = values.get("npToken");
            String tempNpToken = toyToken == null ? "" : toyToken;
            String npToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes(tempNpToken.toCharArray()));
            String timeStamp = values.get("timeStamp");
            Objects.requireNonNull(timeStamp);
            // Whole days elapsed, rounded down. E.g. stored 0 and now 86,399,999 gives 86,399,999
            // / 86,400,000 = 0, a hit; now 86,400,000 gives 1, a miss. Math.abs makes a timestamp
            // in the future count by its distance too.
            long diff = Math.abs(System.currentTimeMillis() - Long.parseLong(timeStamp)) / (24 * 60 * 60 * 1000);

            if (pushToken.equals(values.get("pushToken")) && npToken.equals(cachedNpToken) &&
                    locale.equals(values.get("locale")) && country.equals(values.get("country"))) {
                if (diff < 1) { // 하루 단위로 캐시 데이터 체크
                    rc = true;
                }
            }

        } catch (Exception e) {
            ToyLog.e("hasCache exception occurred:" + e);
        }
        return rc;
    }

    @Override
    public void registerPush(Context context, String pushToken, String toyToken, NPListener listener) {
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        // Sends the raw tokens with the configured service id and this instance's country and
        // locale.
        NXToyTokenRequest request = new NXToyTokenRequest(serviceId, pushToken, toyToken, country, locale);

        // The preference record changes only inside this callback, before the listener runs, so
        // the listener already sees the saved or cleared state.
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                savePushRegistrationConditionalValues(pushToken, toyToken);
            } else {
                ToyLog.d("RegisterPush request was failed. errorCode:" + result.errorCode + " , errorMessage:" + result.errorText);
                // Clearing the record makes the next hasCache call return false.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues();
            }
            // The listener is optional and receives the result on success and on failure alike.
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }
}
