/*
 * Fetches and updates push notification policies through the request postman and turns server
 * results into NUIPushPolicies. getPolicy sorts "push" policies into the ad and night slots by key
 * and sorts "kind" policies into the game list, then caches the ad and night enable flags in
 * companion fields that every instance shares. setPolicy first makes sure the ad flag is cached,
 * fetching policies if needed. It then validates and posts the new policies on the main thread and
 * caches them again only when the request succeeds.
 */
package com.callalin.platform.ui.push

import android.content.Context

import androidx.annotation.UiThread

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.request.v2.NXToyGetPolicyRequest
import com.callalin.core.push.request.v2.NXToyPostPolicyRequest
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIPushSettingImplV2 : NUIPushSetting {

    /**
     * Each flag stays null until a policy with its key has been cached, and setPolicy reads the ad
     * flag to decide whether it must fetch first.
     */
    companion object {
        private var adPushEnabled: Boolean? = null
        private var nightPushEnabled: Boolean? = null

        const val RESPONSE_PUSH = "push"
        const val RESPONSE_KIND = "kind"
        const val RESPONSE_POLICIES = "policies"
        const val RESPONSE_ENABLE = "enable"
        const val RESPONSE_NAME = "name"
        const val KEY_AD_PUSH_POLICY = "1"
        const val KEY_NIGHT_PUSH_POLICY = "2"
    }

    override fun getPolicy(
        context: Context,
        listener: ((error: NUIError?, policies: NUIPushPolicies?) -> Unit)?
    ) {
        val language = NXToyCommonPreferenceController.getInstance().locale

        val getPolicyRequest = NXToyGetPolicyRequest(language)

        NXToyRequestPostman.getInstance().postRequest(getPolicyRequest) { result ->
            if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                ToyLog.d("get policy failed. errorCode:${result.errorCode} message:${result.errorText}")
                listener?.invoke(
                    NUIError(
                        result.errorCode,
                        result.errorText,
                        result.errorDetail
                    ),
                    null
                )
                return@postRequest
            }

            val nuiPushPolicies = NUIPushPolicies()

            val res = result as NXToyGetPolicyResult

            // Key "1" fills the ad slot and key "2" fills the night slot; any other key under
            // "push" is dropped.
            res.push?.policies?.forEach {
                val enable = it.value.enable!!
                val name = it.value.name
                val nuiPushPolicy = NUIPushPolicy(it.key, enable, name)

                when (it.key) {
                    KEY_AD_PUSH_POLICY -> {
                        nuiPushPolicies.adPolicy = nuiPushPolicy
                    }

                    KEY_NIGHT_PUSH_POLICY -> {
                        nuiPushPolicies.nightPolicy = nuiPushPolicy
                    }
                }
            }

            // Every "kind" policy becomes a game policy with its category, whatever its key.
            res.kind?.policies?.forEach {
                val enable = it.value.enable!!
                val name = it.value.name
                val category = it.value.category!!

                nuiPushPolicies.putGamePolicy(NUIPushPolicy(it.key, enable, name, category))
            }

            // Caching happens before the listener runs, so a setPolicy call made from the callback
            // already sees the fetched ad state.
            cachePushPolicies(nuiPushPolicies)
            listener?.invoke(null, nuiPushPolicies)
        }
    }

    override fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: ((error: NUIError) -> Unit)?
    ) {
        // The update is wrapped in a Runnable so it can run either right away or after the
        // preliminary fetch completes.
        val updateSetting = Runnable {

            val checkResult = validatePolicies(policies)
            if (checkResult != null) {
                listener?.invoke(checkResult)
                return@Runnable
            }

            val policyParamsForKindNexonToy = makeToyPolicyParams(policies)
            val policyParamsForKindGame = makeGamePolicyParams(policies)

            val postPolicyRequest = NXToyPostPolicyRequest(
                policyParamsForKindNexonToy,
                policyParamsForKindGame
            )

            NXToyRequestPostman.getInstance().postRequest(postPolicyRequest) { result ->
                result.requestTag = NXToyRequestTag.SetPushPolicy.value

                // Only a successful update refreshes the cache, so a failed post leaves validation
                // working from the last known server state.
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    cachePushPolicies(policies)
                }

                // The listener gets an NUIError even on success, carrying the success code, so
                // callers must check its code.
                if (listener != null) {
                    val nuiError = NUIError(
                        result.errorCode,
                        result.errorText,
                        result.errorDetail
                    )
                    listener.invoke(nuiError)
                }
            }
        }

        // Load the current policies first so the cached ad push state is known before validating
        if (adPushEnabled == null) {
            // The fetch's error is ignored; if it fails, adPushEnabled stays null and validation
            // treats ad push as not enabled.
            getPolicy(context) { _, _ ->
                executeRunnable(updateSetting)
            }
        } else {
            executeRunnable(updateSetting)
        }
    }

    @UiThread
    private fun executeRunnable(setPolicyRunnable: Runnable) {
        CoroutineScope(Dispatchers.Main).launch {
            setPolicyRunnable.run()
        }
    }

    /**
     * For example, cached ad true with request ad=false and night=true switches night off and
     * passes. Cached ad false with request ad=false and night=true returns the night-push
     * violation error. Because the night switch mutates the caller's object, the altered policies
     * are what get posted and cached.
     */
    private fun validatePolicies(pushPolicies: NUIPushPolicies): NUIError? {
        val adPolicy = pushPolicies.adPolicy
        val nightPolicy = pushPolicies.nightPolicy

        if (adPushEnabled == true) {
            if (adPolicy != null && !adPolicy.enable) {
                pushPolicies.setEnableNightPolicy(false)
            }
            return null
        } else if (isEmptyOrDisabled(adPolicy)) {
            if (isEnabledPolicy(nightPolicy)) {
                return NUIPushErrorCode.PushSettingNightPushViolation.let {
                    NUIError(
                        it.value,
                        it.message,
                        it.message
                    )
                }
            }
        }

        return null
    }

    private fun isEmptyOrDisabled(policy: NUIPushPolicy?): Boolean {
        return policy == null || !policy.enable
    }

    private fun isEnabledPolicy(targetPolicy: NUIPushPolicy?): Boolean {
        return targetPolicy != null && targetPolicy.enable
    }

    /**
     * A policy missing from the set leaves its previously cached flag unchanged.
     */
    private fun cachePushPolicies(pushPolicies: NUIPushPolicies) {
        val adPolicy = pushPolicies.adPolicy
        val nightPolicy = pushPolicies.nightPolicy

        if (adPolicy != null) {
            adPushEnabled = adPolicy.enable
        }
        if (nightPolicy != null) {
            nightPushEnabled = nightPolicy.enable
        }
        ToyLog.d("[cache Info] adPushEnabled:$adPushEnabled  nightPushEnabled:$nightPushEnabled")
    }

    /**
     * Builds a map from policy key to enable flag for the ad and night policies, omitting any that
     * are absent.
     */
    private fun makeToyPolicyParams(pushPolicies: NUIPushPolicies): MutableMap<String, Any> {
        val nexonSettingMap = mutableMapOf<String, Any>()
        val adPolicy = pushPolicies.adPolicy
        val nightPolicy = pushPolicies.nightPolicy
        ToyLog.dd("========  toyPush setting info ======")
        adPolicy?.let {
            ToyLog.dd("adPolicy index:${it.key} , isEnabled:${it.enable}")
            nexonSettingMap[it.key] = it.enable
        }
        nightPolicy?.let {
            ToyLog.dd("nightPolicy index:${it.key} , isEnabled:${it.enable}")
            nexonSettingMap[it.key] = it.enable
        }
        return nexonSettingMap
    }

    /**
     * Maps each game policy key to its enable flag.
     */
    private fun makeGamePolicyParams(pushPolicies: NUIPushPolicies): MutableMap<String, Any> {
        val gameSettingMap = mutableMapOf<String, Any>()
        pushPolicies.getGamePolicyList().let { pushList ->
            ToyLog.dd("========  gamePush setting info ======")
            pushList.forEach {
                ToyLog.dd("policy index:${it.key} , isEnabled:${it.enable}")
                gameSettingMap[it.key] = it.enable
            }
        }
        return gameSettingMap
    }
}
