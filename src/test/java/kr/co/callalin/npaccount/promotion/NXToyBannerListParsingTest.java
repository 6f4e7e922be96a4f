/*
 * Parses a banner-list answer with NXJsonUtil and maps the numeric landType values to
 * NXToyBannerLandType. An unknown value reads as NONE rather than failing.
 */
package kr.co.callalin.npaccount.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;

import java.util.Arrays;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner.NXToyBannerLandType;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

/** The banner list the server sends, as NXBannerManager receives it, and how its land types read. */
public class NXToyBannerListParsingTest {

    @Test
    public void serverBannerJsonBecomesTheBannerListInServerOrder() {
        String json = "{\"errorCode\":0,\"result\":{\"bannerList\":["
                + "{\"sn\":11,\"bannerName\":\"Event\",\"imgURL\":\"img/a.png\",\"landURL\":\"land/a\",\"landType\":0},"
                + "{\"sn\":12,\"bannerName\":\"Board\",\"landType\":5,"
                + "\"community\":{\"communityId\":7,\"threadId\":99,\"country\":[\"KR\",\"JP\"]}}]}}";

        // The whole answer is parsed, so the banners sit under result.result.bannerList, in the
        // order the server sent them.
        NXToyBannerListResult result = NXJsonUtil.fromObject(json, NXToyBannerListResult.class);

        assertEquals(2, result.result.bannerList.size());
        NXToyBanner first = result.result.bannerList.get(0);
        NXToyBanner second = result.result.bannerList.get(1);
        assertEquals(11, first.sn);
        assertEquals("img/a.png", first.imgURL);
        // A banner without a community key gets null, so readers must check community before using
        // it.
        assertNull(first.community);
        // landType 0 reads as OPEN_URL and 5 as COMMUNITY.
        assertEquals(NXToyBannerLandType.OPEN_URL, NXToyBannerLandType.valueOf(first.landType));
        assertEquals(12, second.sn);
        assertEquals(NXToyBannerLandType.COMMUNITY, NXToyBannerLandType.valueOf(second.landType));
        // threadId is compared as a long, and country keeps the server's order.
        assertEquals(99L, second.community.threadId);
        assertEquals(Arrays.asList("KR", "JP"), second.community.country);
    }

    @Test
    public void anUnknownLandTypeFromTheServerReadsAsNone() {
        // Any code with no matching type, such as 42, reads as NONE instead of throwing; 6 is a
        // known code and reads as SURVEY.
        assertEquals(NXToyBannerLandType.NONE, NXToyBannerLandType.valueOf(42));
        assertEquals(NXToyBannerLandType.SURVEY, NXToyBannerLandType.valueOf(6));
    }
}
