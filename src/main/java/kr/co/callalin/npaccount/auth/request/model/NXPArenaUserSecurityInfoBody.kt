/*
 * Turns arena sign-in credentials and a device identifier into the map that
 * getUserSecurityInfoBody returns. One constructor takes memType, id, password characters and
 * fbBizToken. The other takes only a platform user ID for auto sign-in and leaves memType at 0 and
 * the credentials null. The password is turned into bytes lazily, Base64-encoded into the map, and
 * then zeroed.
 */
package kr.co.callalin.npaccount.auth.request.model

import com.callalin.core.util.NXByteUtil
import io.ktor.util.encodeBase64

internal class NXPArenaUserSecurityInfoBody(
    private val deviceIdentifier: String
): UserSecurityInfoOptionalBodyInterface {

    private var memType: Int = 0
    private var id: String? = null
    private var fbBizToken: String? = null
    private var platformUserIdForAutoSignIn: String? = null
    private var passwdChars: CharArray? = null

    /**
     * This is built once, on first access, from a copy of passwdChars. A null passwdChars gives an
     * empty array.
     */
    private val passwd: ByteArray by lazy {
        passwdChars?.let { charArray ->
            val copy = charArray.copyOf()
            NXByteUtil.charArrayToBytes(copy)
        } ?: byteArrayOf()
    }

    constructor(
        memType: Int,
        id: String? = null,
        passwdChars: CharArray?,
        fbBizToken: String?,
        deviceIdentifier: String
    ) : this(deviceIdentifier) {
        this.memType = memType
        this.id = id
        this.fbBizToken = fbBizToken
        this.passwdChars = passwdChars
    }

    constructor(
        deviceIdentifier: String,
        platformUserIdForAutoSignIn: String?
    ) : this(deviceIdentifier) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn
    }

    /**
     * Call this once per instance, because the cached password array is zeroed after it is
     * encoded.
     */
    override fun getUserSecurityInfoBody(): HashMap<String, Any> {
        val result: HashMap<String, Any> = hashMapOf(
            "memType" to this@NXPArenaUserSecurityInfoBody.memType,
            "userID" to (this@NXPArenaUserSecurityInfoBody.id ?: ""),
            "passwd" to this@NXPArenaUserSecurityInfoBody.passwd.encodeBase64(),
            "deviceIdentifier" to this@NXPArenaUserSecurityInfoBody.deviceIdentifier,
            "optional" to createOptionalInfo()
        )

        // Wipe the password bytes once they have been encoded
        passwd.fill(element = 0)
        return result
    }

    /**
     * platformType is always arena; fbBizToken and platformUserId are added only when their fields
     * are non-null.
     */
    private fun createOptionalInfo(): Map<String, String> {
        val optionals: MutableMap<String, String> = mutableMapOf(
            "platformType" to "arena"
        )
        fbBizToken?.let { optionals.put("fbBizToken", it) }
        platformUserIdForAutoSignIn?.let { optionals.put("platformUserId", it) }
        return optionals
    }
}
