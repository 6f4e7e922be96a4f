/*
 * Produces one store UUID per process. The companion's initializer runs once, on first access to
 * uuid. It reuses the UUID saved in NXPStorePreference or creates a random one, then saves it.
 */
package com.callalin.core_ktx.store

import com.callalin.core_ktx.core.log.ToyLog

import java.util.UUID

internal class NXPStoreUUID {

    companion object {
        val uuid: String

        init {
            val storeUUID = NXPStoreUUID().getNexonStoreUUID()
            ToyLog.dd("storeUUID:$storeUUID")
            uuid = storeUUID
        }
    }

    private fun getNexonStoreUUID(): String {
        // If NXPStorePreference was never initialized, the stored value reads as empty, so a fresh
        // random UUID is made and its save returns false.
        var uuid = getPreferenceUUID()
        if (uuid != null) {
            save(uuid)
        } else {
            uuid = getRandomUUID()
            save(uuid)
        }
        return uuid
    }

    private fun getPreferenceUUID(): String? {
        val storeUUID = NXPStorePreference.getUuid()
        return if (storeUUID.isEmpty()) {
            null
        } else {
            ToyLog.dd("get storeUUID form Preference.")
            storeUUID
        }
    }

    private fun getRandomUUID(): String {
        ToyLog.dd("create storeUUID.")
        return UUID.randomUUID().toString()
    }

    private fun save(uuid: String) {
        if (uuid.isNotEmpty()) {
            val result = setValue(uuid)
            ToyLog.dd("Save StoreUUID for Preference. result:$result")
        }
    }

    private fun setValue(value: String): Boolean {
        return NXPStorePreference.setUUID(value)
    }
}
