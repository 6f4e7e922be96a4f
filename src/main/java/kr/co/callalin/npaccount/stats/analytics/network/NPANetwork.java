/*
 * Sends tracker log data and log-info queries over HTTP through one process-wide enum singleton
 * and a one-thread executor. Callers must call initialize() first, because it creates the executor
 * that every path except receiveResponse submits to. getResponse submits a built NPARequest and
 * blocks for its result: postNxLog uses it to report whether the server answered 200, and
 * getLogInfo uses it to return the raw response. postNxLogToAsync queues the send and only logs
 * the outcome. Requests come from the NPARequestPost and NPARequestGet builders.
 */
package kr.co.callalin.npaccount.stats.analytics.network;

import com.callalin.platform.stat.analytics.network.NPAResponse;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kr.co.callalin.npaccount.stats.analytics.network.request.NPARequestGet;
import kr.co.callalin.npaccount.stats.analytics.network.request.NPARequestPost;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;
import kr.co.callalin.npaccount.stats.analytics.util.NPAStringUtil;

public enum NPANetwork {

    INSTANCE;

    /**
     * 30000 ms; in this class it is only passed as an argument to the failure log in getLogInfo.
     */
    public static final int TIME_OUT = 30000;

    /**
     * Null until initialize() runs; initFlag records that the pool already exists.
     */
    private ExecutorService executorService;
    private boolean initFlag;

    private NPANetwork() {

    }

    public static NPANetwork getInstance() {
        return INSTANCE;
    }

    public NPAResponse getLogInfo(String domain) {
        return getLogInfo(domain, null, null);
    }

    /**
     * The pool has one thread, so requests run one at a time in submission order, and a blocking
     * call waits behind any queued async posts. call() catches its own IOExceptions and returns
     * null, so a failed connection usually shows up here as a null result rather than an
     * ExecutionException.
     */
    public NPAResponse getResponse(NPARequest request) throws InterruptedException, ExecutionException {
        Future<NPAResponse> future = executorService.submit(request);
        return future.get();
    }


    /**
     * Synchronized so that concurrent first calls create only one pool; later calls do nothing.
     */
    public synchronized void initialize() {
        if (!initFlag) {
            this.executorService = Executors.newFixedThreadPool(1);
            initFlag = true;
        }
    }


    /**
     * Posts the log data to the tracker and waits for the response.
     *
     * @return true if the server answered with 200
     */
    public boolean postNxLog(String logData, String domain) {

        // Null or empty input is rejected before any request is built.
        if (NPAEmptyUtil.isNullOrEmpty(logData) || NPAEmptyUtil.isNullOrEmpty(domain)) {
            return false;
        }

        NPALogger.i("postNxLog(), Domain : " + domain + " Log Send Data : " + logData);

        try {
            // A malformed domain throws MalformedURLException from builder(); the generic catch
            // below turns it into false.
            NPAResponse response = getResponse (new NPARequestPost(domain, logData).builder());

            if ( response == null ) {
                NPALogger.e("postNxLog(), Response value null!");
                return false;
            }
            int statusCode = response.getStatusCode();

            // Only 200 counts as success; for example, 201 or 204 returns false.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                //정상 반환시
                NPALogger.d("NxLog was sent Successfully!");
                return true;
            }
            else {
                NPALogger.d("Failed to send Log, StatusCode : " + statusCode + "Error : " + response.getBody());
            }
        } catch (NullPointerException e) {
            NPALogger.e("postNxLog(), NullPointException : " + e.getMessage());
        } catch (Exception e) {
            NPALogger.e("postNxLog(), Exception : " + e.getMessage());
        }
        return false;
    }

    /**
     * Posts the log data to the tracker on the single-thread executor without waiting.
     */
    public void postNxLogToAsync(String logData, String domain) {

        NPALogger.i("postNxLogToAsync(), Domain : " + domain + ", Log send data : " + logData);
        // Stays null if the domain cannot be parsed as a URL.
        NPARequest request = null;

        try {
            request = new NPARequestPost(domain, logData).builder();
        } catch (MalformedURLException e) {
            NPALogger.e("NPANetwork.postNxLog(), MalformedURL Exception : " + e.getMessage());
        }

        // An effectively final copy is needed so the anonymous Runnable can capture it.
        final NPARequest finalRequest = request;

        executorService.submit(new Runnable() {
            @Override
            public void run() {

                // Runs on the executor thread, which calls the request's call() directly.
                NPAResponse response = receiveResponse(finalRequest);

                if ( response == null )
                    return;

                int statusCode = response.getStatusCode();

                //전송 성공
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    NPALogger.i("postNxLogToAsync(), Log was sent Successfully!");
                }
                //전송 실패
                else {
                    NPALogger.e("postNxLogToAsync(), Failed to send Log, StatusCode : " + statusCode + "Error : " + response.getBody());
                }
            }
        });
    }


    /**
     * Executes the request on the calling thread without using the executor.
     */
    public NPAResponse receiveResponse(NPARequest request) {
        return request.call();
    }


    public NPAResponse getLogInfo(String domain, String apiKey, String apiValue) {
        return getLogInfo(domain, apiKey, apiValue, null, null);
    }

    /**
     * A non-null apiKey becomes a one-entry map that replaces the builder's default header map
     * rather than adding to it. With a null apiKey, the two default SDK headers are sent, so
     * getLogInfo(domain) sends only those.
     */
    public NPAResponse getLogInfo(String domain, String apiKey, String apiValue, String extraKey, String extraValue) {
        NPAResponse response = null;
        try {
            HashMap<String, String> hashMap = null;
            if (apiKey != null) {
                hashMap = new HashMap<String, String>() {
                    {
                        put(apiKey, apiValue);
                    }
                };
            }
            response = getResponse(new NPARequestGet(domain, hashMap, extraKey, extraValue).builder());
        }  catch (Exception e) {
            // Every exception here, including interruption and a bad URL, is logged, and the
            // method returns null.
            NPALogger.e(NPAStringUtil.formatWithUSLocale("GetLogInfo(), URL:%s, Failure! %s, timeOut : ", domain, e.getMessage(), TIME_OUT));
        }
        return response;
    }

}
