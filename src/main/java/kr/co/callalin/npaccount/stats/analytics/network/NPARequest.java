/*
 * Describes one HTTP exchange whose settings are fixed by Builder, and runs it through
 * Callable.call so it can go to an executor or be called directly. call() opens the connection
 * through initConnection, which sets the content type, method, timeouts and headers. It then
 * dispatches on the method to requestPost or requestGet, which wrap the status code and body text
 * in an NPAResponse. IOExceptions are logged and yield a null response.
 */
package kr.co.callalin.npaccount.stats.analytics.network;

import com.callalin.platform.stat.analytics.network.NPAResponse;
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

import kr.co.callalin.npaccount.stats.analytics.util.NPAFileManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPARequest implements Callable<NPAResponse> {

    private URL url;
    private String postData;
    private String method;
    private int readTimeout;
    private int connectionTimeout;
    /**
     * Maps header names to values; every entry is sent as a request header.
     */
    private Map<String, String> apiKey;
    private String extraKey;
    private String extraValue;

    /**
     * Names and values of the two headers that make up Builder's default header map.
     */
    private static final String SDK_KEY_1 = "sdkkey1";
    private static final String SDK_KEY_1_VALUE =  "bnhsb2c=";
    private static final String SDK_KEY_2 = "sdkkey2";
    private static final String SDK_KEY_2_VALUE = "eGc0JE44ISUyOVc5";

    /**
     * Builder sets the method only to one of these two, and call() compares against them with
     * equals.
     */
    public interface Type {
        String POST = "POST";
        String GET = "GET";
    }

    /**
     * For POST, setChunkedStreamingMode(0) streams the body in default-sized chunks instead of
     * buffering it to compute a Content-Length. The extra header is applied last, so it overrides
     * a header of the same name from the map.
     */
    public HttpURLConnection initConnection() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-type", "application/x-ndjson; charset=utf-8");
            conn.setRequestMethod(method);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);
        } catch (IOException e) {
            NPALogger.e("HttpURLConnection IOException : " + e.getMessage());
        }

        if (method.equals(Type.POST)) {
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(0);
        }

        for (Map.Entry<String, String> field : apiKey.entrySet()) {
            conn.setRequestProperty(field.getKey(), field.getValue());
        }

        if (extraKey != null) {
            conn.setRequestProperty(extraKey, extraValue);
        }

        return conn;
    }

    /**
     * Reads the input stream on 200 and the error stream otherwise. A missing stream gives a
     * response with a null body. Only the first line of the body is kept.
     */
    public NPAResponse requestGet(HttpURLConnection conn) throws IOException {
        InputStream in = null;
        BufferedReader br = null;
        int responseCode = conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            in = conn.getInputStream();
        } else {
            in = conn.getErrorStream();
        }
        if (in == null) {
            return new NPAResponse(responseCode, null);
        }
        br = new BufferedReader(new InputStreamReader(in));
        String body = br.readLine();
        NPAFileManager.close(in);
        NPAFileManager.close(br);

        return new NPAResponse(responseCode, body);
    }


    /**
     * getResponseCode() completes the write and reads the status. On 200 the body is never read,
     * so the response body is null. On other codes, the error lines are joined without separators,
     * so "a\nb" becomes "ab", and an empty error body also becomes null.
     */
    public NPAResponse requestPost(HttpURLConnection conn) throws IOException {

        String response = null;
        StringBuilder errorResponse = new StringBuilder();

        OutputStream out = null;
        BufferedWriter bw = null;
        InputStream errorStream = null;
        BufferedReader errorReader = null;

        out = conn.getOutputStream();
        bw = new BufferedWriter(new OutputStreamWriter(out));
        bw.write(postData);
        bw.flush();

        int responseCode = conn.getResponseCode();

        String strLine = null;

        if (responseCode != HttpURLConnection.HTTP_OK) {
            // 웹서버 연결 성공했지만 반환예외인경우.
            // 오류코드 및 메시지 확인을 위해 errorReader를 이용하여 실패 원인 확인..
            errorStream = conn.getErrorStream();
        }

        if (errorStream != null) {
            errorReader = new BufferedReader(new InputStreamReader(errorStream));

            while ((strLine = errorReader.readLine()) != null) {
                errorResponse.append(strLine);
            }
        }

        NPAFileManager.close(errorStream);
        NPAFileManager.close(errorReader);
        // Closing the writer also closes the underlying output stream.
        NPAFileManager.close(bw);

        if (!errorResponse.toString().equals("")) {
            response = errorResponse.toString();
        }
        return new NPAResponse(responseCode, response);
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
        private String postData;
        private String method = "GET";
        private int readTimeout = 30000;
        private int connectionTimeout = 30000;
        private String extraKey;
        private String extraValue;
        /**
         * Double-brace initialization gives each Builder its own default header map.
         */
        private Map<String, String> apiKey = new HashMap<String, String>() {
            {
                put(SDK_KEY_1, SDK_KEY_1_VALUE);
                put(SDK_KEY_2 , SDK_KEY_2_VALUE);
            }
        };

        /**
         * A null argument keeps the defaults; a non-null map replaces them entirely rather than
         * being merged.
         */
        public Builder apiKey(HashMap<String, String> apiKey) {
            if ( apiKey != null ) {
                this.apiKey = apiKey;
            }
            return this;
        }

        public NPARequest build() {
            return new NPARequest(this);
        }

        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * A null key means initConnection adds no extra header.
         */
        public Builder extraHeader(String key, String value) {
            this.extraKey = key;
            this.extraValue = value;
            return this;
        }

        public Builder post(String data) {
            postData = data;
            method = Type.POST;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Parsing happens here, so a bad URL fails when the request is built rather than when it
         * is sent.
         */
        public Builder url(String url) throws MalformedURLException {
            this.url = new URL(url);
            return this;
        }

    }

    @Override
    public NPAResponse call() {
        NPAResponse response = null;
        try {
            HttpURLConnection conn = initConnection();
            conn.connect();

            if (method.equals(Type.POST)) {
                response = requestPost(conn);
            } else if ( method.equals(Type.GET)) {
                response = requestGet(conn);
            }

            conn.disconnect();
        } catch (ProtocolException e) {
            NPALogger.e("NPARequest.call(), ProtocolException : "+e.getMessage());
        } catch (IOException e) {
            NPALogger.e("NPARequest.call(), IOException : "+e.getMessage());
        }
        return response;
    }
}
