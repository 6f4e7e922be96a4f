/*
 * Builds requests for the Bolt server that are tied to one credential. The constructor sets the
 * base URL and then builds headers from preferences, config, device and game state. Most client
 * details go into one JSON map that is encrypted with the credential's npsn and sent hex-encoded
 * as "npparams". The message body is encrypted with the same npsn key through setMessageBody.
 * updateNpToken swaps the credential and rebuilds the headers, so the encrypted header carries the
 * new token.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPDevice;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NXToyBoltRequest extends NXToyRequest {

    private static final String OS_TYPE_HEADER_FIELD_NAME = "os";
    /**
     * This is the key for the HMAC-SHA256 that setRequestHeader applies to the advertising id
     * before it is sent.
     */
    private static final String GAID_ENCODING_KEY = "GAID_HMAC_KEY_PLACEHOLDER";
    private static final String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
    private static final String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
    private static final String NPTOKEN_HEADER_FIELD_NAME = "npToken";
    private static final String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
    private static final String APP_ID_HEADER_FIELD_NAME = "appId";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
    private static final String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
    private static final String MNC_HEADER_FIELD_NAME = "mnc";
    private static final String MCC_HEADER_FIELD_NAME = "mcc";
    private static final String MODEL_HEADER_FIELD_NAME = "model";
    private static final String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";
    private static final String MARKET_TYPE_HEADER_FIELD_NAME = "mk";
    private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
    private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";
    private static final String INITIAL_COUNTRY_HEADER_FIELD_NAME= "initialCountry";
    private static final String DEVICE_COUNTRY_HEADER_FIELD_NAME= "deviceCountry";
    private static final String NPPARAMS_HEADER_FIELD_NAME = "npparams";
    private static final String NPSN_HEADER_FIELD_NAME = "npsn";
    private static final String X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id";
    private static final String CHARSET_HEADER_FIELD_NAME = "charset";
    private static final String CHARSET_HEADER_FIELD_VALUE = "utf-8";
    private static final String UUID_HEADER_FIELD_NAME = "uuid";
    private static final String UUID2_HEADER_FIELD_NAME = "uuid2";
    private static final String GAID_HEADER_FIELD_NAME = "gaid";
    private static final String APP_SET_ID_HEADER_FIELD_NAME = "appset-id";
    private static final String APP_SET_ID_SCOPE_HEADER_FIELD_NAME = "appset-scope";
    /**
     * Used for both the npparams header and the body encryption.
     */
    private final NXToyCryptoType encryptType;
    /**
     * Only stored here and exposed through getDecryptType for callers that read the response.
     */
    private final NXToyCryptoType decryptType;
    private static final String GAME_SERVER_CODE = "x-game-server-code";
    /**
     * updateNpToken replaces this object instead of mutating it.
     */
    @NonNull
    private NXPAuthRequestCredential authRequestCredential;

    public NXToyBoltRequest(@NonNull NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        this.authRequestCredential = authRequestCredential;
        this.encryptType = encryptType;
        this.decryptType = decryptType;
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt));
        // Header building needs the credential and encryptType set above, so it must run after
        // those assignments.
        setRequestHeader();
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        ToyLog.dd(getClass().getSimpleName() +" request plainMessageBody:" + paramsBody);
        // The body is the map's JSON, encrypted with encryptType and keyed by getCryptoKey, which
        // is the credential's npsn. A credential with an empty guid therefore encrypts with key 0.
        super.setMessageBody(new NXCrypto().encrypt(NXJsonUtil.toJsonString(paramsBody).getBytes(), this.encryptType, getCryptoKey()));
    }

    public void updateNpToken(@NonNull String npToken) {
        // The guid stays the same, so npsn and the crypto key do not change. Only the token
        // changes.
        authRequestCredential = new NXPAuthRequestCredential(authRequestCredential.getGuid(), npToken);
        this.setRequestHeader();
    }

    /**
     * Builds every header and merges it into the base header map. A second call overwrites the
     * same keys.
     */
    private void setRequestHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        NXToyCommonPreferenceController toyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();

        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        Map<String, Object> npparams = new HashMap<String, Object>();
        npparams.put(SDK_VERSION_HEADER_FIELD_NAME, "1.6.7");
        npparams.put(OS_TYPE_HEADER_FIELD_NAME, toyCommonPreferenceController.getOs());
        npparams.put(SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        npparams.put(NPTOKEN_HEADER_FIELD_NAME, authRequestCredential.getNpToken());
        npparams.put(APP_VERSION_CODE_HEADER_FILED_NAME, toyCommonPreferenceController.getAppVersionCode());
        String appId = toyCommonPreferenceController.getAppId();
        npparams.put(APP_ID_HEADER_FIELD_NAME, appId);
        npparams.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        npparams.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, toyCommonPreferenceController.getAdvertisingId());
        npparams.put(MNC_HEADER_FIELD_NAME, toyCommonPreferenceController.getMNC());
        npparams.put(MCC_HEADER_FIELD_NAME, toyCommonPreferenceController.getMCC());
        npparams.put(MODEL_HEADER_FIELD_NAME, toyCommonPreferenceController.getDeviceModel());
        npparams.put(CARRIER_NAME_HEADER_FIELD_NAME, toyCommonPreferenceController.getCarrierName());
        npparams.put(MARKET_TYPE_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().getStoreType());

        // The client details, including the token, are serialized to JSON before they are
        // encrypted.
        String npparamsJson = NXJsonUtil.toJsonString(npparams);
        try {
            // The JSON is encrypted with encryptType, keyed by npsn, and then turned into a hex
            // string.
            headers.put(NPPARAMS_HEADER_FIELD_NAME, NXByteUtil.bytesToHexString(new NXCrypto().encrypt(npparamsJson.getBytes(), this.encryptType, authRequestCredential.getNpsn())));
        } catch (Exception e) {
            // If encryption throws, the exception is logged and this call adds no npparams entry.
            ToyLog.e("Catch exception. message is " + e.getMessage());
            e.printStackTrace();
        }

        // npsn is also sent in plain decimal form, next to the encrypted block it keys.
        headers.put(NPSN_HEADER_FIELD_NAME, Long.toString(authRequestCredential.getNpsn()));
        headers.put(X_TOY_SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        headers.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, toyCommonPreferenceController.getLocale());
        headers.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, toyCommonPreferenceController.getCountry());
        headers.put(INITIAL_COUNTRY_HEADER_FIELD_NAME, toyCommonPreferenceController.getInitialCountry());
        // Taken from the JVM default locale, unlike the preference-based country headers above.
        headers.put(DEVICE_COUNTRY_HEADER_FIELD_NAME, Locale.getDefault().getCountry());
        headers.put(UUID_HEADER_FIELD_NAME, toyCommonPreferenceController.getUUID());
        headers.put(UUID2_HEADER_FIELD_NAME, toyCommonPreferenceController.getUUID2());
        headers.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);
        headers.put(GAME_SERVER_CODE, Games.getInstance().getGameServerCode());

        String gaid = toyCommonPreferenceController.getAdvertisingId();
        // An empty id is sent as is. Any other id is replaced by its HMAC-SHA256 hex digest.
        if(!gaid.isEmpty()) {
            try {
                gaid = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, gaid);
            } catch (Exception e) {
                // If hashing throws, gaid keeps its unhashed value and is sent that way.
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        headers.put(GAID_HEADER_FIELD_NAME,  gaid);

        // The scope integer is sent as a decimal string.
        headers.put(APP_SET_ID_SCOPE_HEADER_FIELD_NAME, Integer.toString(NXPDevice.getInstance().getAppSetIdScope()));
        headers.put(APP_SET_ID_HEADER_FIELD_NAME, NXPDevice.getInstance().getAppSetId());
        super.putMessageHeader(headers);
    }

    public long getCryptoKey() {
        // The same npsn that keys both the npparams header and the body.
        return authRequestCredential.getNpsn();
    }

    public String getNpToken() {
        String npToken = authRequestCredential.getNpToken();
        // A null token is returned as an empty string, so callers never get null.
        return npToken != null ? npToken : "";
    }

    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential;
    }

    public NXToyCryptoType getDecryptType() {
        // Not used inside this class.
        return decryptType;
    }

    public NXToyCryptoType getEncryptType() {
        return encryptType;
    }
}
