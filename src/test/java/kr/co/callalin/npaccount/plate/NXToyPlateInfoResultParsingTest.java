/*
 * Parses a plate-info answer with NXJsonUtil and checks how each item's title, code and untyped
 * meta map come out, including an item that has no meta.
 */
package kr.co.callalin.npaccount.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;

import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;

/** The plate info the server sends: a title and its items, each with a code, title and free-form meta. */
public class NXToyPlateInfoResultParsingTest {

    @Test
    public void serverPlateJsonBecomesTitledItemsWithTheirMeta() {
        String json = "{\"errorCode\":0,\"result\":{\"title\":\"Menu\",\"items\":["
                + "{\"code\":\"coupon\",\"title\":\"Coupon\",\"meta\":{\"url\":\"u/1\",\"order\":2}},"
                + "{\"code\":\"notice\",\"title\":\"Notice\"}]}}";

        // Parses the whole envelope, so the fields under test sit under result.result.
        NXToyPlateInfoResult result = NXJsonUtil.fromObject(json, NXToyPlateInfoResult.class);

        assertEquals("Menu", result.result.title);
        assertEquals(2, result.result.items.size());
        assertEquals("coupon", result.result.items.get(0).code);
        assertEquals("u/1", result.result.items.get(0).meta.get("url"));
        // Untyped numbers in meta come back as a Number, not an int, so 2 is compared as 2.0.
        assertEquals(2.0, ((Number) result.result.items.get(0).meta.get("order")).doubleValue(), 0.0);
        assertEquals("Notice", result.result.items.get(1).title);
        // An item without a meta key gets null, not an empty map, so readers of meta must check
        // for null.
        assertNull(result.result.items.get(1).meta);
    }
}
