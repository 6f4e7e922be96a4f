/*
 * Builds a Bolt request with NPSN encryption both ways and checks what it would send. The npsn
 * header carries the plain id, the body decrypts only with that id as a key, and the hex npparams
 * header decrypts to JSON holding the token and the service id. Three singletons are initialized
 * first because the request reads its headers through them.
 */
package com.callalin.core.requestpostman.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** A Bolt request carries its body and its npparams header encrypted with the user's npsn key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXToyBoltRequestTest {

    @Test
    public void bodyAndParamsHeaderAreEncryptedWithTheNpsnKey() {
        // The config manager is given the Robolectric application for both contexts. Its service
        // id is what the svcID check at the end expects.
        Context context = RuntimeEnvironment.getApplication();
        NXPToyApplicationPreferences.getInstance().initialize(context);
        NXPApplicationConfigManager.getInstance().initialize(new NXPContextInterface() {
            @Override public Context getApplicationContext() { return context; }
            @Override public Context getBaseContext() { return context; }
        });
        NXToyCommonPreferenceController.getInstance().initialize(context);

        // The credential's npsn "1234" doubles as the numeric key 1234 used below. The
        // double-brace initializer sets the body inside an anonymous subclass.
        NXToyBoltRequest request = new NXToyBoltRequest(new NXPAuthRequestCredential("1234", "token-1"),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
            {
                setMessageBody(Collections.<String, Object>singletonMap("termID", 7));
            }
        };

        Map<String, String> headers = request.getMessageHeader();
        assertEquals("1234", headers.get("npsn"));
        NXCrypto crypto = new NXCrypto();
        byte[] body = request.getMessageBody();
        assertEquals("{\"termID\":7}", new String(crypto.decrypt(body, NXToyCryptoType.NPSN, 1234L)));
        // A key one off (1235) must not give back the same plaintext, which shows the npsn
        // actually keys the cipher.
        assertFalse(Arrays.equals("{\"termID\":7}".getBytes(), crypto.decrypt(body, NXToyCryptoType.NPSN, 1235L)));

        // npparams travels as hex text, so it is turned back into bytes before decryption with the
        // same key.
        byte[] params = crypto.decrypt(NXByteUtil.HexStringToBytes(headers.get("npparams")), NXToyCryptoType.NPSN, 1234L);
        JsonObject npparams = NXJsonUtil.fromJsonString(new String(params));
        assertEquals("token-1", npparams.get("npToken").getAsString());
        assertEquals(NXPApplicationConfigManager.getInstance().getServiceId(), npparams.get("svcID").getAsString());
    }
}
