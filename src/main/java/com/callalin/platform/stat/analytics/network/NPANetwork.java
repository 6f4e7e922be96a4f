/*
 * Runs analytics HTTP requests on a single background thread. initialize() must run once first to
 * create the one-thread executor that every request method submits to. getLogInfo builds a GET
 * request and blocks for its response. postNxLog builds a POST and blocks for a true or false
 * outcome, while postNxLogToAsync submits a POST, returns at once and logs the result from the
 * worker thread. Because the pool has one thread, requests run one at a time in submission order,
 * so a blocking call waits behind any queued async posts.
 */
package com.callalin.platform.stat.analytics.network;

import com.callalin.platform.stat.analytics.network.request.NPARequestGet;
import com.callalin.platform.stat.analytics.network.request.NPARequestPost;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public enum NPANetwork {

    INSTANCE;

    /**
     * Thirty seconds in milliseconds; in this class it appears only in the GET failure log, while
     * the request builders set their own timeouts of the same length.
     */
    public final static int TIME_OUT = 30 * 1000;

    private ExecutorService executorService;
    /**
     * Read and written only inside the synchronized initialize(), so repeated calls keep the first
     * executor instead of creating another pool.
     */
    private boolean initFlag = false;

    NPANetwork() {}

    public static NPANetwork getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        if (initFlag == true) {
            return;
        }

        executorService = Executors.newFixedThreadPool(1);
        initFlag = true;
    }

    public NPAResponse getLogInfo(String url) {
        return getLogInfo(url, null, null);
    }

    public NPAResponse getLogInfo(final String url, final String apiKey, final String apiValue) {
        return getLogInfo(url, apiKey, apiValue, null, null);
    }

    /**
     * Returns null on any failure, after logging it. A non-null apiKey yields a one-entry header
     * map that replaces the default SDK headers, while a null apiKey passes null so the builder
     * keeps them. For example, apiKey "k" with apiValue "v" sends the header k: v and neither
     * default header.
     */
    public NPAResponse getLogInfo(final String url, final String apiKey, final String apiValue, final String extraKey, final String extraValue) {

        Future<NPAResponse> future = null;
        NPAResponse result = null;

        try {
            HashMap<String, String> apiInfo = (apiKey != null) ? new HashMap<String, String>() {{
                put(apiKey, apiValue);
            }} : null;

            NPARequest request = new NPARequestGet(url, apiInfo, extraKey, extraValue).builder();
            future = executorService.submit(request);
            // get() sets no time limit of its own; the wait is bounded by the request's connect
            // and read timeouts and by any tasks queued ahead of it.
            result = future.get();
        } catch (Exception e) {
            NPALogger.e(NPAStringUtil.formatWithUSLocale("GetLogInfo(), URL:%s, Failure! %s, timeOut : %d", url, e.getMessage(), TIME_OUT));

        } finally {

            if (future != null) {
                // Cancelling a future that has already completed has no effect; it matters only
                // when get() was interrupted while the task was still queued or running.
                future.cancel(true);
            }
        }

        return result;
    }

    /**
     * Returns true only when the server answers HTTP 200. Empty data or domain, a null response,
     * any other status or an exception all give false.
     */
    public boolean postNxLog(String data, String domain) {
        if(NPAEmptyUtil.isNullOrEmpty(data)){
            return false;
        }

        if(NPAEmptyUtil.isNullOrEmpty(domain)){
            return false;
        }

        NPALogger.i("postNxLog(), Domain : " + domain + " Log Send Data : " + data);

        Future<NPAResponse> future = null;

        try {
            NPARequest request = new NPARequestPost(domain, data).builder();
            future = executorService.submit(request);
            NPAResponse response = future.get();

            if (response == null) {
                NPALogger.e("postNxLog(), Response value null!");
                return false;
            }

            int statusCode = response.getStatusCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                NPALogger.d("Failed to send Log, StatusCode : " + statusCode + "Error : " + response.getBody());
                return false;
            }

            NPALogger.d("NxLog was sent Successfully!");
            return true;
        } catch (NullPointerException nullPointerException) {
            NPALogger.e("postNxLog(), NullPointException : " + nullPointerException.getMessage());
        } catch (Exception e) {
            NPALogger.e("postNxLog(), Exception : " + e.getMessage());
            return false;
        } finally {
            if (future != null)
                future.cancel(true);
        }

        return false;
    }

    public void postNxLogToAsync(String data, final String domain) {
        if (NPAEmptyUtil.isNullOrEmpty(data)) {
            return;
        }

        if(NPAEmptyUtil.isNullOrEmpty(domain)){
            return;
        }

        NPALogger.i("postNxLogToAsync(), Domain : " + domain + ", Log send data : " + data);

        // The request is built on the caller's thread, where a malformed URL is logged; the lambda
        // then runs it on the executor thread and only logs the outcome.
        final NPARequest request = postExecute(domain, data);

        executorService.submit(() -> {
            NPAResponse response = request.call();

            // For a POST, call() returns null only after logging a connection or I/O error, so
            // there is nothing more to report.
            if (response == null)
                return;

            int statusCode = response.getStatusCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                NPALogger.i("postNxLogToAsync(), Log was sent Successfully!");
            } else {
                NPALogger.e("postNxLogToAsync(), Failed to send Log, StatusCode : " + statusCode + "Error : " + response.getBody());
            }
        });
    }

    /**
     * Returns null after logging when the domain cannot be parsed as a URL.
     */
    private NPARequest postExecute(String domain, String data) {
        NPARequest request = null;
        try {
            request = new NPARequestPost(domain, data).builder();
        } catch (MalformedURLException e) {
            NPALogger.e("NPANetwork.postNxLog(), MalformedURL Exception : " + e.getMessage());
        }

        return request;
    }
}
