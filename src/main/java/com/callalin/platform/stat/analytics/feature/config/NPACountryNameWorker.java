/*
 * Callable run to fetch the country answer from the log server's countryname endpoint. The URL
 * comes from NPALogSendWorker's shared format, protocol and host, so those must hold their values
 * before call. The raw body string is not parsed here; it is handed to the callback and returned
 * unchanged.
 */
package com.callalin.platform.stat.analytics.feature.config;

import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.config.callback.NPACountryNameCallback;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.network.NPAResponse;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

/**
 * Asks the log server which country the client is in. A usable answer goes to the callback and is
 * returned as received, so the initialize log can carry it; otherwise the result is null.
 */
public class NPACountryNameWorker implements Callable<String> {
    public static final String COUNTRY_NAME_END_POINT = "countryname";

    private final NPACountryNameCallback callback;

    public NPACountryNameWorker(NPACountryNameCallback callback) {
        this.callback = callback;
    }

    /**
     * Static so other code can build the same URL without a worker; the shared format takes
     * protocol, host and endpoint in that order.
     */
    public static String getCountryNameUrl() {
        return NPAStringUtil.formatWithUSLocale(NPALogSendWorker.logSendURLFormat, NPALogSendWorker.logProtocol,
                NPALogSendWorker.logSendHostUri, COUNTRY_NAME_END_POINT);
    }

    @Override
    public String call() {
        String url = getCountryNameUrl();
        NPALogger.d("CountryNameWorker.call() url : " + url);

        NPAResponse response = NPANetwork.getInstance().getLogInfo(url);
        // Null covers no HTTP answer at all; any non-200 status also yields null, and the callback
        // is skipped.
        if (response == null || response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            NPALogger.e("CountryNameWorker failed, response : " + response);
            return null;
        }

        String countryNameInfo = response.getBody();
        // A 200 with a null or empty body also counts as no answer.
        if (NPAEmptyUtil.isNullOrEmpty(countryNameInfo)) {
            return null;
        }

        // Runs on the calling thread before the value is returned, so the callback has finished by
        // the time the caller sees the result.
        if (callback != null) {
            callback.setupCountryNameInfo(countryNameInfo);
        }
        return countryNameInfo;
    }
}
