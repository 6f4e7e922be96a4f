/*
 * Turns a domain and body into a POST NPARequest with a 30-second connect timeout, leaving the
 * read timeout and headers at Builder's defaults.
 */
package kr.co.callalin.npaccount.stats.analytics.network.request;

import java.net.MalformedURLException;

import kr.co.callalin.npaccount.stats.analytics.network.NPARequest;

public class NPARequestPost extends NPARequest.Builder {

    public static final int TIME_OUT = 30000;
    private final String domain;
    private final String data;

    public NPARequestPost(String domain, String data) {

        this.domain = domain;
        this.data = data;
    }

    public NPARequest builder() throws MalformedURLException {
        return new NPARequest.Builder()
                .url(domain)
                .connectionTimeout(TIME_OUT)
                .post(data)
                .build();
    }
}
