/*
 * Reply carrying one encrypted string. The constructors chain into the three-argument one, which
 * passes no request tag to the base class.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyNXKEncryptResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyNXKEncryptResult() {
        this(0, "", "");
    }

    public NXToyNXKEncryptResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyNXKEncryptResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * Created by the field initializer with each result, so it exists even when the result reports
     * an error.
     */
    public class ResultSet extends NXClassInfo{
        
        /**
         * Encryption value
         */
        public String encrypt;
    }
}
