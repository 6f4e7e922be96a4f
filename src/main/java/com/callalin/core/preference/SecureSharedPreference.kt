/*
 * Stores preferences in an Android SharedPreferences file with both keys and values AES-encrypted
 * and Base64-encoded, while offering the ordinary SharedPreferences interface. Writes go through
 * SecureEditor, which packs each value into a byte buffer that starts with a DataType tag,
 * encrypts the plain key and the buffer, and hands both strings to the platform editor. Reads
 * encrypt the requested key the same way, look it up, decrypt it and unpack it by its tag. Change
 * notifications from the platform file are turned back into plain keys before they reach listeners
 * registered here. Lookups only find an entry when the same key encrypts to the same string as it
 * did at write time.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.convertToString
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 데이터를 암호화 하여 로컬에 저장한다.
 * AES 로 암호화를 수행하기 때문에 어차피 데이터를 위한 맵핑 관계가 아니다.
 * 즉, 암호화 된 키 생성 후 하나의 키에 대한 데이터를 저장하고 있으므로 키별 데이터가 존재 하고
 * 그 데이터를 암호화 한다.
 */
class SecureSharedPreference(
    context: Context,
    fileName: String
): SharedPreferences {
    companion object {
        private val CRYPT_KEY_BYTES = "SecureSharedPreference".toByteArray()

        /**
         * Returns null when encryption fails; NO_WRAP keeps the Base64 text on one line so it can
         * serve as a preference key.
         */
        private fun encryptUsingAES(value: ByteArray): String? {
            val encryptedBytes = CipherUtil.encryptWithAES128(CRYPT_KEY_BYTES, value) ?: return null
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
        }

        /**
         * Reverses encryptUsingAES: it Base64-decodes with the same flag, then decrypts; a null
         * input returns null at once.
         */
        private fun decryptUsingAES(encryptedKey: String?): ByteArray? {
            if (encryptedKey == null) return null
            val decodedBytes = Base64.decode(encryptedKey.toByteArray(), Base64.NO_WRAP)
            return CipherUtil.decryptWithAES128(CRYPT_KEY_BYTES, decodedBytes)
        }
    }

    private val sharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    private val platformChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        onSharedPreferenceChanged(sharedPreferences, key)
    }

    /**
     * Creating the list also registers the platform listener, so the file is only watched after
     * the list is first touched by a register or unregister call. The copy-on-write list lets
     * observers be added or removed while a dispatch is iterating.
     */
    private val sharedPreferenceChangeObservers by lazy {
        sharedPreferences.registerOnSharedPreferenceChangeListener(platformChangeListener)
        CopyOnWriteArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()
    }

    private fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null key, or one that does not decrypt, stops dispatch here, so observers only receive
        // plain keys and always see this wrapper as the source.
        val decrypted = decryptUsingAES(key) ?: return
        val decryptedKey = String(decrypted)
        sharedPreferenceChangeObservers.forEach {
            it.onSharedPreferenceChanged(this, decryptedKey)
        }
    }

    override fun getAll(): MutableMap<String, *> {
        val result = hashMapOf<String, Any>()
        // Each stored key is decrypted back to text, then its value is read again through
        // getDecryptedObject, which re-encrypts that key; entries whose key fails to decrypt or
        // whose value cannot be unpacked are left out.
        sharedPreferences.all.entries.forEach { (encryptedKey, value) ->
            val decrypted = decryptUsingAES(encryptedKey) ?: return@forEach
            val key = String(decrypted)
            val decryptedValue = getDecryptedObject(key) ?: return@forEach
            result[key] = decryptedValue
        }
        return result
    }

    override fun getString(key: String?, defValue: String?): String? {
        // The safe cast means a key stored as another type yields defValue: after putInt("a", 3),
        // getString("a", "x") returns "x". A null key throws.
        return (getDecryptedObject(key!!) as? String) ?: defValue
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return (getDecryptedObject(key!!) as? MutableSet<String>) ?: defValues
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return (getDecryptedObject(key!!) as? Int) ?: defValue
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return (getDecryptedObject(key!!) as? Long) ?: defValue
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return (getDecryptedObject(key!!) as? Float) ?: defValue
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return (getDecryptedObject(key!!) as? Boolean) ?: defValue
    }

    override fun contains(key: String?): Boolean {
        // Only the encrypted form of the key is checked, so plain keys written to the file by
        // other code are never reported.
        val keyBytes = encryptUsingAES(key!!.toByteArray()) ?: return false
        return sharedPreferences.contains(keyBytes)
    }

    override fun edit(): SharedPreferences.Editor {
        // Each call wraps a fresh platform editor; changes stay pending until commit or apply.
        return SecureEditor(sharedPreferences.edit())
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Duplicates are ignored, so a listener is called once per change however often it is
        // registered.
        if (!sharedPreferenceChangeObservers.contains(listener)) {
            sharedPreferenceChangeObservers.add(listener)
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferenceChangeObservers.remove(listener)
    }

    private fun getDecryptedObject(key: String): Any? {
        val encryptedKey = encryptUsingAES(key.toByteArray()) ?: return null
        // Every entry is stored as a string, whatever type it was written as.
        val encryptedValue = sharedPreferences.getString(encryptedKey, null)
        if (encryptedValue == null) {
            ToyLog.dd("[getDecryptedObject] cached value is null. key:$key encryptedKey:[$encryptedKey]")
            return null
        }

        val decrypted = decryptUsingAES(encryptedValue)
        if (decrypted == null) {
            ToyLog.e("[getDecryptedObject] decrypt failed. key:$key")
            return null
        }

        val wrappedBuffer = ByteBuffer.wrap(decrypted)
        wrappedBuffer.position(0)
        // The first four bytes are the tag written by SecureEditor; the rest is read per type in
        // the order it was put.
        when (DataType.fromInt(wrappedBuffer.int)) {
            DataType.INT -> return wrappedBuffer.int
            DataType.LONG -> return wrappedBuffer.long
            DataType.FLOAT -> return wrappedBuffer.float
            // Booleans are a single byte, and only 1 reads as true.
            DataType.BOOLEAN -> return wrappedBuffer.get().toInt() == 1
            DataType.STRING -> {
                // The slice starts at the byte after the length, and its limit cuts it to exactly
                // strSize bytes.
                val strSize = wrappedBuffer.int
                val valueBuffer = wrappedBuffer.slice()
                valueBuffer.limit(strSize)

                val cachedValue = valueBuffer.convertToString()
                ToyLog.dd("getString key:$key")
                // "__NULL__" is the marker putString writes for null, so it reads back as null.
                return if (cachedValue == null || cachedValue == "__NULL__") {
                    null
                } else cachedValue
            }
            DataType.STRING_SET -> {
                val set = hashSetOf<String>()
                // Strings sit back to back, each prefixed by a four-byte length, until the buffer
                // ends. For example, {"a","bc"} is stored after the tag as 1, 'a', 2, 'b', 'c'.
                while (wrappedBuffer.hasRemaining()) {
                    val strSize = wrappedBuffer.int
                    val valueBuffer = wrappedBuffer.slice()
                    valueBuffer.limit(strSize)

                    // 슬라이스로 자른 부분의 포지션만큼 리얼 버퍼에 포지션에도 적용해야 함
                    wrappedBuffer.position(wrappedBuffer.position() + strSize)

                    set.add(valueBuffer.convertToString())
                }
                // A set holding only the null marker is what putStringSet writes for null, so it
                // reads back as null.
                return if (set.size == 1 && "__NULL__" == set.first()) {
                    null
                } else set
            }
            // An unknown tag yields null, so callers fall back to their default.
            null -> return null
        }
    }

    /**
     * These tag numbers are kept inside stored data, so changing them would make existing entries
     * unreadable or read as the wrong type.
     */
    private enum class DataType(val value: Int) {
        STRING(0),
        STRING_SET(1),
        INT(2),
        LONG(3),
        FLOAT(4),
        BOOLEAN(5);

        companion object {
            fun fromInt(value: Int): DataType? {
                return when(value) {
                    0 -> STRING
                    1 -> STRING_SET
                    2 -> INT
                    3 -> LONG
                    4 -> FLOAT
                    5 -> BOOLEAN
                    else -> null
                }
            }
        }
    }

    /**
     * Turns each value into a tagged byte buffer and forwards the encrypted key and value to the
     * wrapped platform editor; every put returns this editor so calls can chain.
     */
    class SecureEditor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {
        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            var value = value
            // Null is stored as the "__NULL__" marker so the entry still exists and getString can
            // map it back to null.
            if (value == null) {
                value = "__NULL__"
            }
            ToyLog.dd("SecureEditor.putString($key")
            val stringByte = value.toByteArray()
            val stringSize = stringByte.size
            // The layout is tag, byte length, then the encoded bytes; for example, "ab" takes 4 +
            // 4 + 2 = 10 bytes.
            val buffer = ByteBuffer.allocate(Integer.BYTES + Integer.BYTES + stringSize)
            buffer.putInt(DataType.STRING.value)
            buffer.putInt(stringSize)
            buffer.put(stringByte)
            putEncryptedObject(key!!, buffer.array())
            return this
        }

        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            var values = values
            if (values == null) {
                values = hashSetOf("__NULL__")
            }
            var totalSize = 0
            val valueSize = values!!.size
            val stringSetValueList = ArrayList<ByteArray>(valueSize)
            // 각 문자열의 길이 값을 보관할 공간
            totalSize += Integer.BYTES * valueSize

            // 문자열 전체의 크기가 얼마나 되는지
            values.forEach {
                val stringByte = it.toByteArray()
                totalSize += stringByte.size
                stringSetValueList.add(stringByte)
            }

            // 데이터 타입 값을 보관해야 하기 때문에 하나의 인티져사이즈 추가
            totalSize += Integer.BYTES

            // For {"a","bc"} this is 4 * 2 for the lengths, 3 for the text and 4 for the tag, 15
            // bytes in all. No element count is written, because the reader stops at the end of
            // the buffer.
            val buffer = ByteBuffer.allocate(totalSize)
            buffer.putInt(DataType.STRING_SET.value)

            stringSetValueList.forEach {
                buffer.putInt(it.size)
                buffer.put(it)
            }
            putEncryptedObject(key!!, buffer.array())
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            // The layout is a four-byte tag followed by the four-byte value.
            val buffer = ByteBuffer.allocate(Integer.BYTES + Integer.BYTES)
            buffer.putInt(DataType.INT.value)
            buffer.putInt(value)
            putEncryptedObject(key!!, buffer.array())
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            val buffer = ByteBuffer.allocate(Integer.BYTES + java.lang.Long.BYTES)
            buffer.putInt(DataType.LONG.value)
            buffer.putLong(value)
            putEncryptedObject(key!!, buffer.array())
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            val buffer = ByteBuffer.allocate(DataType.FLOAT.value + java.lang.Float.BYTES)
            buffer.putInt(DataType.FLOAT.value)
            buffer.putFloat(value)
            putEncryptedObject(key!!, buffer.array())
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            // The layout is the tag plus one byte, 1 for true and 0 for false, which matches the
            // reader's check for 1.
            val buffer = ByteBuffer.allocate(Integer.BYTES + java.lang.Byte.BYTES)
            buffer.putInt(DataType.BOOLEAN.value)
            buffer.put(if (value) 1.toByte() else 0.toByte())
            putEncryptedObject(key!!, buffer.array())
            return this
        }

        /**
         * Key and value use the same encryption, so the stored key matches what reads compute from
         * the plain key.
         */
        private fun putEncryptedObject(key: String, value: ByteArray) {
            val encryptedKey = encryptUsingAES(key.toByteArray())
            val encryptedValue = encryptUsingAES(value)
            editor.putString(encryptedKey, encryptedValue)
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            // 저장된 키는 암호화되어 있으므로 같은 방식으로 암호화한 키로 삭제
            editor.remove(encryptUsingAES(key!!.toByteArray()) ?: key)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            // Clears the whole underlying file, including entries not written through this class.
            editor.clear()
            return this
        }

        override fun commit(): Boolean {
            // Returns the platform result, whereas apply writes asynchronously and gives no
            // result.
            return editor.commit()
        }

        override fun apply() {
            editor.apply()
        }
    }
}
