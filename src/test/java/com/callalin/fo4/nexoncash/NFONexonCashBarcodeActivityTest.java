/*
 * Opens the store-barcode activity and the two screens it leads to under Robolectric, with
 * FakeAppServer answering by path and recording every call. setUp stores a key, the user's id and
 * number, and an expiry two hours out so no token refresh adds calls. The handler returns terms
 * with agreement false for init, two barcodes for the barcode path and a bare success for anything
 * else. Tests wait on the recorded call count, then read views, stored prefs and started intents,
 * building each next activity from its intent.
 */
package com.callalin.fo4.nexoncash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.util.NFOUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The store-barcode screen: /nexoncash/nxp/init/ asks for the terms, /nxp/terms/agree/ and
 * /nxp/barcode/ show (and store) the barcodes, which the expand screen shows large; a charge push
 * opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NFONexonCashBarcodeActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    /**
     * One image string serves both barcodes in the reply; the tests check only that each ImageView
     * ends up with a drawable.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private FakeAppServer mServer;
    private NFOPrefCtl mPref;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        mPref = NFOPrefCtl.getInstance();
        mPref.setEncKey(ENC_KEY);
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mPref.setNexonSN(5501L);
        mPref.setNexonID("fcuser");
        mServer = FakeAppServer.install(ENC_KEY, call -> {
            if (call.url.endsWith("/nexoncash/nxp/init/")) {
                return "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"agreement\":false,\"terms\":\"Barcode charge terms\"}}";
            }
            if (call.url.endsWith("/nexoncash/nxp/barcode/")) {
                return "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"nexonComID\":\"fcuser\",\"nexonSN\":\"5501\",\"nexonNickname\":\"FC\","
                        + "\"barcodeList\":[{\"barcodeNumber\":\"1111 2222\",\"barcodeImage\":\"" + PNG + "\"},"
                        + "{\"barcodeNumber\":\"3333 4444\",\"barcodeImage\":\"" + PNG + "\"}]}}";
            }
            // A bare success with no result: this answers the terms-agree call.
            return "{\"errorCode\":0,\"errorText\":\"\"}";
        });
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingToTheTermsShowsTheBarcodes() throws Exception {
        NFONexonCashBarcodeActivity screen = Robolectric.buildActivity(NFONexonCashBarcodeActivity.class).setup().get();
        // Creating the screen sends init alone. Because the reply has agreement false, the
        // agreement layout stays up and no barcode call follows.
        FakeAppServer.await(() -> mServer.calls.size() == 1);
        assertEquals("https://app-api.example/nexoncash/nxp/init/", mServer.calls.get(0).url);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutAgreement).getVisibility());
        assertTrue(text(screen, R.id.textBarcodeChargePolicy).contains("Barcode charge terms"));
        // The init reply carries no id, so this is the id stored in setUp.
        assertEquals("fcuser", text(screen, R.id.txtChargeId));

        screen.findViewById(R.id.btnAgree).performClick();
        // One tap makes two calls in order, the agree call and then the barcode call; waiting for
        // three recorded calls covers both.
        FakeAppServer.await(() -> mServer.calls.size() == 3);
        assertEquals("https://app-api.example/nexoncash/nxp/terms/agree/", mServer.calls.get(1).url);
        assertEquals("CHARGECASH", new JSONObject(mServer.calls.get(1).body).getString("type"));
        assertEquals("https://app-api.example/nexoncash/nxp/barcode/", mServer.calls.get(2).url);
        assertTrue(new JSONObject(mServer.calls.get(2).body).has("widthSize"));
        // The agreement is stored in prefs as well as reflected in the layout swap below.
        assertTrue(mPref.getNexonCashChargeTermAgreement());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_barcode).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutAgreement).getVisibility());
        // Each barcodeList entry fills one numbered image-and-text pair, first entry first.
        assertNotNull(((ImageView) screen.findViewById(R.id.imageBarcode1)).getDrawable());
        assertEquals("1111 2222", text(screen, R.id.textBarcodeNumber1));
        assertEquals("3333 4444", text(screen, R.id.textBarcodeNumber2));

        screen.findViewById(R.id.btn_barcode_view).performClick();
        ShadowActivity.IntentForResult expand = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NFONexonCashBarcodeActivity.REQUEST_CODE, expand.requestCode);
        // Built only from the started intent, the expand screen shows the same two pairs.
        NFONexonCashBarcodeExpandActivity large = Robolectric.buildActivity(NFONexonCashBarcodeExpandActivity.class, expand.intent).setup().get();
        assertNotNull(((ImageView) large.findViewById(R.id.imageBarcode1)).getDrawable());
        assertEquals("1111 2222", text(large, R.id.textBarcodeNumber1));
        assertEquals("3333 4444", text(large, R.id.textBarcodeNumber2));
    }

    @Test
    public void chargePushOpensTheResultScreen() throws Exception {
        NFONexonCashBarcodeActivity screen = Robolectric.buildActivity(NFONexonCashBarcodeActivity.class).setup().get();
        FakeAppServer.await(() -> mServer.calls.size() == 1);

        // What NFOFcmMessagingService sends for a push of type 3.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("nexonCashChargeResult", "{\"cashInfo\":10000,\"dateTime\":\"2026.01.02 10:00\",\"isSuccessYN\":\"Y\",\"message\":\"Charged\"}");
        NFOUtil.sendNFOBroadCastWithData(RuntimeEnvironment.getApplication(), "com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE", extra);
        // The broadcast is delivered on the main looper, which must be idled before the screen can
        // react and start the result screen.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NFONexonCashBarcodeResultActivity.class.getName(), next.getComponent().getClassName());
        NFONexonCashBarcodeResultActivity result = Robolectric.buildActivity(NFONexonCashBarcodeResultActivity.class, next).setup().get();
        // isSuccessYN Y picks the success text. cashInfo 10000 is shown grouped as 10,000 inside
        // the amount string, and dateTime is shown as sent.
        assertEquals(result.getString(R.string.nexon_cash_charge_result_success), text(result, R.id.txtChargeResult));
        assertEquals(result.getString(R.string.nexon_cash_charge_result_amount, "10,000"), text(result, R.id.txtChargeAmount));
        assertEquals("2026.01.02 10:00", text(result, R.id.txtChargeDate));
    }
}
