/*
 * Response to issuing a game token from a ticket. Unlike the result classes it extends
 * NXInsignResponse and keeps its field at the top level rather than inside a ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPIssueGameTokenByTicketResponse extends NXInsignResponse {
    /**
     * Gson maps the JSON key game_token onto this field. The empty default means the field starts
     * as an empty string rather than null.
     */
    @SerializedName("game_token")
    public String gameToken = "";

    public NXPIssueGameTokenByTicketResponse() {
        this(0, "", "");
    }

    public NXPIssueGameTokenByTicketResponse(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public NXPIssueGameTokenByTicketResponse(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }
}
