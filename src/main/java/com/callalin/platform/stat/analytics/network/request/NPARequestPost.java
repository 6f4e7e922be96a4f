/*
 * Builds a POST request that sends data to domain with a 30-second connect timeout; the read
 * timeout and headers come from the NPARequest.Builder defaults.
 */
package com.callalin.platform.stat.analytics.network.request;

import com.callalin.platform.stat.analytics.network.NPARequest;

import java.net.MalformedURLException;

public class NPARequestPost extends NPARequest.Builder{

    public final static int TIME_OUT = 30 * 1000;

    private final String domain;
    private final String data;

    public NPARequestPost(String domain, String data){
        this.domain = domain;
        this.data = data;
    }

    /**
     * Throws MalformedURLException when domain is not a valid URL.
     */
    public NPARequest builder() throws MalformedURLException {
        return new NPARequest.Builder()
                .url(domain)
                .connectionTimeout(TIME_OUT)
                .post(data)
                .build();
    }

}
