/*
 * Builds, in its constructor only, a POST that carries one newline-terminated JSON record to the
 * analytics host's client.all.secure path. The caller's event fields arrive as logObject and are
 * nested under the TOY_PushLog key. This class adds identity, service, time and OS fields around
 * them. A non-null message supplies every identity field, and the session and device are consulted
 * only when message is null.
 */
package kr.co.callalin.npaccount.push.request.log;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPDateUtil;
import com.callalin.core_ktx.localization.NXPLocale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Sends one TOY_PushLog record (receive or click of a push) to the analytics log host. The user
 * and country come from the message when there is one, else from the session and the device.
 */
public class NXPToyPushLogRequest extends NXToyRequest {
    private static final String TOY_PUSH_LOG_TYPE = "TOY_PushLog";

    public NXPToyPushLogRequest(Map<String, Object> logObject, NXPNotificationMessage message) {
        super();
        super.setMethod(NXToyRequestMethod.POST);

        // A host configured with a scheme is used without it.
        String regionHost = NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost();
        if (regionHost.contains("://")) {
            regionHost = regionHost.split("://")[1];
        }
        super.setHttpURLWithoutPath(String.format("https://%s/", regionHost));
        super.addPathToHttpURL("client.all.secure");

        Map<String, String> headers = new ArrayMap<>();
        // The content type matches the newline-delimited body built at the end.
        headers.put("Content-Type", "application/x-ndjson");
        headers.put("sdkkey1", "bnhsb2c=");
        headers.put("sdkkey2", "eGc0JE44ISUyOVc5");
        super.putMessageHeader(headers);

        Map<String, Object> logInfo = new HashMap<>();
        if (message != null) {
            // mid is left out when the message's udid is empty, and npsn and guid carry the same
            // value.
            if (NXStringUtil.isNotEmpty(message.udid)) {
                logInfo.put("mid", message.udid);
            }
            if (message.npsn != null) {
                logInfo.put("npsn", message.npsn);
                logInfo.put("guid", message.npsn);
            }
            // The country is used only when it is all digits; the number is converted through
            // NXPLocale to that country's code, and any other value leaves countryname out.
            if (NXStringUtil.isNotEmpty(message.countryCode) && NXStringUtil.isDecimal(message.countryCode)) {
                logInfo.put("countryname", NXPLocale.INSTANCE.getCountryFromCodeNumber(Integer.parseInt(message.countryCode)).getCountryCode());
            }
        } else {
            NXToySession session = NXToySessionManager.getInstance().getValidSession();
            String npsn = session != null ? session.getUserId() : null;
            // npsn is added only when it is a positive number, so a missing, zero or non-numeric
            // user id leaves npsn and guid out.
            if (NXStringUtil.isNotEmpty(npsn) && NXStringUtil.isDecimal(npsn) && Long.parseLong(npsn) > 0) {
                logInfo.put("npsn", npsn);
                logInfo.put("guid", npsn);
            }
            logInfo.put("mid", NXToyCommonPreferenceController.getInstance().getUUID2());
            // Without a message, the country comes from the default Locale instead of a numeric
            // code.
            logInfo.put("countryname", NXPLocale.INSTANCE.getCountryCode(Locale.getDefault().getCountry()).getCountryCode());
        }

        String analyticsServiceId = NXPApplicationConfigManager.getInstance().getAnalyticsServiceID();
        if (NXStringUtil.isNotEmpty(analyticsServiceId)) {
            logInfo.put("serviceid", analyticsServiceId);
        }
        // The value comes from changeHour with an empty date and no shift, formatted with a
        // literal Z in the pattern.
        logInfo.put("createdate", NXPDateUtil.INSTANCE.changeHour("", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0));
        logInfo.put("type", TOY_PUSH_LOG_TYPE);
        logInfo.put(TOY_PUSH_LOG_TYPE, logObject);
        logInfo.put("ostype", "2");

        // One JSON record per line (ndjson).
        super.setMessageBody((NXJsonUtil.toJsonString(logInfo) + "\n").getBytes());
        super.setResultClass(NXToyResult.class);
    }
}
