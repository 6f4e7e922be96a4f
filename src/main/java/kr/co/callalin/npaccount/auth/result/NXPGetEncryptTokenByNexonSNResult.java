/*
 * Result of the encrypted-token request, holding one encrypted string. Its main constructor passes
 * the request's tag from NXToyRequestTag to the base. The other two constructors chain into it, so
 * every instance carries that tag.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult {
    @NonNull
    public ResultSet result = new ResultSet();

    public NXPGetEncryptTokenByNexonSNResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.GetEncryptTokenByNexonSN.getValue());
    }

    public NXPGetEncryptTokenByNexonSNResult() {
        this(0, "", "");
    }

    public NXPGetEncryptTokenByNexonSNResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        public String encrypt;

        /**
         * Package-private and inner, so a ResultSet can only be made inside this package and from
         * an existing result instance.
         */
        ResultSet() {}
    }
}
