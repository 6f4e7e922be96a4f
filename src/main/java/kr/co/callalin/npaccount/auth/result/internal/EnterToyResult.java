/*
 * Response to entering the service: NXToyResult tagged EnterToy plus a static ResultSet. The
 * ResultSet gathers unagreed terms, token validation, banner, maintenance, service, region,
 * country, logging switches, penalty and sign-in data. Constructors chain down to the
 * three-argument one, with 0 and empty strings for anything left out.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.result.model.NXToyValidateToken;

public class EnterToyResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public List<NXToyTerm> termsAgree;      // 동의하지 않은 이용약관 정보
        public NXToyValidateToken validateToken;
        public NXToyBanner endBanner;
        public List<NXToyMaintenance> maintenance;
        public int userArenaRegion;
        public ToyMaintenanceInfo maintenanceInfo;
        public NXToyService service;
        /**
         * Starts at -1 instead of Java's default 0, so an unassigned value can be told apart from
         * a received 0.
         */
        public int isPrivacyConsigned = -1;
        public String country;
        /**
         * Both logging switches start off and stay off unless something assigns them.
         */
        public boolean enablePlexLogging = false;
        public boolean enableForcePingLogging = false;

        /**
         * Gson reads and writes this field under the JSON key nsrrs rather than its Java name.
         */
        @SerializedName("nsrrs")
        @Nullable
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;

        public NXPToyEve eve;
        public NXPToyInSign insign;
    }

    public ResultSet result = new ResultSet();

    public EnterToyResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.EnterToy.getValue());

    }

    public EnterToyResult() {
        this(0, "", "");
    }

    public EnterToyResult(int errorCode, String message) {
        this(errorCode, message, "");
    }
}
