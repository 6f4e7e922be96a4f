/*
 * Builds a GET request to the given URL with 30-second connect and read timeouts, an optional
 * header map and an optional extra header, by chaining a fresh NPARequest.Builder inside
 * builder().
 */
package com.callalin.platform.stat.analytics.network.request;

import com.callalin.platform.stat.analytics.network.NPARequest;

import java.net.MalformedURLException;
import java.util.HashMap;

public class NPARequestGet extends NPARequest.Builder{
    public final static int TIME_OUT = 30 * 1000;

    private final String domain;
    private HashMap<String, String> apiKey;
    private final String extraKey;
    private final String extraValue;

    public NPARequestGet(String domain, HashMap<String, String> apiKey, String extraKey, String extraValue){
        this.domain = domain;
        this.apiKey = apiKey;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    /**
     * A null apiKey leaves the default SDK headers in place, and a null extraKey adds no extra
     * header.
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
