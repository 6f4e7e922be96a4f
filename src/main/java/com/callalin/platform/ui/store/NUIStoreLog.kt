/*
 * Wraps ToyLog so that categorised store log entries carry the store SDK version and the vendor's
 * version, name and internal info, alongside any fields the caller supplies. v and dd forward only
 * the message. d, i and e first build a feature map keyed by StoreFeatureKey raw strings. Vendor
 * details are read from NUIVendorHolder on each call, so they reflect its state at logging time.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class NUIStoreLog {
    internal companion object {
        /**
         * Merges caller features with the standard ones. Because feature is on the right of +, a
         * caller value for a standard key such as StoreSdkVersion is replaced. Keys are stored as
         * raw strings, so StoreVendorName becomes "storeVendorName".
         */
        private fun extensionFeature(additionalFeature: Map<StoreFeatureKey, String>?): Map<Any, String> {
            val logFeature = mutableMapOf<Any, String>()
            val feature = mapOf(
                StoreFeatureKey.StoreSdkVersion to NUIStoreVersion.version,
                StoreFeatureKey.StoreVendorSdkVersion to NUIVendorHolder.getVersion(),
                StoreFeatureKey.StoreVendorName to NUIVendorHolder.getName(),
                StoreFeatureKey.StoreVendorInternalInfo to NUIVendorHolder.getInternalInfo()
            )

            val mergedFeature = if (additionalFeature.isNullOrEmpty()) {
                feature
            } else {
                additionalFeature + feature
            }

            mergedFeature.forEach { (featureKey, message) ->
                logFeature[featureKey.rawValue] = message
            }

            return logFeature
        }

        fun v(message: String) {
            ToyLog.v(message)
        }

        fun dd(message: String) {
            ToyLog.dd(message)
        }

        fun d(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey, String>? = null) {
            ToyLog.d(category = category, message = message, features = extensionFeature(features))
        }

        fun i(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey, String>? = null) {
            ToyLog.i(category = category, message = message, features = extensionFeature(features))
        }

        /**
         * errorLogMap plays the same role as features in d and i and is merged the same way.
         */
        fun e(category: NXPLogCategory, message: String, errorLogMap: Map<StoreFeatureKey, String>? = null) {
            ToyLog.e(category = category, message = message, features = extensionFeature(errorLogMap))
        }
    }

    internal enum class StoreFeatureKey(val rawValue: String) {
        StoreSdkVersion("storeSdkVersion"),
        StoreError("storeError"),
        StoreTransaction("storeTransaction"),
        StoreVendorSdkVersion("storeVendorSdkVersion"),
        StoreVendorName("storeVendorName"),
        StoreVendorInternalInfo("storeVendorInternalInfo"),
        StoreVendorTransaction("storeVendorTransaction"),
        StoreVendorPurchase("storeVendorPurchase"),
        StoreVendorProduct("storeVendorProduct")
        ;

        /**
         * Makes string conversion yield the same key that rawValue gives.
         */
        override fun toString(): String {
            return rawValue
        }
    }
}
