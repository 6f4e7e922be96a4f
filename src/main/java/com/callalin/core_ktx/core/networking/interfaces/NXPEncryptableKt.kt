/*
 * Serializes a value map to JSON and encrypts its UTF-8 bytes with the request's cipher type and
 * key.
 */
@file:JvmName("NXPEncryptableKt")

package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil

fun NXPEncryptable.encryptData(data: Map<String, Any?>): ByteArray? {
    val jsonString = NXPJsonUtil.toJsonString(data)
    val jsonData = jsonString!!.toByteArray()

    // The key must print as a Long, such as 0L or "1234", or toLong() throws
    // NumberFormatException.
    return CipherUtil.encrypt(jsonData, cryptoType, cryptoKey.toString().toLong())
}
