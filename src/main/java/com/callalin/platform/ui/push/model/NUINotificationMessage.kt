/*
 * Holds one push notification built from a Bundle, together with the notification color and icon
 * taken from the app config. from() reads top-level strings from the bundle. It parses the "meta"
 * string into a map, unescapes and parses the "extension" string into a Gson object, and derives
 * the style, video, thumbnail and button infos from that object. Parcelable is implemented by
 * hand: writeToParcel and the private Parcel constructor must handle fields in exactly the same
 * order, and each nullable nested value is preceded by a 0/1 presence flag. metaMap and
 * originalJson are never parcelled, so they come back empty after a round trip.
 */
package com.callalin.platform.ui.push.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.parcelize.parcelableCreator
import org.json.JSONException
import org.json.JSONObject

data class NUINotificationMessage @JvmOverloads constructor(
    val color: Int,
    val isForce: Boolean,
    val iconResource: Int,
    val body: String?,
    val subject: String?,
    val metaString: String?,
    @Transient val metaMap: Map<String, Any> = emptyMap(),
    val pushId: String?,
    val messageId: String?,
    val bigContentText: String? = null,
    val bigContentTitle: String? = null,
    val url: String? = null,
    val sound: String? = null,
    val udid: String? = null,
    val npsn: String? = null,
    val token: String? = null,
    val svcId: String? = null,
    val platform: Int = 0,
    val utc: String? = null,
    val countryCode: String? = null,
    val timestamp: String? = null,
    val noticeType: Int = 0,
    val iconUrl: String? = null,
    val abGroup: String? = null,
    val console: String?,
    val isLocalPush: Boolean,
    val pushSourceType: String? = null,
    val videoUrlType: NUINotificationVideoUrlType? = null,
    val styleInfo: NUINotificationStyleInfo? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    val buttonInfoList: List<NUINotificationButtonInfo>? = null,
    val isForeground: String?,
    val group: String?,
    val useActivity: String = "0" // foreground에서 activity을 띄울지 보여줄지 여부
) : Parcelable {
    enum class NUINotificationVideoUrlType(val type: Int) {
        Youtube(0),
        Normal(1);

        companion object {
            fun of(type: Int): NUINotificationVideoUrlType {
                // Any code other than 0, including an unknown one, falls back to Normal.
                return values().firstOrNull { it.type == type } ?: Normal
            }
        }
    }

    /**
     * Marked transient and never written to the parcel, so a copy rebuilt from a Parcel always
     * starts with "".
     */
    @Transient
    var originalJson: String = ""

    /**
     * Reads fields in the order writeToParcel writes them; a change to one side without the other
     * shifts every later read. Booleans arrive as ints where nonzero means true, and metaMap is
     * refilled with emptyMap because it is never written.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        emptyMap(),
        parcel.readString(),
        parcel.readString(),

        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,

        parcel.readString(),
        if (parcel.readInt() == 0) null else NUINotificationVideoUrlType.valueOf(
            parcel.readString()!!
        ),
        if (parcel.readInt() == 0) null else parcelableCreator<NUINotificationStyleInfo>().createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else parcelableCreator<NUINotificationBitmapImageInfo>().createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else {
            // Reads the count written before the list, then that many button objects, so a list of
            // 2 reads the int 2 and then two button records.
            val size = parcel.readInt()
            val outArrayList = ArrayList<NUINotificationButtonInfo>(size)
            repeat(size) {
                outArrayList.add(parcelableCreator<NUINotificationButtonInfo>().createFromParcel(parcel))
            }
            outArrayList
        },

        parcel.readString(),
        parcel
            .readString(),
        parcel.readString()!!
    )

    /**
     * Serializes this message to JSON and parses it back as a map; if parsing throws, the error
     * and JSON text are logged and an empty map is returned.
     */
    fun asMap(): Map<String, Any> {
        val originalJsonString = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
        val mapData: Map<String, Any>? = try {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            NXPJsonUtil.serializeNullsGson.fromJson(originalJsonString, type)
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception ${e}\n originalJsonString:$originalJsonString"
            )
            null
        }
        return mapData ?: emptyMap()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(color)
            // Written as 1 or 0 and decoded by the constructor as readInt() != 0.
            writeInt(if (isForce) 1 else 0)
            writeInt(iconResource)
            writeString(body)
            writeString(subject)
            writeString(metaString)
            writeString(pushId)
            writeString(messageId)

            writeString(bigContentText)
            writeString(bigContentTitle)
            writeString(url)
            writeString(sound)
            writeString(udid)
            writeString(npsn)
            writeString(token)
            writeString(svcId)
            writeInt(platform)
            writeString(utc)
            writeString(countryCode)
            writeString(timestamp)
            writeInt(noticeType)
            writeString(iconUrl)
            writeString(abGroup)

            writeString(console)
            writeInt(if (isLocalPush) 1 else 0)
            writeString(pushSourceType)

            // The enum is written by name and restored with valueOf, so renaming an entry breaks
            // the reading of parcels that hold the old name.
            if (videoUrlType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(videoUrlType.name)
            }

            if (styleInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                styleInfo.writeToParcel(this, flags)
            }

            if (bigPictureImageInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                bigPictureImageInfo.writeToParcel(this, flags)
            }

            // Layout is flag, size, then each button, mirroring the loop in the Parcel
            // constructor.
            if (buttonInfoList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(buttonInfoList.size)
                buttonInfoList.forEach { it.writeToParcel(this, flags) }
            }
            writeString(isForeground)
            writeString(group)
            // Always non-null here, which is why the constructor's final readString() can use !!.
            writeString(useActivity)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val KEY_MESSAGE = "message"
        const val KEY_BODY = "body"
        const val KEY_TITLE = "title"

        const val KEY_META = "meta"
        const val KEY_CONSOLE = "console"
        const val KEY_FORCE = "force"
        const val KEY_PUSH_ID = "pushId"

        const val KEY_IS_LOCAL_PUSH = "isLocalPush"

        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_EXTENSION: String = "extension"
        const val KEY_EXTENSION_BODY = "extensionBody"
        const val KEY_EXTENSION_TITLE = "extensionTitle"
        const val KEY_VIDEO_URL_TYPE = "videoUrlType"

        const val KEY_NOTICETYPE = "noticeType"
        const val KEY_THUMBNAIL = "thumbnail"
        const val KEY_BUTTONS = "buttons"

        const val KEY_SOUND = "sound"
        const val KEY_URL = "url"
        const val KEY_UDID = "udid"
        const val KEY_NPSN = "npsn"
        const val KEY_TOKEN = "token"
        const val KEY_SVC_ID = "svcId"
        const val KEY_PLATFORM = "platform"
        const val KEY_UTC = "utc"
        const val KEY_COUNTRY_CODE = "countryCode"
        const val KEY_TIMESTAMP = "timestamp"
        const val KEY_ICON_URL = "iconUrl"
        const val KEY_AB_GORUP = "abGroup"
        const val KEY_GOOGLE_MESSAGE_ID = "google.message_id"
        const val KEY_NOTIFICATION_ID = "notificationID"
        const val KEY_FOREGROUND = "foreground"
        const val KEY_FCM_GROUP = "group"
        const val KEY_USE_ACTIVITY = "useActivity"

        private fun getNotificationColor(): Int {
            return NXPApplicationConfigManager.getInstance().getNotificationColor()
        }

        private fun getNotificationIconResource(context: Context): Int {
            val resourceId = NXPApplicationConfigManager.getInstance().getNotificationIconResource()
            // A configured id of 0 or below means none is set, so the app's own launcher icon is
            // used instead.
            return if (resourceId <= 0) context.applicationInfo.icon else resourceId
        }

        fun from(context: Context, bundle: Bundle): NUINotificationMessage {
            // Kotlin's toBoolean() is true only for "true" ignoring case, so a missing key or a
            // value such as "1" gives false.
            val isLocalPush = bundle?.getString(KEY_IS_LOCAL_PUSH)?.toBoolean() ?: false

            // An empty bundle cannot contain "senderNPSN", so this is null only for an empty
            // bundle and "toy" for any other.
            val pushSourceType = if (bundle?.isEmpty == true && bundle?.containsKey("senderNPSN") == false) null else "toy"


            val title = bundle?.getString(KEY_TITLE, "")

            // Local pushes carry their text under "message", while remote pushes use "body"; in
            // either case a missing key gives "".
            val body = if (isLocalPush) bundle?.getString(KEY_MESSAGE, "") else bundle?.getString(
                KEY_BODY,
                ""
            )
            // The id key likewise depends on the source, with "notificationID" for local pushes
            // and "pushId" for remote ones.
            val pushId =
                bundle?.getString(if (isLocalPush) KEY_NOTIFICATION_ID else KEY_PUSH_ID, "")
            val messageId = bundle?.getString(KEY_GOOGLE_MESSAGE_ID, "")

            val meta = bundle?.getString(KEY_META)
            val metaMap = LinkedHashMap<String, Any>()

            // A malformed meta string leaves metaMap empty, but metaString still keeps the raw
            // text; a failure on a single key skips only that key.
            if (meta != null && meta.length > 0) {
                try {
                    val metaJson = JSONObject(meta)
                    val keys = metaJson.keys()

                    while (keys.hasNext()) {
                        val key = keys.next()
                        try {
                            val value = metaJson[key]
                            metaMap?.put(key, value)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }


            val color = getNotificationColor()
            val iconResource = getNotificationIconResource(context)

            // force counts only when meta holds a real JSON boolean. A quoted "true" is a String,
            // and like any other non-boolean value it falls back to false.
            val isForce = metaMap?.get(KEY_FORCE) as? Boolean ?: false
            val console = bundle?.getString(KEY_CONSOLE, "")

            // Escaped quotes are turned into plain quotes before parsing, so {\"url\":\"x\"}
            // becomes {"url":"x"}; a missing key gives "".
            val extensionJsonStr: String =
                bundle?.getString(KEY_EXTENSION, "")?.replace("\\\"", "\"") ?: ""
            val extensionJson = NXPJsonUtil.fromJsonString(extensionJsonStr)

            // Every field read from the extension is null when there is no extension object; the
            // two ints below fall back to 0 instead.
            val extensionBody: String? =
                extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_EXTENSION_BODY) }

            val extensionTitle: String? =
                extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_EXTENSION_TITLE) }

            val url: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_URL) }
            val udid: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_UDID) }
            val npsn: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_NPSN) }
            val token: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_TOKEN) }
            val svcId: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_SVC_ID) }
            val utc: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_UTC) }
            val countryCode: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_COUNTRY_CODE) }
            val timestamp: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_TIMESTAMP) }
            val noticeType: Int = extensionJson?.let { NXPJsonUtil.getIntFromJsonObject(it, KEY_NOTICETYPE) } ?: 0
            val iconUrl: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_ICON_URL) }
            val abGroup: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_AB_GORUP) }

            val platform: Int = extensionJson?.let { NXPJsonUtil.getIntFromJsonObject(it, KEY_PLATFORM) } ?: 0
            val sound: String? = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_SOUND) }

            val contentType: Int? = extensionJson?.let { NXPJsonUtil.getIntFromJsonObject(it, KEY_CONTENT_TYPE) }

            // A contentType code that matches no StyleType, or no extension object, gives Normal,
            // so this factory always sets styleInfo.
            val styleType = contentType?.let { NUINotificationStyleInfo.StyleType.of(it) } ?: NUINotificationStyleInfo.StyleType.Normal
            val styleInfo = NUINotificationStyleInfo(styleType)


            // Null only when there is no extension object; any code other than 0 maps to Normal.
            val videoUrlType = extensionJson?.let { NXPJsonUtil.getIntFromJsonObject(it, KEY_VIDEO_URL_TYPE) }?.let { NUINotificationVideoUrlType.of(it) }


            val imageInfo = extensionJson?.let { NXPJsonUtil.getStringFromJsonObject(it, KEY_THUMBNAIL) }?.let {
                NUINotificationBitmapImageInfo(it)
            }

            //버튼 처리
            val subButtonArray = extensionJson?.get(KEY_BUTTONS)
            val subButtonInfoList = ArrayList<NUINotificationButtonInfo>()

            // Only a JSON array is used, and non-object elements are skipped. Each button keeps
            // its array position, so [obj, "x", obj] gives buttons with indexes 0 and 2.
            if (subButtonArray?.isJsonArray == true) {
                val buttonArray = subButtonArray.asJsonArray
                for (index in 0 until buttonArray.size()) {
                    val element = buttonArray[index]
                    if (element?.isJsonObject == true) {
                        subButtonInfoList.add(NUINotificationButtonInfo.from(element.asJsonObject, index))
                    }
                }
            }

            // Bundle.getString returns the default when a key is missing or null, so foreground
            // and useActivity default to "0", and group defaults to the fixed group name.
            val isForeground = bundle?.getString(KEY_FOREGROUND, "0")
            val group = bundle?.getString(KEY_FCM_GROUP, "notification.message.default.group")
            val useActivity = bundle?.getString(KEY_USE_ACTIVITY, "0")

            return NUINotificationMessage(
                color = color,
                isForce = isForce,
                iconResource = iconResource,
                body = body,
                subject = title,
                metaString = meta,
                metaMap = metaMap,
                pushId = pushId,
                messageId = messageId,

                bigContentText = extensionBody,
                bigContentTitle = extensionTitle,
                url = url,
                sound = sound,
                udid = udid,
                npsn = npsn,
                token = token,
                svcId = svcId,
                platform = platform,
                utc = utc,
                countryCode = countryCode,
                timestamp = timestamp,
                noticeType = noticeType,
                iconUrl = iconUrl,
                abGroup = abGroup,
                console = console,
                isLocalPush = isLocalPush,
                pushSourceType = pushSourceType,
                videoUrlType = videoUrlType,
                styleInfo = styleInfo,
                bigPictureImageInfo = imageInfo,
                buttonInfoList = subButtonInfoList,
                isForeground = isForeground,
                group = group,
                useActivity = useActivity ?: "0"
            )
        }

        /**
         * Android looks up this static field to unparcel the class; it delegates to the private
         * Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationMessage> = object : Parcelable.Creator<NUINotificationMessage> {
            override fun createFromParcel(parcel: Parcel): NUINotificationMessage {
                return NUINotificationMessage(parcel)
            }

            override fun newArray(size: Int): Array<NUINotificationMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}


private const val KEY_SENDER = "senderNPSN"
private const val KEY_TOY = "toy"

/**
 * Builds the JSON object handed over to the engine
 */
@Throws(JSONException::class)
internal fun NUINotificationMessage.toJsonForEngine(): JSONObject = JSONObject().apply {
    // A null subject, body or meta is written as "", so all three keys are always present, and
    // meta is passed as its raw string rather than as a parsed object.
    put("title", subject ?: "")
    put("message", body ?: "")
    put("meta", metaString ?: "")
}
