/*
 * Turns GET parameters into an NPARequest with 30-second connect and read timeouts, the given URL,
 * an optional header map that replaces the defaults, and one optional extra header.
 */
package kr.co.callalin.npaccount.stats.analytics.network.request;

import java.net.MalformedURLException;
import java.util.HashMap;

import kr.co.callalin.npaccount.stats.analytics.network.NPARequest;

public class NPARequestGet extends NPARequest.Builder {

    public static final int TIME_OUT = 30000;
    private final String domain;
    private HashMap<String,String> apiKey;
    private final String extraKey;
    private final String extraValue;

    public NPARequestGet(String domain, HashMap<String, String> apiKey, String extraKey, String extraValue) {
        this.domain = domain;
        this.apiKey = apiKey;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    /**
     * Builds a fresh NPARequest.Builder instead of configuring this instance. The method stays at
     * the default GET.
     */
    public NPARequest builder() throws MalformedURLException {
        return new NPARequest.Builder()
                .connectionTimeout(TIME_OUT)
                .readTimeout(TIME_OUT)
                .url(domain)
                .apiKey(apiKey)
                .extraHeader(extraKey, extraValue)
                .build();

    }

}
