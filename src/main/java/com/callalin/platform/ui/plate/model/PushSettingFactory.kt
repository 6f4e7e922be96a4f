/*
 * Builds a PushSetting recipe from four button labels in the metadata, and a missing label becomes
 * an empty string rather than null.
 */
package com.callalin.platform.ui.plate.model

internal object PushSettingFactory {
    fun create(title: String, meta: Map<String, Any?>): NUIRecipe.PushSetting {
        val pushName = meta["push_button_name"]?.toString().orEmpty()
        val smsName = meta["sms_button_name"]?.toString().orEmpty()
        val sleepName = meta["night_push_button_name"]?.toString().orEmpty()
        val emailName = meta["email_button_name"]?.toString().orEmpty()
        return NUIRecipe.PushSetting(title, pushName, smsName, sleepName, emailName)
    }
}
