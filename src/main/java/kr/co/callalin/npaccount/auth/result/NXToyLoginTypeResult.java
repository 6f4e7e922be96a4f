/*
 * Login type reply whose ResultSet holds a single int, loginType. None of the constructors passes
 * a request tag to the base class, and the no-argument one sets no error fields itself.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyLoginTypeResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyLoginTypeResult() {
    }

    public NXToyLoginTypeResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyLoginTypeResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo{
        
        /**
         * Left at 0 until filled.
         */
        public int loginType;
    }
}
