/*
 * Parses a term the way the terms API sends it. The JSON array becomes a list of type strings,
 * linked words become NXToyTermRichContent entries, and the exposure type string becomes an enum
 * constant. A minimal term leaves the optional fields null.
 */
package com.callalin.core.session.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;

import java.util.Arrays;

/** A term as the terms API sends it: its types are a list and its title may carry linked words. */
public class NXToyTermJsonTest {

    @Test
    public void termReadsTypesAndTitleReplacementsFromTheServerJson() {
        NXToyTerm term = NXJsonUtil.fromObject("{\"termID\":7,\"title\":\"Agree to #{privacy}\","
                + "\"type\":[\"parentaliv\",\"ad\"],\"optional\":1,\"isAgree\":0,\"isUpdate\":1,"
                + "\"titleReplacements\":[{\"target\":\"privacy\",\"replacement\":\"Privacy\",\"link\":\"https://terms.invalid/p\"}],"
                + "\"exposureType\":\"GDPR\"}", NXToyTerm.class);

        assertEquals(Arrays.asList("parentaliv", "ad"), term.type);
        assertEquals(1, term.isUpdate);
        assertEquals(NXToyTerm.ExposureType.GDPR, term.getExposureType());
        NXToyTermRichContent content = term.titleReplacements.get(0);
        // Comparing with a freshly built entry relies on NXToyTermRichContent's equals covering
        // target, replacement and link.
        assertEquals(new NXToyTermRichContent("privacy", "Privacy", "https://terms.invalid/p"), content);

        // With no titleReplacements or exposureType in the JSON, both read as null rather than
        // empty values.
        NXToyTerm plain = NXJsonUtil.fromObject("{\"termID\":8,\"type\":[]}", NXToyTerm.class);
        assertNull(plain.titleReplacements);
        assertNull(plain.getExposureType());
    }
}
