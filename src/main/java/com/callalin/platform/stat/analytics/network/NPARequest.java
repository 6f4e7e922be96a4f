/*
 * Represents one HTTP request that runs as a Callable and yields an NPAResponse holding a status
 * code and body text. A Builder collects the URL, method, POST data, timeouts and headers, and the
 * private constructor copies them. call() opens the connection, applies these settings, connects,
 * hands off to requestPost or requestGet by method, then disconnects. Each request carries an
 * ndjson content type plus a header map that defaults to the two SDK headers. Protocol and I/O
 * errors are logged and produce a null response instead of an exception.
 */
package com.callalin.platform.stat.analytics.network;

import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class NPARequest implements Callable<NPAResponse> {
    /**
     * call() compares the method against literals equal to these two values; any other method
     * string makes call() return null.
     */
    public interface Type {
        String GET = "GET";
        String POST = "POST";
    }

    /**
     * Header names and values sent on every request unless the builder receives a non-null
     * replacement map.
     */
    private static final String SDK_KEY_1 = "sdkkey1";
    private static final String SDK_KEY_1_VALUE = "YOUR_SDK_KEY_1_VALUE";
    private static final String SDK_KEY_2 = "sdkkey2";
    private static final String SDK_KEY_2_VALUE = "YOUR_SDK_KEY_2_VALUE";

    private URL url;
    private String method;
    private String postData;
    private int readTimeout;
    private int connectionTimeout;
    private Map<String, String> apiKey;
    private String extraKey;
    private String extraValue;

    @Override
    public NPAResponse call() {
        NPAResponse response = null;
        try {

            HttpURLConnection urlConnection = initConnection();

            urlConnection.connect();

            if(method.equals("POST"))
                response = requestPost(urlConnection);
            else if(method.equals("GET"))
                response = requestGet(urlConnection);

            urlConnection.disconnect();

        } catch (ProtocolException e) {
            NPALogger.e("NPARequest.call(), ProtocolException : " + e.getMessage());
        } catch (IOException e) {
            NPALogger.e("NPARequest.call(), IOException : " + e.getMessage());
        }

        return response;
    }

    /**
     * Only configures the connection; call() connects afterwards, since HttpURLConnection accepts
     * request properties and the method only before it connects.
     */
    public HttpURLConnection initConnection() {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-type", "application/x-ndjson; charset=utf-8");
            urlConnection.setRequestMethod(method);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setConnectTimeout(connectionTimeout);
        } catch (IOException e) {
            NPALogger.e("HttpURLConnection IOException : " + e.getMessage());
        }

        if (method.equals(Type.POST)) {
            urlConnection.setDoOutput(true);
            // Output must be enabled to write a POST body; a chunk length of 0 selects the default
            // chunk size, so the body is streamed without a Content-Length header.
            urlConnection.setChunkedStreamingMode(0);
        }

        // The builder never stores a null map, so a built request always has headers to apply
        // here.
        for (Map.Entry<String, String> entry : apiKey.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // Set after the map headers, so an extra key equal to a map key overrides that value; a
        // null key adds nothing.
        if (extraKey != null) {
            urlConnection.setRequestProperty(extraKey, extraValue);
        }

        return urlConnection;
    }

    /**
     * Writes postData, then reads the status, and reads a body only for non-200 statuses, from the
     * error stream. Lines are joined without separators, so an error body of "bad" and "request"
     * on two lines becomes "badrequest". A 200 reply, a missing error stream or an empty body
     * gives a null body.
     */
    public NPAResponse requestPost(HttpURLConnection urlConnection) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();

        String responseValue = null;

        OutputStream output = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
        writer.write(postData);
        writer.flush();

        // Asking for the status completes the exchange, sending the written body before the reply
        // is read.
        int responseCode = urlConnection.getResponseCode();
        InputStream responseError = null;
        BufferedReader reader = null;

        // On failure the error body becomes the response body
        if (responseCode != HttpURLConnection.HTTP_OK) {
            responseError = urlConnection.getErrorStream();
        }

        if (responseError != null) {
            reader = new BufferedReader(new InputStreamReader(responseError));

            while (true) {
                String currentRead = reader.readLine();
                if (currentRead == null) { break; }
                stringBuilder.append(currentRead);
            }
        }

        NPAFileManager.close(responseError);
        NPAFileManager.close(reader);
        NPAFileManager.close(writer);

        if(!stringBuilder.toString().equals(""))
            responseValue = stringBuilder.toString();

        return new NPAResponse(responseCode, responseValue);
    }

    /**
     * Reads from the normal stream on 200 and from the error stream otherwise, keeping only the
     * first line. A null error stream gives a null body, and so does an empty stream, because
     * readLine() then returns null.
     */
    public NPAResponse requestGet(HttpURLConnection urlConnection) throws IOException {
        InputStream inputStream;

        int responseCode = urlConnection.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.getInputStream();
        } else {
            inputStream = urlConnection.getErrorStream();
        }

        if (inputStream == null) {
            return new NPAResponse(responseCode, null);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String result = reader.readLine();

        NPAFileManager.close(inputStream);
        NPAFileManager.close(reader);

        return new NPAResponse(responseCode, result);
    }

    private NPARequest(Builder builder) {
        this.url = builder.url;
        this.postData = builder.postData;
        this.method = builder.method;
        this.readTimeout = builder.readTimeout;
        this.connectionTimeout = builder.connectionTimeout;
        this.apiKey = builder.apiKey;
        this.extraKey = builder.extraKey;
        this.extraValue = builder.extraValue;
    }

    public static class Builder {

        private URL url;
        /**
         * Defaults to GET with 30-second connect and read timeouts; only post() switches the
         * method.
         */
        private String method = Type.GET;
        private String postData;
        private int readTimeout = 30 * 1000;
        private int connectionTimeout = 30 * 1000;

        // Default SDK headers, replaced entirely when apiKey() gets a non-null map
        private Map<String, String> apiKey = new HashMap<String, String>(){{
            put(SDK_KEY_1, SDK_KEY_1_VALUE);
            put(SDK_KEY_2, SDK_KEY_2_VALUE);
        }};

        private String extraKey;
        private String extraValue;

        /**
         * Parsing happens here, so a bad URL throws MalformedURLException while the request is
         * being built, before anything is submitted.
         */
        public Builder url(String url) throws MalformedURLException {
            this.url = new URL(url);
            return this;
        }

        public NPARequest build() {
            return new NPARequest(this);
        }

        /**
         * Keeps a reference to the caller's map rather than a copy, so changes to that map before
         * the connection is set up change the headers sent.
         */
        public Builder apiKey(HashMap<String, String> apiKey) {
            if(apiKey != null)
                this.apiKey = apiKey;
            return this;
        }

        public Builder connectionTimeout(int time) {
            this.connectionTimeout = time;
            return this;
        }

        public Builder extraHeader(String key, String value) {
            this.extraKey = key;
            this.extraValue = value;
            return this;
        }

        /**
         * Sets the method and the body together; no other builder call switches the method back to
         * GET.
         */
        public Builder post(String data) {
            this.method = Type.POST;
            this.postData = data;
            return this;
        }

        public Builder readTimeout(int time) {
            this.readTimeout = time;
            return this;
        }
    }
}
