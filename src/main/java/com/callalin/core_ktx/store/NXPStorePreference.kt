/*
 * Stores the store license key and store UUID in private shared preferences, behind an object that
 * stays inert until initialize supplies a Context.
 */
package com.callalin.core_ktx.store

import android.content.Context
import android.content.SharedPreferences

internal object NXPStorePreference {
    private const val ONESTORE_LICENSE_KEY = "com.callalin.platform.store.internal.ONESTORE_LICENSE"
    private const val UUID_KEY = "com.callalin.platform.store.internal.uuid"
    /**
     * Null until initialize; before that every getter returns an empty string and every setter
     * returns false.
     */
    private var preference: StorePreference? = null

    fun initialize(context: Context) {
        preference = StorePreference(context)
    }

    fun getLicenseKeyForOneStore() = preference?.getString(ONESTORE_LICENSE_KEY, "") ?: ""

    fun setLicenseKeyForOneStore(licenseKey: String): Boolean {
        return preference?.putString(ONESTORE_LICENSE_KEY, licenseKey) ?: false
    }
    fun getUuid(): String = preference?.getString(UUID_KEY, "") ?: ""

    fun setUUID(uuid: String): Boolean {
        return preference?.putString(UUID_KEY, uuid) ?: false
    }

    private class StorePreference(context: Context) {
        private val preference: SharedPreferences = context.getSharedPreferences(
            "com.callalin.platform.store.internal.preferences.APP_SETTINGS",
            Context.MODE_PRIVATE
        )

        @Suppress("SameParameterValue")
        fun getString(key: String, defaultValue: String? = null): String? {
            return preference.getString(key, defaultValue)
        }

        fun putString(key: String, value: String?): Boolean {
            // Null or empty values are refused and report false, so a saved value cannot be
            // blanked through these setters.
            return if (!value.isNullOrEmpty()) {
                // commit writes synchronously and returns whether the write succeeded, which is
                // the Boolean the public setters pass on.
                preference.edit()
                    .putString(key, value)
                    .commit()
            } else false
        }
    }
}
