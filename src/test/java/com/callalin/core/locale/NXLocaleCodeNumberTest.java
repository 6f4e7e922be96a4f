/*
 * Checks the round trip from locale to number and back for every enum constant, which also proves
 * no two locales share a number, and pins three numbers.
 */
package com.callalin.core.locale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Locales cross the JNI bridge as numbers: each locale's number maps back to the same locale. */
public class NXLocaleCodeNumberTest {

    @Test
    public void everyLocaleNumberMapsBackToItsLocale() {
        for (NXLocale.LOCALE locale : NXLocale.LOCALE.values()) {
            assertEquals(locale, NXLocale.getLocaleFromCodeNumber(locale.getLocaleCodeNumber()));
        }
        // The round trip alone would pass if every locale were renumbered consistently, so these
        // fixed numbers guard the values that cross the bridge.
        assertEquals(0, NXLocale.LOCALE.EN_AU.getLocaleCodeNumber());
        assertEquals(9, NXLocale.LOCALE.KO_KR.getLocaleCodeNumber());
        assertEquals(154, NXLocale.LOCALE.ES_CU.getLocaleCodeNumber());
    }
}
