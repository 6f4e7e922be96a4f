package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * Preference file whose keys and values are stored AES-encrypted (SecureSharedPreference); used
 * for sessions and credentials.
 */
class NPTEncryptedSharedPreferences(context: Context, fileName: String) :
    SharedPreferences by SecureSharedPreference(context, fileName)
