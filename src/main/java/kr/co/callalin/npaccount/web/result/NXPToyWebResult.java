/*
 * Result object for in-app web view events. Error fields come from NXToyResult, and result.url
 * names the page the event concerns.
 */
package kr.co.callalin.npaccount.web.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Loading event or error of an in-app web view, with the URL it concerns.
 */
@ExcludeFromDocs
public class NXPToyWebResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyWebResult() {
        // The no-argument form gives code 0, empty texts and the InAppWebView tag. Callers that
        // need another tag use the four-argument form.
        this(0, "", "", NXToyRequestTag.InAppWebView.getValue());
    }

    public NXPToyWebResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public class ResultSet extends NXClassInfo {
        public String url;
    }
}
