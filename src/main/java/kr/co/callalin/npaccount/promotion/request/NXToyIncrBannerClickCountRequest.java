/*
 * Builds the POST request that reports a banner click. It sends the group code, the banner serial
 * number and the click type as the message body, and it expects a plain NXToyResult back. All
 * setup happens in the constructor, so an instance is ready for the request pipeline as soon as it
 * exists.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * 배너 클릭 수 증가 전송 request.
 */
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {

    /**
     * 생성자
     *
     * @param groupCode 배너 그룹 코드
     * @param bannerSN 배너 SN
     * @param clickType 클릭 타입
     */
    public NXToyIncrBannerClickCountRequest(int groupCode, int bannerSN, int clickType) {
        // Uses the current session's auth credential, with COMMON crypto in both directions.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        //method
        setMethod(NXToyRequestMethod.POST);

        //url path
        addPathToHttpURL("/sdk/incrBannerClickCount.nx");

        //param
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("groupCode", groupCode);
        messageBody.put("bannerSN", bannerSN);
        messageBody.put("clickType", clickType);
        setMessageBody(messageBody);

        //result
        setResultClass(NXToyResult.class);
    }
}
