/*
 * Result type carrying friend entries with a total count and a more-data flag. Unlike the other
 * result types beside it, it fixes no request tag. Callers either use the tagless constructors or
 * supply a tag through the four-argument one.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

public class NXPKakaoFriendsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPKakaoFriendsResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail);
    }

    public NXPKakaoFriendsResult(int errCode, String errMsg, String errDetail, int requestTag) {
        super(errCode, errMsg, errDetail, requestTag);
    }

    public NXPKakaoFriendsResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoFriendsResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    /**
     * Until filled, friends is null, totalCount is 0 and hasNext is false.
     */
    public static class ResultSet extends NXClassInfo {

        public List<NXPKakaoFriendInfo> friends;
        public int totalCount;
        public boolean hasNext;
    }
}
