/*
 * Checks NPPushPolicies, which holds an ad policy, a night policy and game policies keyed by
 * string. Switching a policy that is absent creates it under its key, and switching one that
 * exists changes only its flag. toString and from carry the whole set through JSON and back.
 */
package kr.co.callalin.npaccount.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push consent policies the SDK hands to games: ad push "1", night push "2" and game policies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPPushPoliciesTest {

    @Test
    public void switchingAMissingPolicyCreatesItUnderItsFixedKeyAndAnExistingOneKeepsItsName() {
        NPPushPolicies policies = new NPPushPolicies();
        // A fresh object has no ad or night policy yet, so the getters below show that switching
        // one made it under key "1" or "2".
        policies.setEnableAdPolicy(true);
        policies.setEnableNightPolicy(false);
        assertEquals("1", policies.getAdPolicy().getKey());
        assertTrue(policies.getAdPolicy().getEnable());
        assertEquals("2", policies.getNightPolicy().getKey());

        policies.setAdPolicy(new NPPushPolicy("1", true, "Ad push"));
        // The ad policy now exists with a name, so switching it off must change only the flag.
        policies.setEnableAdPolicy(false);
        assertEquals("Ad push", policies.getAdPolicy().getName());
        assertFalse(policies.getAdPolicy().getEnable());

        policies.setGamePolicyEnable("7", true);
        assertTrue(policies.getGamePolicy("7").getEnable());
        // A size of 1 shows that setGamePolicyEnable added exactly one entry, for key "7".
        assertEquals(1, policies.getGamePolicyList().size());
    }

    @Test
    public void policiesSurviveTheJsonTheGameReceivesAndSendsBack() {
        NPPushPolicies policies = new NPPushPolicies();
        policies.setAdPolicy(new NPPushPolicy("1", true, "Ad push"));
        policies.setEnableNightPolicy(true);
        policies.setGamePolicy(new NPPushPolicy("31", false, "Guild"));

        NPPushPolicies back = NPPushPolicies.from(policies.toString());

        // Comparing the two serialized strings checks every policy at once; the asserts after it
        // pin the off flag and the name of a game policy.
        assertEquals(policies.toString(), back.toString());
        assertFalse(back.getGamePolicy("31").getEnable());
        assertEquals("Guild", back.getGamePolicy("31").getName());
    }
}
