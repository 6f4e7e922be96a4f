/*
 * Email user info reply, kept as flat fields on the result itself rather than in a ResultSet:
 * guid, email, verified, auth_type and an extend object. The constructors chain into the
 * three-argument one, which tags the result with GetEmailUserInfo.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.auth.result.model.NXToyEmailUserInfo;

@ExcludeFromDocs
public class NXToyEmailUserInfoResult extends NXToyResult {

    /**
     * Starts null and is set only from outside this class.
     */
    public NXToyEmailUserInfo extend;

    public String guid;

    public String email;

    /**
     * Held as an int and left at 0 until filled.
     */
    public int verified;

    public String auth_type;

    public NXToyEmailUserInfoResult() {
        this(0, "", "");
    }

    public NXToyEmailUserInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyEmailUserInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetEmailUserInfo.getValue());
    }
}
