/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, choosing the key from
 * an NXPCryptoType. encrypt and decrypt pick a fixed key, a key derived from a numeric id, or no
 * transformation. They then pass through the overloads into cipherWithAES128, which fits the key
 * to 16 bytes and runs a fresh Cipher. Any failure is logged and returned as null rather than
 * thrown.
 */
package com.callalin.core.util

import android.annotation.SuppressLint
import com.callalin.core_ktx.core.extensions.hexStringToBytes
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class CipherUtil {
    enum class CipherMode(val value: Int) {
        ENCRYPT(Cipher.ENCRYPT_MODE),
        DECRYPT(Cipher.DECRYPT_MODE)
    }

    companion object {
        private const val NXCOM_SIGNUP_AES_KEY = "YOUR_NXCOM_SIGNUP_AES_KEY"
        private const val COMMON_AES_KEY = "YOUR_COMMON_AES_KEY_HEX"

        private const val ALGORITHM_AES = "AES"
        private const val TRANSFORMATION_AES_ECB = "AES/ECB/PKCS5Padding"

        private const val AES_KEY_SIZE_16 = 16

        /**
         * String keys become bytes with Kotlin's default UTF-8 charset before being fitted to 16
         * bytes.
         */
        fun encryptWithAES128(key: String, destBytes: ByteArray) =
            cipherWithAES128(key.toByteArray(), destBytes, CipherMode.ENCRYPT)

        fun encryptWithAES128(keyBytes: ByteArray, destBytes: ByteArray) =
            cipherWithAES128(keyBytes, destBytes, CipherMode.ENCRYPT)

        fun decryptWithAES128(key: String, destBytes: ByteArray) =
            cipherWithAES128(key.toByteArray(), destBytes, CipherMode.DECRYPT)

        fun decryptWithAES128(keyBytes: ByteArray, destBytes: ByteArray) =
            cipherWithAES128(keyBytes, destBytes, CipherMode.DECRYPT)

        @SuppressLint("GetInstance")
        fun cipherWithAES128(
            keyBytes: ByteArray,
            destBytes: ByteArray,
            mode: CipherMode
        ): ByteArray? {
            return try {
                // padding with zeros
                val keyBytes16 = ByteArray(AES_KEY_SIZE_16)
                // Keys shorter than 16 bytes are zero-filled and longer ones truncated, so the
                // cipher is always AES-128: a 10-byte key gets six trailing zeros, and a 20-byte
                // key keeps only its first 16 bytes.
                System.arraycopy(keyBytes, 0, keyBytes16, 0, keyBytes.size.coerceAtMost(AES_KEY_SIZE_16))

                val cipher = Cipher.getInstance(TRANSFORMATION_AES_ECB)
                cipher.init(mode.value, SecretKeySpec(keyBytes16, ALGORITHM_AES))
                // Decrypt input must be a multiple of 16 bytes or doFinal throws and null is
                // returned; encrypt output is padded up to the next multiple of 16, so 15 bytes
                // become 16 and 16 become 32.
                cipher.doFinal(destBytes)
            } catch (e: Exception) {
                ToyLog.e(
                    DefaultCategory.COMMON,
                    "exception in cipherWithAES128, mode:$mode message:$e"
                )
                null
            }
        }

        /**
         * NXCOMSIGNUP and NONE return the data unchanged here, while decrypt applies a key for
         * NXCOMSIGNUP, so only NONE behaves the same both ways.
         */
        fun encrypt(data: ByteArray, encryptType: NXPCryptoType,privateKey:Long): ByteArray? {
            return try {
                when (encryptType) {
                    NXPCryptoType.NXCOMSIGNUP, NXPCryptoType.NONE -> {
                        data
                    }
                    NXPCryptoType.COMMON -> {
                        encryptWithAES128(COMMON_AES_KEY.hexStringToBytes(), data)
                    }
                    NXPCryptoType.PRIVATE -> {
                        // A null derived key skips encryption and yields null.
                        makeNPSNAES128Key(privateKey)?.let { encryptWithAES128(it, data) }
                    }
                }
            }catch (e:Exception){
                ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is : ${e.message}")
                null
            }
        }

        fun decrypt(data: ByteArray, decryptType: NXPCryptoType,privateKey:Long): ByteArray? {
            return try {
                when (decryptType) {
                    NXPCryptoType.NXCOMSIGNUP -> {
                        decryptWithAES128(NXCOM_SIGNUP_AES_KEY, data)
                    }
                    NXPCryptoType.NONE -> {
                        data
                    }
                    NXPCryptoType.COMMON -> {
                        decryptWithAES128(COMMON_AES_KEY.hexStringToBytes(), data)
                    }
                    NXPCryptoType.PRIVATE -> {
                        makeNPSNAES128Key(privateKey)?.let { decryptWithAES128(it, data) }
                    }
                }
            }catch (e:Exception){
                ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is : ${e.message}")
                null
            }
        }

        /**
         * Formats the id as 19 zero-padded digits, then encrypts the last 15 digits using the last
         * 16 as the key; PKCS5 padding makes the result exactly 16 bytes, a valid AES-128 key. For
         * 12345, key1 is ten zeros followed by 12345, and key2 is eleven zeros followed by 12345.
         */
        private fun makeNPSNAES128Key(npsn: Long): ByteArray? {
            val key1 = String.format(Locale.ENGLISH, "%019d", npsn).substring(4)
            return try {
                val key2 = String.format(Locale.ENGLISH, "%019d", npsn).substring(3)
                return encryptWithAES128(key2, key1.toByteArray())
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
                null
            }

        }

    }
}
