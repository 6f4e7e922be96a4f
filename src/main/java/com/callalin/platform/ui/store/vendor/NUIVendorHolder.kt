/*
 * Lazily selects one store vendor and caches it for the process. The first read of get calls
 * getHolder. getHolder reads the store type from the application config, matches it
 * case-insensitively to a NUIVendorType name, and creates that vendor only if its billing library
 * class can be loaded. An unknown type, a missing class or any other throwable gives a holder with
 * NUIDefaultVendorManager, type UNKNOWN and the failure recorded as reasonError. The companion
 * dispose releases the vendor and clears the cache, so the next get repeats the selection.
 */
package com.callalin.platform.ui.store.vendor

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.Disposable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.google.NUIGoogleStoreVendorManager
import com.callalin.platform.ui.store.vendor.one.NUIOneStoreVendorManager
import com.callalin.platform.ui.store.vendor.samsung.NUISamsungStoreVendorManager

/**
 * reasonError is declared in the body, so the generated equals and toString use only vendor and
 * type; the creation log relies on that toString.
 */
data class NUIVendorHolder(val vendor: NUIVendor, val type: NUIVendorType) : Disposable {
    override fun dispose() {
        vendor.dispose()
    }
    /**
     * Assigned only by getDefaultHolder, so read it only on holders whose type is UNKNOWN.
     */
    lateinit var reasonError: NUIStoreError

    companion object {
        /**
         * Fully qualified names of each store library's entry class, probed by reflection.
         */
        private const val GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient"
        private const val ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient"
        private const val SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper"

        private var _holder: NUIVendorHolder? = null
        val get: NUIVendorHolder
            get() {
                if (_holder == null) {
                    _holder = getHolder()
                }
                // getHolder never returns null, so the elvis branch only satisfies the nullable
                // type of the var.
                return _holder ?: getDefaultHolder("holder is null.")
            }

        fun getVersion(): String {
            // Reads only the cache, so it returns "" before the first get or after dispose.
            return _holder?.vendor?.version ?: ""
        }

        fun getName(): String {
            return _holder?.vendor?.name ?: ""
        }

        fun getInternalInfo(): String {
            return _holder?.vendor?.internalInfo ?: ""
        }

        private fun getHolder(): NUIVendorHolder {
            val config = NXPApplicationConfigManager.getInstance()
            val storeType = config.getStoreType()
            // find yields null when no entry matches, for example for an empty store type, and
            // null falls through to the else branch.
            val type = NUIVendorType.entries.find {
                it.name.equals(storeType, true)
            }

            return try {
                when {
                    // isIncludedClasses throws rather than returning false, so a missing library
                    // jumps to the catch.
                    type == NUIVendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(NUIGoogleStoreVendorManager(), NUIVendorType.GOOGLE)
                    }
                    type == NUIVendorType.ONE && isIncludedClasses(ONE_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(NUIOneStoreVendorManager(), NUIVendorType.ONE)
                    }
                    type == NUIVendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(NUISamsungStoreVendorManager(), NUIVendorType.SAMSUNG)
                    }
                    else -> {
                        // Throwing sends unmatched types through the same catch, where they get a
                        // storeLibraryNotFoundError default holder.
                        throw Throwable("Unhandled vendor")
                    }
                }.also {
                    NUIStoreLog.dd("create holder:$it")
                }
            } catch (throwable: Throwable) {
                val failureReason = "in getHolder, type:$storeType, throwable:$throwable"
                NUIStoreLog.dd(failureReason)
                getDefaultHolder(error = NUIStoreErrors.storeLibraryNotFoundError(failureReason, throwable))
            }
        }
        private fun getDefaultHolder(failureReason: String? = null, error: NUIStoreError? = null): NUIVendorHolder {
            // An explicit error takes precedence; otherwise one is built from failureReason.
            val reasonError = error ?: NUIStoreErrors.vendorNotInitializedError(failureReason = failureReason)
            // The same error is given to the vendor and stored on the holder, so both report one
            // cause.
            return NUIVendorHolder(NUIDefaultVendorManager(reasonError), NUIVendorType.UNKNOWN).apply {
                this.reasonError = reasonError
            }
        }

        // Throws the lookup failure of the first class that cannot be loaded.
        private fun isIncludedClasses(vararg classNames: String): Boolean {
            classNames.forEach { className ->
                kotlin.runCatching {
                    Class.forName(className)
                }.onFailure {
                    NUIStoreLog.dd("in isIncludedClasses, className:$className, throwable:$it")
                }.getOrThrow()
            }
            // Reached only when every named class loaded, so false is never returned.
            return true
        }

        fun dispose() {
            _holder?.dispose()
            // Clearing the cache makes the next get reread the config and reselect.
            _holder = null
        }
    }
}
