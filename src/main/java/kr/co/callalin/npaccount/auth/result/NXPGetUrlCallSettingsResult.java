/*
 * Result holding a list of URL call settings inside an eagerly created ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettings;

public class NXPGetUrlCallSettingsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * The empty body relies on the base class's implicit no-argument constructor call.
     */
    public NXPGetUrlCallSettingsResult() {
    }

    public NXPGetUrlCallSettingsResult(int httpResponseCode, String resultCode) {
        super(httpResponseCode, resultCode);
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Null until assigned; an absent list is not turned into an empty one here.
         */
        public List<NXPUrlCallSettings> urlCallSettings;
    }
}
