/*
 * Holds push consent state as an ad policy, a night policy and game policies keyed by string, and
 * converts to and from JSON. The ad and night setters update an existing policy in place, or
 * create one under its fixed key when none exists.
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPushPolicies(
    var adPolicy: NUIPushPolicy? = null,
    var nightPolicy: NUIPushPolicy? = null,
    val gamePolicies: MutableMap<String, NUIPushPolicy> = mutableMapOf()
) {
    companion object {
        const val AD_PUSH_KEY = "1"
        const val NIGHT_PUSH_KEY = "2"

        @JvmStatic
        fun from(jsonString: String): NUIPushPolicies {
            return NXPJsonUtil.fromObject(jsonString, NUIPushPolicies::class.java) ?: NUIPushPolicies()
        }
    }

    fun setEnableAdPolicy(enable: Boolean) {
        adPolicy?.let {
            it.enable = enable
            return
        }
        adPolicy = NUIPushPolicy(AD_PUSH_KEY, enable)
    }

    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.let {
            it.enable = enable
            return
        }
        nightPolicy = NUIPushPolicy(NIGHT_PUSH_KEY, enable)
    }

    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        // An existing entry is changed in place, and a missing key adds a new policy under that
        // key; for example, setGamePolicyEnable("7", true) on an empty map stores
        // NUIPushPolicy("7", true).
        gamePolicies[key]?.let { it.enable = enabled } ?: gamePolicies.put(key, NUIPushPolicy(key, enabled))
    }

    fun getGamePolicyList(): List<NUIPushPolicy> =
        if (gamePolicies.values.isEmpty()) mutableListOf() else listOf(*gamePolicies.values.toTypedArray())

    fun getGamePolicy(key: String) = gamePolicies[key]

    internal fun putGamePolicy(policy: NUIPushPolicy?) {
        if (policy == null) return
        gamePolicies.put(policy.key, policy)
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
