/*
 * Provides typed key/value storage in the private "Livestream" SharedPreferences file. initialize
 * must run first. Until then, setters do nothing and getters return their default. A Double is
 * kept as its raw long bits, and only the Double getter decodes it.
 */
package com.callalin.platform.inface.livestream

import android.content.Context
import android.content.SharedPreferences

object NXPUserPreference {
    private var preference: SharedPreferences? = null

    fun initialize(context: Context){
        val pref = context.getSharedPreferences("Livestream", Context.MODE_PRIVATE)
        preference = pref
    }

    fun setValue(key: String, value: Int) = setPreference(key, value)
    fun setValue(key: String, value: Long) = setPreference(key, value)
    fun setValue(key: String, value: Double) = setPreference(key, value)
    fun setValue(key: String, value: String) = setPreference(key, value)


    fun getValue(key: String, defaultValue: Int): Int {
        return if(preference != null) preference!!.getInt(key, defaultValue) else defaultValue
    }

    fun getValue(key: String, defaultValue: Long): Long {
        return if(preference != null) preference!!.getLong(key, defaultValue) else defaultValue
    }

    fun getValue(key: String, defaultValue: Double): Double {
        // This decodes the long bits written by setPreference. The default is passed as raw bits
        // too, so an absent key with default 1.5 decodes back to 1.5.
        return if(preference != null) Double.fromBits(preference!!.getLong(key, defaultValue.toRawBits())) else defaultValue
    }

    fun getValue(key: String, defaultValue: String): String {
        return if(preference != null) preference!!.getString(key, defaultValue)!! else defaultValue
    }

    /**
     * Synchronized on the object, so concurrent setValue calls do not interleave their edits.
     */
    @Synchronized
    private fun <T> setPreference(key: String, value: T) {
        if(this.preference == null) return
        val editor = this.preference!!.edit()
        // The public setters only pass String, Int, Long and Double. A value of any other type
        // returns without writing anything.
        when(value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            // Doubles are stored as their raw long bits
            is Double -> editor.putLong(key, value.toRawBits())
            else -> return
        }
        editor.commit()
        editor.apply()
    }
}
