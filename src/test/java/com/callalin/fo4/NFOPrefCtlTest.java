/*
 * Fills NFOPrefCtl with a session (enc key, access token) and cash data, then calls
 * NFOUtil.initLoginInfo and reads each value back through the same getters. The strings come back
 * empty, the balance as -1, the barcode as "{}", the agreement as false and the home screen type
 * as 0.
 */
package com.callalin.fo4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.callalin.fo4.util.NFOUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stored login and cash state: logging out (initLoginInfo) leaves nothing that would route the
 * next start to main or show the last user's cash data.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOPrefCtlTest {

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
    }

    @Test
    public void logoutClearsSessionAndCashState() {
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey("0123456789abcdef0123456789abcdef");
        pref.setAccessToken("token");
        pref.setNexonCashBalance(5000);
        pref.setNexonCashChargeBarcode("{\"nexonSN\":\"7\"}");
        pref.setNexonCashChargeTermAgreement(true);
        pref.setHomeScreenType(3);

        // Takes the application rather than the NFOPrefCtl instance; the getters below then read
        // the same singleton.
        NFOUtil.initLoginInfo(RuntimeEnvironment.getApplication());

        assertEquals("", pref.getEncKey());
        assertEquals("", pref.getAccessToken());
        assertEquals(-1L, pref.getNexonCashBalance());
        // The barcode screen reads "{}" as "nothing stored".
        assertEquals("{}", pref.getNexonCashChargeBarcode());
        assertFalse(pref.getNexonCashChargeTermAgreement());
        assertEquals(0, pref.getHomeScreenType());
    }
}
