/*
 * Robolectric checks of two stores. The NXToyCommonPreferenceController singleton must keep ids,
 * locale, memberships, permission records, push values and phone flags.
 * NPTEncryptedSharedPreferences is read both through its own interface and through the raw
 * SharedPreferences file of the same name, to show that neither plain keys nor plain values are
 * stored.
 */
package com.callalin.core.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric supplies the Android context that both stores need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXToyPreferenceStorageTest {

    /**
     * The common preferences: device ids are made once and survive a new initialize, locale and
     * country fall back to the device's, and stored values come back typed.
     */
    @Test
    public void commonPreferencesPersistWhatTheSdkStores() {
        Context context = RuntimeEnvironment.getApplication();
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        // initialize must run before anything is read; it is called again below to show that a
        // repeat keeps the ids already made.
        controller.initialize(context);

        String uuid = controller.getUUID();
        String uuid2 = controller.getUUID2();
        // 36 characters is the length of a UUID in its standard hyphenated text form.
        assertEquals(36, uuid.length());
        // The two ids are made separately, so they must differ.
        assertFalse(uuid.equals(uuid2));
        controller.initialize(context);
        assertEquals(uuid, controller.getUUID());
        assertEquals(uuid2, controller.getUUID2());

        // en_US is the Robolectric default locale.
        assertEquals("en_US", controller.getLocale());
        // The country falls back to the same default locale's country.
        assertEquals("US", controller.getCountry());
        controller.setLocale("ko_KR");
        controller.setCountry("KR");
        assertEquals("ko_KR", controller.getLocale());
        assertEquals("KR", controller.getCountry());

        // With no advertising id stored, an empty string comes back rather than null.
        assertEquals("", controller.getAdvertisingId());
        // The memberships string is parsed into a list of ints in the given order, so 9999 stays
        // first.
        controller.setUseMemberships("[9999,1,101]");
        assertEquals(Arrays.asList(9999, 1, 101), controller.getDefaultLoginTypeList());

        // A permission counts as first-time until saveRequestedPermissions records it. Records are
        // kept per permission, so a different one is still first-time.
        assertTrue(controller.isFirstTimeAskingPermission("android.permission.CAMERA"));
        controller.saveRequestedPermissions(new String[]{"android.permission.CAMERA"});
        assertFalse(controller.isFirstTimeAskingPermission("android.permission.CAMERA"));
        assertTrue(controller.isFirstTimeAskingPermission("android.permission.POST_NOTIFICATIONS"));

        Map<String, String> values = new HashMap<>();
        values.put("pushToken", "t");
        values.put("locale", "ko_KR");
        controller.setPushRegistrationConditionalValues(values);
        // The maps are compared with equals, so every key and value must round-trip.
        assertEquals(values, controller.getPushRegistrationConditionalValues());
        controller.removePushRegistrationConditionalValues();
        assertTrue(controller.getPushRegistrationConditionalValues().isEmpty());

        controller.setPhoneNumberFlag("1001", true);
        controller.setPhoneNumberFlag("1002", true);
        // removePhoneNumberFlag takes no key and clears the flags of every id that was set.
        controller.removePhoneNumberFlag();
        assertFalse(controller.hasPhoneNumberFlag("1001"));
        assertFalse(controller.hasPhoneNumberFlag("1002"));
    }

    /**
     * Sessions and credentials are kept encrypted: neither the key nor the value appears in the
     * file, and a stored null reads as the default.
     */
    @Test
    public void encryptedPreferencesHideKeysAndValues() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences encrypted = new NPTEncryptedSharedPreferences(context, "testEncryptedPref");
        // commit is used rather than apply, so the write is on disk before the raw file is read
        // below.
        encrypted.edit().putString("npToken", "secret-token").putInt("count", 3).commit();

        assertEquals("secret-token", encrypted.getString("npToken", null));
        assertEquals(3, encrypted.getInt("count", 0));
        assertTrue(encrypted.contains("npToken"));

        SharedPreferences raw = context.getSharedPreferences("testEncryptedPref", Context.MODE_PRIVATE);
        // Every raw entry is scanned, because a plain key or value in any entry would fail the
        // check.
        for (Map.Entry<String, ?> entry : raw.getAll().entrySet()) {
            assertFalse(entry.getKey().contains("npToken"));
            assertFalse(String.valueOf(entry.getValue()).contains("secret-token"));
        }

        encrypted.edit().putString("npToken", null).commit();
        // "{}" is used as the default so that a returned null or empty string fails the check.
        assertEquals("{}", encrypted.getString("npToken", "{}"));
        encrypted.edit().remove("count").commit();
        // After the removal, both a string read and an int read of "count" fall back to their
        // defaults.
        assertNull(encrypted.getString("count", null));
        assertEquals(0, encrypted.getInt("count", 0));
    }
}
