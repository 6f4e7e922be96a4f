/*
 * Configures a POST to the banner list endpoint for one banner group; the reply is parsed as
 * NXToyBannerListResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

/**
 * 배너 리스트 조회 request.
 */
public class NXToyGetBannerListRequest extends NXToyBoltRequest {

    /**
     * 생성자
     *
     * @param groupCode 배너 그룹 코드
     */
    public NXToyGetBannerListRequest(int groupCode) {
        // The auth credential is read from the session manager here at construction, and both
        // crypto types are COMMON.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        //method
        setMethod(NXToyRequestMethod.POST);

        //url path
        addPathToHttpURL("/sdk/getBannerList.nx");

        //param
        HashMap<String, Object> messageBody = new HashMap<>();
        // The group code is the body's only field; for example, groupCode 3 posts {groupCode: 3}.
        messageBody.put("groupCode", groupCode);
        setMessageBody(messageBody);

        //result
        setResultClass(NXToyBannerListResult.class);
    }
}
