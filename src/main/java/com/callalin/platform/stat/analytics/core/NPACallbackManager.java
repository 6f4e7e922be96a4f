/*
 * Builds an NPAnalyticsResult from an NXToyErrorCode and hands it to a caller's callback.
 * callbackHandler sets success only when the code equals SUCCESS. createAnalyticsResult fills the
 * error code and text only on failure, and getErrorText maps each listed code to a fixed message.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.result.NPAnalyticsResult;

public class NPACallbackManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NPACallbackManager INSTANCE;

    public static NPACallbackManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new NPACallbackManager();
        }
        return INSTANCE;
    }

    /**
     * A null callback returns before any result is built. For example, NXLOG_USER_NOT_LOGIN gives
     * success false, that code's number and "User is not logged in."
     */
    public void callbackHandler(Callback callback, NXToyErrorCode nxToyErrorCode) {
        if (null == callback) {
            return;
        }

        callback.onResult(createAnalyticsResult(nxToyErrorCode == NXToyErrorCode.SUCCESS, nxToyErrorCode));
    }

    /**
     * When resultIsSuccess is false, errorCode must be non-null, since getCode and the switch in
     * getErrorText both dereference it. On success, errorCode and errorText keep whatever
     * NPAnalyticsResult starts them with.
     */
    public NPAnalyticsResult createAnalyticsResult(boolean resultIsSuccess, NXToyErrorCode errorCode) {
        NPAnalyticsResult result = new NPAnalyticsResult();
        result.result.success = resultIsSuccess;

        if (!resultIsSuccess) {
            result.errorCode = errorCode.getCode();
            result.errorText = getErrorText(errorCode);
        }
        return result;
    }


    /**
     * Codes not listed here, SUCCESS among them, map to an empty string.
     */
    private String getErrorText(NXToyErrorCode errorCode) {
        switch (errorCode) {
            case NXLOG_DB_ENQUEUE_FAILED:
                return "The task of enqueuing logs to the database has failed.";
            case NXLOG_NOT_INITIALIZE:
                return "NXLog initialization process not completed.";
            case NXLOG_INVALID_PARAMETER:
                return "Parameter is invalid";
            case NXLOG_INVALID_PARAMETER_KEY_TYPE:
                return "Parameter key or type is null or empty.";
            case NXLOG_INVALID_PARAMETER_VALUE_INFO:
                return "Parameter value or info is null or empty.";
            case NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP:
                return "Parameter info failed to convert string to map.";
            case NXLOG_INVALID_PARAMETER_DEV_LOG:
                return "Dev log level is OFF or lower than Setting Level.";
            case NXLOG_INVALID_PARAMETER_DEV_MESSAGE:
                return "Developed Message is null or empty.";
            case NXLOG_INVALID_PARAMETER_STAGE_CODE:
                return "Log Code is invalid.";
            case NXLOG_INVALID_PARAMETER_CUSTOM_TYPE:
                return "Type is not defined.";
            case NXLOG_USER_NOT_LOGIN:
                return "User is not logged in.";
            case NXLOG_META_OFF_SEND_LOG:
                return "Meta of send log is off.";
            case UNKNOWN_ERROR:
                return "Unknown Error";
            default:
                return "";
        }
    }

    /**
     * onResult runs on the same thread that called callbackHandler.
     */
    public interface Callback {
        public void onResult(NPAnalyticsResult result);
    }
}
