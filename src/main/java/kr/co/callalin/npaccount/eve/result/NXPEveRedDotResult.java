/*
 * Result type for the red-dot request, with its payload in the ResultSet held in result: npsn,
 * characterId and a placements list. The constructors without a tag use the RegisterEveRedDot tag
 * value. The four-argument constructor lets the caller supply any tag.
 */
package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.eve.result.model.NXPEveRedDotPlacement;

public class NXPEveRedDotResult extends NXToyResult {
    /**
     * Starts as an empty ResultSet rather than null. Its fields stay null until something fills
     * them.
     */
    public ResultSet result = new ResultSet();

    public NXPEveRedDotResult() {
        this(0, "", "");
    }

    public NXPEveRedDotResult(int code, String message) {
        this(code,message,"");
    }

    public NXPEveRedDotResult(int code, String message, String detailMessage) {
        super(code,message,detailMessage, NXToyRequestTag.RegisterEveRedDot.getValue());
    }

    public NXPEveRedDotResult(int code, String message, String detailMessage, int requestTag) {
        super(code,message,detailMessage,requestTag);
    }

    public class ResultSet extends NXClassInfo {
        public String npsn;
        public String characterId;
        public List<NXPEveRedDotPlacement> placements;
    }
}
