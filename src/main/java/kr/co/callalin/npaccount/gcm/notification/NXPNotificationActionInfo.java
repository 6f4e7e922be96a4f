/*
 * Describes what a push notification or one of its buttons does when tapped: an Action kind, an
 * ActionType category and a target url. The JSON constructor reads the integer "action" code and
 * picks the url from the nested "urls" object by that action. For app and deep links it also picks
 * by the configured store type, and then it reads the category. Instances travel as a Parcelable
 * that writes the two enum codes and the url in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

public class NXPNotificationActionInfo implements Parcelable {

	public enum Action {
		WebLink(0),
		DeepLink(1),
		AppLink(2),
		AppLaunch(3),
		Upstream(4),
		Video(-2),
		NotDefined(-1);

		private final int value;

		Action(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Linear search over the constants by code: 4 gives Upstream and -2 gives Video, while an
		 * unmatched code such as 5 yields NotDefined rather than throwing.
		 */
		public static Action of(int value) {
			for (Action action : values()) {
				if (action.getValue() == value) {
					return action;
				}
			}
			return NotDefined;
		}
	}

	public enum ActionType {
		MAIL(0),
		AUCTION(1),
		SHOP(2),
		NOTI(3),
		COMMUNITY(4),
		CUSTOMER_CENTER(5),
		ETC(6),
		NotDefined(-1);

		ActionType(int type) {
			this.type = type;
		}

		private final int type;

		public int getType() {
			return type;
		}

		/**
		 * Same lookup for categories: 6 gives ETC, while 7 or any other unknown code gives
		 * NotDefined.
		 */
		public static ActionType of(int value) {
			for (ActionType actionType : ActionType.values()) {
				if (actionType.getType() == value) {
					return actionType;
				}
			}
			return NotDefined;
		}
	}

	public Action action;
	public ActionType actionType;
	public String url;

	/**
	 * Builds an action with no category and an empty url; NXPNotificationButtonInfo uses it as the
	 * fallback when a parcelled action cannot be read.
	 */
	public NXPNotificationActionInfo(Action action) {
		this.action = action;
		this.actionType = ActionType.NotDefined;
		this.url = "";
	}

	public NXPNotificationActionInfo(JsonObject object) {
		this.action = Action.of(NXJsonUtil.getIntFromJsonObject(object,"action"));

		JsonObject urlObject = object.getAsJsonObject("urls");

		// Only WebLink, AppLink, DeepLink and Upstream read from the urls object; AppLaunch, Video
		// and NotDefined fall to the default and get an empty url.
		switch (action) {

			case WebLink:
				// webUrl
				url = NXJsonUtil.getStringFromJsonObject(urlObject,"webUrl");
				break;
			case AppLink:
			case DeepLink:
				String storeType = NXPApplicationConfigManager.getInstance().getStoreType();

				// The store type, compared ignoring case, chooses among galaxyUrl, oneUrl and
				// playUrl; any other store type leaves url unassigned, so it stays null.
				if (storeType.equalsIgnoreCase("samsung")) {
					url = NXJsonUtil.getStringFromJsonObject(urlObject, "galaxyUrl");
				} else if (storeType.equalsIgnoreCase("one")) {
					url = NXJsonUtil.getStringFromJsonObject(urlObject, "oneUrl");
				} else if (storeType.equalsIgnoreCase("google")) {
					url = NXJsonUtil.getStringFromJsonObject(urlObject, "playUrl");
				}
				break;
			case Upstream:
				url = NXJsonUtil.getStringFromJsonObject(urlObject,"upUrl");
				break;
			default:
				url = "";
				break;
		}

		this.actionType = ActionType.of(NXJsonUtil.getIntFromJsonObject(object,"actionType"));
	}

	@Override
	public String toString() {
		return "NXPNotificationActionInfo{" +
				"action=" + action +
				", actionType=" + actionType +
				", url='" + url + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the numeric codes rather than enum names, and the Parcel constructor must read
		// these three values in this same order.
		dest.writeInt(this.action.getValue());
		dest.writeInt(this.actionType.getType());
		dest.writeString(this.url);
	}

	protected NXPNotificationActionInfo(Parcel in) {
		this.action = Action.of(in.readInt());
		this.actionType = ActionType.of(in.readInt());
		this.url = in.readString();
	}

	public static final Creator<NXPNotificationActionInfo> CREATOR = new Creator<NXPNotificationActionInfo>() {
		@Override
		public NXPNotificationActionInfo createFromParcel(Parcel source) {
			return new NXPNotificationActionInfo(source);
		}

		@Override
		public NXPNotificationActionInfo[] newArray(int size) {
			return new NXPNotificationActionInfo[size];
		}
	};
}
