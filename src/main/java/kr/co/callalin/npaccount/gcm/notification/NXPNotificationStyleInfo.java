/*
 * Wraps a notification's display style and parcels it as its integer code.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NXPNotificationStyleInfo implements Parcelable {

	public enum StyleType{

		Normal(0),

		Image(1),

		Video(2),

		GIF(3),

		Banner(4);

		StyleType(int type) {
			this.type = type;
		}

		private final int type;

		public int getType() {
			return type;
		}

		/**
		 * Unknown codes fall back to Normal, so the method never returns null; 3 gives GIF and -1
		 * gives Normal.
		 */
		public static StyleType of(int value){

			for(StyleType styleType : values()){
				if(styleType.getType() == value){
					return styleType;
				}
			}
			return Normal;
		}
	}

	public StyleType styleType;

	/**
	 * NXPNotificationMessage calls this with 0 as its parcel fallback, which yields Normal.
	 */
	public NXPNotificationStyleInfo(int typeValue) {
		styleType = StyleType.of(typeValue);
	}

	public NXPNotificationStyleInfo(StyleType styleType) {
		this.styleType = styleType;
	}

	@Override
	public String toString() {
		return "NXPNotificationStyleInfo{" +
				"styleType=" + styleType +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the code is written, and the Parcel constructor maps it back through of(), so an
		// unknown code is restored as Normal.
		dest.writeInt(this.styleType.getType());
	}

	protected NXPNotificationStyleInfo(Parcel in) {
		this.styleType = StyleType.of(in.readInt());
	}

	public static final Creator<NXPNotificationStyleInfo> CREATOR = new Creator<NXPNotificationStyleInfo>() {
		@Override
		public NXPNotificationStyleInfo createFromParcel(Parcel source) {
			return new NXPNotificationStyleInfo(source);
		}

		@Override
		public NXPNotificationStyleInfo[] newArray(int size) {
			return new NXPNotificationStyleInfo[size];
		}
	};
}
