package kr.co.callalin.npaccount.eventkeys.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;

import kr.co.callalin.npaccount.eventkeys.result.NXPEventKeysPurchaseHistoriesResult;

/**
 * GET request for the purchase histories of one npsn. The npsn goes into the query string as
 * given, with no encoding, so it must not contain URL-reserved characters.
 */
public class NXPPurchaseHistoriesRequest extends NXToyStoreRequest
{
    public NXPPurchaseHistoriesRequest(String npsn) {
        super();

        //HTTP Method 설정.
        super.setMethod(NXToyRequestMethod.GET);
        //HTTP url 설정.
        super.addPathToHttpURL("/sdk/v1/histories?npsn=" + npsn);

        //HTTP Header 설정.
        ArrayMap<String, String> httpHeader = new ArrayMap<>();
        // The ticket is read once, when the request is built. A request built before the store
        // ticket is set carries whatever getTicket returns at that moment.
        httpHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(httpHeader);

        //Body 값은 존재 하지 않음.

        //HTTP response body 의 json data와 매칭되는 객체 설정.
        super.setResultClass(NXPEventKeysPurchaseHistoriesResult.class);
    }
}
