/*
 * Represents one action button of a notification: its label, its position in the payload's buttons
 * array and the action it triggers. The JSON constructor reads the label from "title" and hands
 * the same object to NXPNotificationActionInfo, so one button object carries both the label and
 * the action fields. Parcelling writes the name, the index and the nested action, in that order.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

public class NXPNotificationButtonInfo implements Parcelable {
	public String name;
	public int index;
	public NXPNotificationActionInfo actionInfo;

	@Override
	public String toString() {
		return "NXPNotificationButtonInfo{" +
				"name='" + name + '\'' +
				"index='" + index + '\'' +
				", actionInfo=" + actionInfo +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.index);
		dest.writeParcelable(this.actionInfo, flags);
	}

	public NXPNotificationButtonInfo(JsonObject jsonObject, int index) {
		this.name = NXJsonUtil.getStringFromJsonObject(jsonObject,"title");
		// The index comes from the caller as the button's array position and is not read from the
		// JSON.
		this.index = index;
		this.actionInfo = new NXPNotificationActionInfo(jsonObject);
	}

	protected NXPNotificationButtonInfo(Parcel in) {
		this.name = in.readString();
		this.index = in.readInt();

		// If the nested action cannot be read, the button keeps a NotDefined action with an empty
		// url instead of failing the enclosing message.
		try {
			this.actionInfo = in.readParcelable(NXPNotificationActionInfo.class.getClassLoader());
		} catch (Exception e) {
			ToyLog.e("Exception from create from parcel. exception : " + e);
			this.actionInfo = new NXPNotificationActionInfo(NXPNotificationActionInfo.Action.NotDefined);
		}
	}

	public static final Creator<NXPNotificationButtonInfo> CREATOR = new Creator<NXPNotificationButtonInfo>() {
		@Override
		public NXPNotificationButtonInfo createFromParcel(Parcel source) {
			return new NXPNotificationButtonInfo(source);
		}

		@Override
		public NXPNotificationButtonInfo[] newArray(int size) {
			return new NXPNotificationButtonInfo[size];
		}
	};
}
