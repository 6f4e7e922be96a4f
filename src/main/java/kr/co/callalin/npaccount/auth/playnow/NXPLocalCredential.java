/*
 * Keeps a local credential of three string fields in an encrypted preference file whose name is
 * fixed, so every instance reads and writes the same data. generate builds an instance and lets
 * the caller fill its fields before saveLocalCredential writes them. load reads the stored values
 * back. deleteLocalCredential clears the whole file, so one instance can erase what another saved.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.callalin.core.preference.NPTEncryptedSharedPreferences;

public class NXPLocalCredential {

    private static final String PREF_NAME = "encryptedLocalCredentialPref";

    public String serviceID;
    public String identifier;
    public String playNowUserID;

    private final NPTEncryptedSharedPreferences encryptedSharedPreferences;

    public NXPLocalCredential(@NonNull Context context) {

        encryptedSharedPreferences = new NPTEncryptedSharedPreferences(context, PREF_NAME);

    }

    @NonNull
    public static NXPLocalCredential generate(@NonNull Context context, @NonNull Consumer<NXPLocalCredential> initializer) {

        NXPLocalCredential localCredential = new NXPLocalCredential(context);

        initializer.accept(localCredential);

        return localCredential;
    }

    @Nullable
    public static NXPLocalCredential load(@NonNull Context context) {

        NXPLocalCredential localCredential = new NXPLocalCredential(context);

        localCredential.serviceID = localCredential.getValue("serviceID");
        localCredential.identifier = localCredential.getValue("identifier");
        localCredential.playNowUserID = localCredential.getValue("playNowUserID");

        // A missing identifier counts as no stored credential, even when the other two keys hold
        // values.
        if (localCredential.identifier == null) {
            return null;
        }

        return localCredential;
    }

    /**
     * use generate method for generate local credential
     */
    public void saveLocalCredential() {
        // Each field is written under the same key that load reads, so renaming a key here also
        // needs the same change in load.
        setValue("serviceID", serviceID);
        setValue("identifier", identifier);
        setValue("playNowUserID", playNowUserID);
    }

    public void deleteLocalCredential() {
        encryptedSharedPreferences.edit().clear().apply();
    }

    @Nullable
    private String getValue(@NonNull String key) {

        return encryptedSharedPreferences.getString(key, null);
    }

    private void setValue(@NonNull String key, @Nullable String value) {
        encryptedSharedPreferences.edit().putString(key, value).apply();
    }

}
