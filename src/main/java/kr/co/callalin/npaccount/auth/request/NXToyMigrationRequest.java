/*
 * Builds the POST that restores guest data from a backup code. It is signed with the current
 * session credential and uses NPSN crypto for both the request and the response.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * Restores guest data with a backup code.
 */
public class NXToyMigrationRequest extends NXToyBoltRequest {
    public NXToyMigrationRequest(String mgToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migration.nx");

        // Besides the code, the body carries both device identifiers. They are read from the
        // common preferences while the constructor runs, so the request holds the values from when
        // it was built, not from when it is sent.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("mgToken", mgToken);
        messageBody.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());
        messageBody.put("uuid2", NXToyCommonPreferenceController.getInstance().getUUID2());
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyMigrationResult.class);
    }
}
