/*
 * Carries one push notification's display data (texts, icons, sounds, style, image, buttons, video
 * type and identifiers) as an immutable value that can cross process or component boundaries
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel form a pair that must stay
 * in lockstep: each value is read back in exactly the order it was written, with no field tags.
 * Booleans travel as ints, and the optional enum and list are each preceded by an int presence
 * flag.
 */
package kr.co.callalin.npaccount.push

import android.os.Parcel
import android.os.Parcelable
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.model.NUINotificationBitmapImageInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage.NUINotificationVideoUrlType
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo

/**
 * Data class equality covers every constructor property, metaMap included, so a message with a
 * non-empty metaMap is not equal to its own parcelled copy.
 */
@ExcludeFromDocs
data class NPNotificationMessage @JvmOverloads constructor(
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
    val group: String?
) : Parcelable {
    /**
     * Zero tells Android the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // metaMap is not written to the parcel; it comes back as an empty map
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(color)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isForce) 1 else 0)
        parcel.writeInt(iconResource)
        parcel.writeString(body)
        parcel.writeString(subject)
        parcel.writeString(metaString)
        parcel.writeString(pushId)
        parcel.writeString(messageId)
        parcel.writeString(bigContentText)
        parcel.writeString(bigContentTitle)
        parcel.writeString(url)
        parcel.writeString(sound)
        parcel.writeString(udid)
        parcel.writeString(npsn)
        parcel.writeString(token)
        parcel.writeString(svcId)
        parcel.writeInt(platform)
        parcel.writeString(utc)
        parcel.writeString(countryCode)
        parcel.writeString(timestamp)
        parcel.writeInt(noticeType)
        parcel.writeString(iconUrl)
        parcel.writeString(abGroup)
        parcel.writeString(console)
        parcel.writeInt(if (isLocalPush) 1 else 0)
        parcel.writeString(pushSourceType)
        // A null type writes only the flag 0; otherwise the flag 1 is followed by the constant's
        // name, which the reader resolves with valueOf, so renaming a constant breaks reading of
        // that name.
        parcel.writeInt(if (videoUrlType == null) 0 else 1)
        videoUrlType?.let {
            parcel.writeString(videoUrlType.name)
        }
        // writeParcelable also records null, so null styleInfo and bigPictureImageInfo come back
        // as null.
        parcel.writeParcelable(styleInfo, flags)
        parcel.writeParcelable(bigPictureImageInfo, flags)
        // A null list writes just 0; an empty list writes 1, 0 and reads back as an empty list; a
        // list of two buttons writes 1, 2, then both buttons.
        parcel.writeInt(if (buttonInfoList == null) 0 else 1)
        buttonInfoList?.let {
            parcel.writeInt(it.size)
            it.forEach { i ->
                parcel.writeParcelable(i, flags)
            }
        }
        // Any new field must be appended here and read at the same position in createFromParcel.
        parcel.writeString(isForeground)
        parcel.writeString(group)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NPNotificationMessage> = object : Parcelable.Creator<NPNotificationMessage> {
            // The cast only relabels the list built from readParcelable results; its elements are
            // not checked at runtime.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): NPNotificationMessage {
                // Kotlin evaluates named arguments in the order they are written, so the reads
                // below consume the parcel in the same sequence writeToParcel produced it.
                return NPNotificationMessage(
                    color = parcel.readInt(),
                    isForce = parcel.readInt() != 0,
                    iconResource = parcel.readInt(),
                    body = parcel.readString(),
                    subject = parcel.readString(),
                    metaString = parcel.readString(),
                    metaMap = emptyMap(),
                    pushId = parcel.readString(),
                    messageId = parcel.readString(),
                    bigContentText = parcel.readString(),
                    bigContentTitle = parcel.readString(),
                    url = parcel.readString(),
                    sound = parcel.readString(),
                    udid = parcel.readString(),
                    npsn = parcel.readString(),
                    token = parcel.readString(),
                    svcId = parcel.readString(),
                    platform = parcel.readInt(),
                    utc = parcel.readString(),
                    countryCode = parcel.readString(),
                    timestamp = parcel.readString(),
                    noticeType = parcel.readInt(),
                    iconUrl = parcel.readString(),
                    abGroup = parcel.readString(),
                    console = parcel.readString(),
                    isLocalPush = parcel.readInt() != 0,
                    pushSourceType = parcel.readString(),
                    videoUrlType = if (parcel.readInt() == 0) null else NUINotificationVideoUrlType.valueOf(
                        parcel.readString()!!
                    ),
                    styleInfo = parcel.readParcelable(NPNotificationMessage::class.java.classLoader),
                    bigPictureImageInfo = parcel.readParcelable(NPNotificationMessage::class.java.classLoader),
                    buttonInfoList = if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readParcelable<NUINotificationButtonInfo>(NPNotificationMessage::class.java.classLoader) } as List<NUINotificationButtonInfo>,
                    isForeground = parcel.readString(),
                    group = parcel.readString()
                )
            }

            // Used by Parcel when reading arrays of this type; every slot starts as null.
            override fun newArray(size: Int): Array<NPNotificationMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
