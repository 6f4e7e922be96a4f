/*
 * Holds the parsed reply of a second-password call. The error fields live in NXToyResult, and the
 * payload sits in result, which is created together with the object.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;

/**
 * Reply of the second-password calls. authStatus is an NXPSecondPasswordState value; the other
 * fields come with the second-password info.
 */
@ExcludeFromDocs
public class NXToySecondPasswordResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToySecondPasswordResult() {
        // The no-argument form means code 0 and empty texts, and it always uses the
        // GetSecondPasswordInfo tag, whichever second-password endpoint the reply came from.
        this(0, "", "", NXToyRequestTag.GetSecondPasswordInfo.getValue());
    }

    /**
     * This form passes no request tag, so the tag is whatever NXToyResult's three-argument
     * constructor sets.
     */
    public NXToySecondPasswordResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public NXToySecondPasswordResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    /**
     * A non-static inner class, so every ResultSet belongs to an enclosing result object.
     */
    public class ResultSet extends NXClassInfo {
        /**
         * Starts at 0, Unregistered's number. Pass it to NXPSecondPasswordState.valueOf(int) to
         * get the state.
         */
        public int authStatus = NXPSecondPasswordState.Unregistered.getValue();
        public String emailId;
        public int remainedCount;
        public boolean isRequired;
        public boolean isReleased;
        public NXToyTerm terms;
    }
}
