/*
 * Checks that the barcode screen's store button opens the charge guide, and that the guide fetches
 * and keeps that store's image, using a fake app server. setUp clears the shared singletons and
 * stores a key, an unexpired token and the charge term agreement in NFOPrefCtl. It then installs a
 * fake server that answers the charge info path with an image result and every other path with an
 * agreement result. The test builds the guide from the exact intent the barcode screen started for
 * a result.
 */
package com.callalin.fo4.nexoncash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The store charge guide: a shop button on the barcode screen opens it with SHOP_CODE, and it
 * fetches that store's guide image from /nexoncash/nxp/charge/info/, keeping the URL for later.
 */
@RunWith(RobolectricTestRunner.class)
public class NFONexonCashPostHelpActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        // 2 * 3600000L ms is two hours past now, so the token counts as unexpired for the whole
        // run.
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        pref.setNexonCashChargeTermAgreement(true);
        mServer = FakeAppServer.install(ENC_KEY, call -> call.url.endsWith("/nexoncash/nxp/charge/info/")
                ? "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"width\":320,\"imageURL\":\"" + IMAGE + "\"}}"
                : "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"agreement\":true}}");
    }

    @Test
    public void shopButtonShowsThatStoresGuide() throws Exception {
        NFONexonCashBarcodeActivity barcode = Robolectric.buildActivity(NFONexonCashBarcodeActivity.class).setup().get();
        barcode.findViewById(R.id.btn_bi_gs).performClick();
        ShadowActivity.IntentForResult open = shadowOf(barcode).getNextStartedActivityForResult();
        assertEquals(NFONexonCashPostHelpActivity.class.getName(), open.intent.getComponent().getClassName());

        NFONexonCashPostHelpActivity help = Robolectric.buildActivity(NFONexonCashPostHelpActivity.class, open.intent).setup().get();
        // The call is recorded before its reply is handled, so the wait also covers the stored
        // URL; otherwise the assertions could race the response.
        FakeAppServer.await(() -> mServer.calls.stream().anyMatch(c -> c.url.endsWith("/nexoncash/nxp/charge/info/"))
                && !NFOPrefCtl.getInstance().getChargeImageUrl("GS25").isEmpty());
        FakeAppServer.Call call = mServer.calls.stream().filter(c -> c.url.endsWith("/nexoncash/nxp/charge/info/")).findFirst().get();
        assertEquals("GS25", new JSONObject(call.body).getString("store"));
        assertEquals(IMAGE, NFOPrefCtl.getInstance().getChargeImageUrl("GS25"));
        assertEquals(View.VISIBLE, help.findViewById(R.id.imageShopHelp).getVisibility());
    }
}
