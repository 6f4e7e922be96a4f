/*
 * Covers two ways policies are read. The policy API's JSON is parsed with NXJsonUtil into
 * NXToyGetPolicyResult, whose push and kind maps keep each policy's enable flag as sent, including
 * a missing flag as unset. The legacy NXPPushPolicies object is serialized with toString and
 * rebuilt as the NPPushPolicies that games receive, keeping keys, names and flags.
 */
package kr.co.callalin.npaccount.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.core.push.result.v2.NXToyGetPolicyResult;
import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The policy API's push/kind on-off flags, and the legacy policies turned into the NPPushPolicies games get. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPPushPolicyMappingTest {

    @Test
    public void serverPolicyJsonBecomesOnOffFlagsPerPolicyKey() {
        // Push policies "1" and "2" are on and off, kind policy "31" carries a nested category,
        // and kind policy "32" has no enable field at all.
        String json = "{\"errorCode\":0,\"push\":{\"name\":\"push\",\"policies\":{"
                + "\"1\":{\"name\":\"Ad\",\"enable\":true},\"2\":{\"name\":\"Night\",\"enable\":false}}},"
                + "\"kind\":{\"policies\":{\"31\":{\"name\":\"Guild\",\"enable\":true,"
                + "\"category\":{\"categoryId\":\"c9\",\"title\":\"Social\"}},\"32\":{\"name\":\"Raid\"}}}}";

        NXToyGetPolicyResult result = NXJsonUtil.fromObject(json, NXToyGetPolicyResult.class);

        assertTrue(result.push.policies.get("1").enable);
        assertFalse(result.push.policies.get("2").enable);
        assertEquals("Ad", result.push.policies.get("1").name);
        assertTrue(result.kind.policies.get("31").enable);
        // The nested category object is parsed as well, not only the flat fields.
        assertEquals("c9", result.kind.policies.get("31").category.categoryId);
        assertNull(result.kind.policies.get("32").enable); // omitted flag stays unset, not "off"
    }

    @Test
    public void legacyPoliciesMapOntoTheGameFacingPoliciesWithTheirFlags() {
        NXPPushPolicies legacy = new NXPPushPolicies();
        legacy.setAdPolicy(new NXPPushPolicy("1", true, "Ad"));
        legacy.setEnableNightPolicy(false);
        legacy.putGamePolicy(new NXPPushPolicy("31", true, "Guild"));
        // Key "32" does not exist yet, so switching it creates a game policy that is off.
        legacy.setGamePolicyEnable("32", false);

        // The conversion goes through the legacy object's JSON string, so anything toString leaves
        // out is lost here.
        NPPushPolicies policies = NPPushPolicies.from(legacy.toString());

        assertEquals("1", policies.getAdPolicy().getKey());
        assertTrue(policies.getAdPolicy().getEnable());
        assertEquals("Ad", policies.getAdPolicy().getName());
        assertEquals("2", policies.getNightPolicy().getKey());
        assertFalse(policies.getNightPolicy().getEnable());
        assertTrue(policies.getGamePolicy("31").getEnable());
        assertFalse(policies.getGamePolicy("32").getEnable());
        // The two entries are "31", added by putGamePolicy, and "32", created by the switch above.
        assertEquals(2, policies.getGamePolicyList().size());
    }
}
