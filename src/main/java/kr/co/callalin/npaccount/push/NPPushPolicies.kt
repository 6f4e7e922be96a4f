/*
 * Holds the advertising and night push policies plus a map of game policies keyed by string, and
 * converts the whole set to and from JSON through NXPJsonUtil. Each setter flips enable on an
 * existing policy or creates one if it is absent.
 */
package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NPPushPolicies(
    var adPolicy: NPPushPolicy? = null, // 광고성 정책
    var nightPolicy: NPPushPolicy? = null, // 야간 정책
    val gamePolicies: MutableMap<String, NPPushPolicy> = mutableMapOf(),
) {
    /**
     * If adPolicy is null, a new policy with key "1" is created; otherwise only enable changes, so
     * its name and category are kept.
     */
    fun setEnableAdPolicy(enable: Boolean) {
        adPolicy?.let {
            it.enable = enable
        } ?: kotlin.run {
            adPolicy = NPPushPolicy("1", enable)
        }
    }

    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.let {
            it.enable = enable
        } ?: kotlin.run {
            nightPolicy = NPPushPolicy("2", enable)
        }
    }

    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        gamePolicies[key]?.let {
            it.enable = enabled
        } ?: kotlin.run {
            // A missing game key gets a new policy whose key matches the map key.
            gamePolicies[key] = NPPushPolicy(key = key, enable = enabled)
        }
    }

    fun setGamePolicy(policy: NPPushPolicy) {
        // Replaces any entry that already has the same key.
        gamePolicies[policy.key] = policy
    }

    fun getGamePolicy(key: String): NPPushPolicy? {
        return gamePolicies[key]
    }

    fun getGamePolicyList(): List<NPPushPolicy> = gamePolicies.values.toList()

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        @JvmStatic
        fun from(jsonString: String) : NPPushPolicies {
            // Parsing that yields null gives an empty set of policies.
            return NXPJsonUtil.fromObject(jsonString, NPPushPolicies::class.java) ?: NPPushPolicies()
        }
    }
}
