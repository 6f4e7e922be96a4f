/*
 * Runnable that fetches the configuration with a GET built from a protocol and a domain, then
 * passes the response body to the setup callback. The protocol starts as https and accepts only
 * http or https, and the domain must be set before a run does anything. The period and time unit
 * are stored here for whoever schedules the worker; run itself never reads them.
 */
package com.callalin.platform.stat.analytics.feature.config;

import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.feature.config.callback.NPAConfigurationSetupCallback;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.network.NPAResponse;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the configuration from the configuration server that the last configuration named, and
 * hands the answer to the callback. Runs every configPeriod once scheduled; does nothing while no
 * server address is known.
 */
public class NPAConfigurationWorker implements Runnable {
    private final NPAConfigurationSetupCallback callback;
    private String protocol = "https";
    private String domain;
    /**
     * The period and configTimeType form one interval, so 30 with TimeUnit.SECONDS means 30
     * seconds; change both together.
     */
    private long configPeriod = NPATimeManager.CONFIG_PERIOD_MS;
    private TimeUnit configTimeType = TimeUnit.MILLISECONDS;

    public NPAConfigurationWorker(NPAConfigurationSetupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (NPAEmptyUtil.isNullOrEmpty(domain)) {
            NPALogger.w("ConfigurationWorker : no configuration server.");
            return;
        }

        String url = NPAStringUtil.formatWithUSLocale("%s://%s", protocol, domain);
        NPALogger.d("ConfigurationWorker.run() url : " + url);

        NPAResponse response = NPANetwork.getInstance().getLogInfo(url);
        // Any status other than 200, including other 2xx codes, counts as failure; the callback is
        // not called and this run does not retry.
        if (response == null || response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            NPALogger.e("ConfigurationWorker failed, response : " + response);
            return;
        }

        // With a null callback a successful fetch only logs, and the body is dropped.
        if (callback != null) {
            callback.setupConfigurationInfo(response.getBody());
        }
    }

    /**
     * Only "http" and "https" are taken; anything else keeps the current protocol.
     */
    public void setProtocol(String protocol) {
        if ("http".equals(protocol) || "https".equals(protocol)) {
            this.protocol = protocol;
        }
    }

    /**
     * Null or empty makes later runs return at the domain check until a domain is set again.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getConfigPeriod() {
        return configPeriod;
    }

    public TimeUnit getConfigTimeType() {
        return configTimeType;
    }

    public void setConfigPeriod(long configPeriod) {
        this.configPeriod = configPeriod;
    }

    public void setConfigTimeType(TimeUnit configTimeType) {
        this.configTimeType = configTimeType;
    }
}
