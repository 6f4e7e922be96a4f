/*
 * Holds the image url for a notification's big-picture style and carries it across a Parcel as one
 * string.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NXPNotificationBitmapImageInfo implements Parcelable {

	public String imgUrl;

	public NXPNotificationBitmapImageInfo(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String toString() {
		return "NXPNotificationBitmapImageInfo{" +
				"imgUrl='" + imgUrl + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Exactly one string is written, matching the single readString in the Parcel constructor;
		// a null imgUrl comes back as null.
		dest.writeString(this.imgUrl);
	}

	protected NXPNotificationBitmapImageInfo(Parcel in) {
		this.imgUrl = in.readString();
	}

	public static final Creator<NXPNotificationBitmapImageInfo> CREATOR = new Creator<NXPNotificationBitmapImageInfo>() {
		@Override
		public NXPNotificationBitmapImageInfo createFromParcel(Parcel source) {
			return new NXPNotificationBitmapImageInfo(source);
		}

		@Override
		public NXPNotificationBitmapImageInfo[] newArray(int size) {
			return new NXPNotificationBitmapImageInfo[size];
		}
	};
}
