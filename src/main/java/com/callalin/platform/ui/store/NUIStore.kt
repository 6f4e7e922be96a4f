package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.core_ktx.store.NXPStoreUUID
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import java.lang.ref.WeakReference

/**
 * NUIStore - in-app purchase store entry point
 */
class NUIStore {
    companion object {
        const val userType = "toy"

        /**
         * Empty until initializeIAP() runs; only writable here.
         */
        var ticket: String = ""
            private set


        internal var packageName = ""


        /**
         * Gets or sets the activity kept weakly for debug use.
         */
        var activityForDebug: Activity?
            get() = _activityForDebug?.get()
            set(value) {
                // Drops the old reference first so assigning null leaves no stale activity.
                _activityForDebug?.clear()
                _activityForDebug = null
                value?.let {
                    _activityForDebug = WeakReference(value)
                }
            }
        private var _activityForDebug: WeakReference<Activity>? = null

        /**
         * Application's client-Id
         */
        internal val clientId: String
            get() {
                return NXPApplicationConfigManager.getInstance().clientId
            }

        /**
         * Gets a value indicating whether the store has been initialized.
         */
        val storeInitialized: Boolean
            get() = store.storeInitialized

        /**
         * The current store's delivery version.
         */
        val deliveryVersion
            get() = NUIStore.store.deliveryVersion

        /**
         * Gets a value indicating whether the market vendor has been initialized.
         */
        internal val vendorInitialized: Boolean
            get() = store.vendorInitialized

        /**
         * Gets the current type of the in app purchase market.
         */
        val marketType
            get() = store.marketType

        val vendorType: NUIVendorType
            get() = store.vendorType




        fun initializeIAP(context: Context) {
            // Tears down any previous vendor and store so a repeated call starts fresh.
            dispose()

            // Preferences must be ready before the UUID is read for the ticket.
            NXPStorePreference.initialize(context)

            packageName = context.packageName
            // Example: a UUID of "abc" gives the ticket "ttc.ne1.abc".
            ticket = "ttc.ne1.${NXPStoreUUID.uuid}"
            // Reading the holder forces vendor creation now rather than on first store access.
            NUIVendorHolder.get
            NUIStoreLog.dd("Store.initializeIAP().")
        }

        /**
         * Releases the vendor and the current store. Call 'initializeIAP()' again to use it.
         */
        fun dispose() {
            // Vendor is released before the store so the next store access resolves a new vendor.
            NUIVendorHolder.dispose()

            (_store as? Disposable)?.dispose()
            _store = null
        }


        private var _store: NUIStoreClientInterface? = null
        /**
         * Gets the current store.
         */
        val store: NUIStoreClientInterface
            get() {
                // Store is built lazily once and cached until dispose() clears it.
                _store?.let {
                    return it
                }
                val vendorType = NUIVendorHolder.get.type
                val newStore = when (vendorType) {
                    NUIVendorType.GOOGLE,
                    NUIVendorType.ONE,
                    NUIVendorType.SAMSUNG -> {
                        NUIStoreClientImpl()
                    }
                    else -> {
                        val reasonError = NUIVendorHolder.get.reasonError
                        NUIStoreNotInitializedImpl(
                            NUIStoreErrors.storeInitializeFailError(
                                "${reasonError.errorDescription} (reason:${reasonError.failureReason})",
                                reasonError,
                            )
                        )
                    }
                }
                NUIStoreLog.dd("Store.init(). store:$newStore, vendor:${vendorType}")
                _store = newStore
                return newStore
            }
    }

}
