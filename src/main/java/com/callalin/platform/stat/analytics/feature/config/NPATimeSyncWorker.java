/*
 * Runnable that times a GET to the log server's timesync endpoint and reports the outcome three
 * ways: the offline retry flag, an internal stage log and the callback. Success means status 200;
 * then the retry flag is cleared and the body kept. Anything else sets the retry flag and logs the
 * status code with the error text.
 */
package com.callalin.platform.stat.analytics.feature.config;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.config.callback.NPATimeSyncCallback;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.network.NPAResponse;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.net.HttpURLConnection;

/**
 * Asks the log server for its time and hands the answer, with the measured round trip, to the
 * callback. The callback is called on failure too, with a null answer, so the time-sync flag
 * always follows the last attempt.
 */
public class NPATimeSyncWorker implements Runnable {
    public static final String TIME_SYNC_END_POINT = "timesync";

    private final NPATimeSyncCallback callback;

    public NPATimeSyncWorker(NPATimeSyncCallback callback) {
        this.callback = callback;
    }

    public static String getTimeSyncUrl() {
        return NPAStringUtil.formatWithUSLocale(NPALogSendWorker.logSendURLFormat, NPALogSendWorker.logProtocol,
                NPALogSendWorker.logSendHostUri, TIME_SYNC_END_POINT);
    }

    @Override
    public void run() {
        String url = getTimeSyncUrl();
        NPALogger.d("TimeSyncWorker.run() url : " + url);

        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the round
        // trip; a request taking 120 ms gives elapsedTime 120.
        long requestTime = SystemClock.elapsedRealtime();
        NPAResponse response = NPANetwork.getInstance().getLogInfo(url);
        long elapsedTime = SystemClock.elapsedRealtime() - requestTime;

        // Stays null on failure, so the callback then receives null together with the measured
        // elapsed time.
        String timeSyncInfo = null;
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            timeSyncInfo = response.getBody();
            NPAOfflineInfo.getInstance().setRetryTimeSync(false);
            NPAInternalStage.getInstance().sendInternalStageLog(NPAInternalStage.INTERNAL_STAGE_CODE_SUCCESS_TIME_SYNC,
                    NPAInternalStage.INTERNAL_STAGE_COMMENT_SUCCESS_TIME_SYNC);
        } else {
            // -1 stands for no HTTP answer at all, such as an unreachable server.
            int statusCode = response == null ? -1 : response.getStatusCode();
            // On an HTTP error the body serves as the error text, and that body may itself be
            // null.
            String error = response == null ? "no response" : response.getBody();
            NPALogger.e("TimeSyncWorker failed, status code : " + statusCode + ", error : " + error);
            NPAOfflineInfo.getInstance().setRetryTimeSync(true);
            // The comment format takes the status code first, then the error text.
            NPAInternalStage.getInstance().sendInternalStageLog(NPAInternalStage.INTERNAL_STAGE_CODE_FAIL_TIME_SYNC,
                    NPAStringUtil.formatWithUSLocale(NPAInternalStage.INTERNAL_STAGE_COMMENT_FAIL_TIME_SYNC, statusCode, error));
        }

        // Reached on both paths, only after the retry flag and the stage log have been updated.
        if (callback != null) {
            callback.setUpTimeSyncInfo(timeSyncInfo, elapsedTime);
        }
    }
}
