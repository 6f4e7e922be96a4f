/*
 * Turns a received push Bundle into the fields a notification display needs, and lets the result
 * travel as a Parcelable. The Bundle constructor reads top-level strings and parses the "meta"
 * JSON into metaMap, which decides isForce. It takes color and icon from the application config.
 * It then parses the "extension" JSON for expanded text, identifiers, style, video type, thumbnail
 * and buttons. writeToParcel and the Parcel constructor list the fields in the same order; metaMap
 * and originalJsonstring are not parcelled.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPNotificationMessage implements Parcelable {

	public final static String EMPTY_STRING = "";

	/**
	 * Only checked when deciding pushSourceType.
	 */
	private final static String KEY_SENDER = "senderNPSN";

	// Data fields in GCM Message
	public final static String KEY_IS_LOCAL_PUSH = "isLocalPush";
	public final static String KEY_NOTIFICATION_ID = "notificationID";
	private final static String KEY_TOY = "toy";

	public final static String KEY_GOOGLE_MESSAGE_ID = "google.message_id";
	public final static String KEY_TITLE = "title";
	public final static String KEY_BODY = "body";
	public final static String KEY_MESSAGE = "message";
	public final static String KEY_EXTENSION = "extension";
	public final static String KEY_META = "meta";

	public final static String KEY_PUSH_ID = "pushId";


	public final static String KEY_EXTENSION_BODY = "extensionBody";
	public final static String KEY_EXTENSION_TITLE = "extensionTitle";
	public final static String KEY_URL = "url";
	public final static String KEY_UDID = "udid";
	public final static String KEY_NPSN = "npsn";
	public final static String KEY_TOKEN = "token";

	public final static String KEY_CONTENT_TYPE = "contentType";

	public final static String KEY_SVC_ID = "svcId";
	public final static String KEY_PLATFORM = "platform";

	public final static String KEY_UTC = "utc";
	public final static String KEY_COUNTRY_CODE = "countryCode";
	public final static String KEY_TIMESTAMP = "timestamp";

	public final static String KEY_NOTICETYPE = "noticeType";
	public final static String KEY_ICON_URL = "iconUrl";

	public final static String KEY_SOUND = "sound";

	public final static String KEY_AB_GORUP = "abGroup";

	//Custom field for video style.
	public final static String KEY_VIDEO_URL_TYPE = "videoUrlType";

	public final static String KEY_THUMBNAIL = "thumbnail";

	public final static String KEY_BUTTONS = "buttons";

	public final static String KEY_FORCE = "force";
	public final static String KEY_CONSOLE = "console";

	public final static String KEY_FOREGROUND = "foreground";
	public final static String KEY_FCM_GROUP = "group";

	// notification message attributes
	public String pushId;
	public String messageId;
	public String console;

	public String subject;
	public String body;
	public String iconUrl;
	public int iconResource;
	public int color;

	//서버에서 Custom 하려는 Data 저장 할 map 입니다.
	public Map<String, Object> metaMap;
	//서버에서 받은 string meta 값입니다. 확장 하려는 data 는 Request Meta 에 붙여 넣으시면 됩니다.
	public String metaString;

	// detail(expandable) body
	public String bigContentTitle;
	public String bigContentText;
	public String url;
	public String udid;
	public String npsn;
	public String token;
	public String svcId;
	public int platform;
	public String utc;
	public String countryCode;
	public String timestamp;
	public int noticeType;

	public boolean isForce;
	public String sound;

	public NXPNotificationStyleInfo styleInfo;
	public String pushSourceType;
	public String abGroup;

	//for video url type
	public NXPNotificationVideoUrlType videoUrlType;

	//for big picture image.
	public NXPNotificationBitmapImageInfo bigPictureImageInfo;
	public boolean isLocalPush;

	/**
	 * Null when the extension has no buttons array; otherwise it has one entry per object element
	 * of that array.
	 */
	public ArrayList<NXPNotificationButtonInfo> buttonInfoList;

	/**
	 * Neither constructor assigns it and it is not parcelled, so it holds "{}" unless a caller
	 * sets it.
	 */
	public String originalJsonstring = "{}";
	public String isForeground;
	public String group;

	public NXPNotificationMessage(Context context, Bundle bundle) {
		super();

		metaMap = new HashMap<>();

		// Boolean.parseBoolean gives false for a missing value and for anything except a
		// case-insensitive "true"; this flag then decides which keys the body and the push id come
		// from.
		isLocalPush = Boolean.parseBoolean(bundle.getString(KEY_IS_LOCAL_PUSH));

		// An empty Bundle cannot contain the sender key, so pushSourceType becomes "toy" for any
		// non-empty Bundle and stays null for an empty one.
		if(!bundle.isEmpty() || bundle.containsKey(KEY_SENDER)) {
			pushSourceType = KEY_TOY;
		}

		subject = bundle.getString(KEY_TITLE, EMPTY_STRING);
		// Local pushes read "message" and "notificationID", remote ones read "body" and "pushId";
		// a missing key gives the empty string.
		body = bundle.getString(isLocalPush ? KEY_MESSAGE : KEY_BODY, EMPTY_STRING);
		pushId = bundle.getString(isLocalPush ? KEY_NOTIFICATION_ID : KEY_PUSH_ID, EMPTY_STRING);
		messageId = bundle.getString(KEY_GOOGLE_MESSAGE_ID, EMPTY_STRING);

		// Kept as the raw string, and null when absent, because only this string is parcelled, not
		// metaMap.
		metaString = bundle.getString(KEY_META);

		if(NXStringUtil.isNotNull(metaString)) {
			try {
				JSONObject metaJson = new JSONObject(metaString);

				Iterator iterators = metaJson.keys();

				while(iterators.hasNext()){

					String key = (String)iterators.next();

					// Each key is copied separately, so a bad value skips only that key; meta JSON
					// that cannot be parsed at all is caught below and leaves metaMap empty.
					try{
						// Values keep their org.json types, such as Boolean, Integer or String,
						// which is why isForce below checks for a Boolean instance.
						Object value = metaJson.get(key);

						metaMap.put(key, value);
					}catch (JSONException e){
						e.printStackTrace();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Color and icon come from the application config, not from the payload.
		color = getNotificationColor();
		iconResource = getNotificationIconResource(context);

		// A JSON boolean is used as is; any other meta force value, such as the string "true",
		// counts as false.
		Object forceObject = metaMap.get(KEY_FORCE);
		isForce = (forceObject instanceof Boolean ? (Boolean) forceObject : false);

		console = bundle.getString(KEY_CONSOLE, EMPTY_STRING);

		// Starts as Normal so that a message with no usable extension, or with an unknown content
		// type, still has a style.
		styleInfo = new NXPNotificationStyleInfo(NXPNotificationStyleInfo.StyleType.Normal);

		String extension = bundle.getString(KEY_EXTENSION, EMPTY_STRING);
		if(NXStringUtil.isNotEmpty(extension)) {
			// Unescapes quotes before parsing: a payload such as {\"url\":\"x\"} becomes
			// {"url":"x"}.
			String transformed = extension.replace("\\\"", "\"");
			JsonObject jsonObj = NXJsonUtil.fromJsonString(transformed);
			// If parsing yields null, every extension-derived field keeps its default: null
			// strings, 0 for ints, and null videoUrlType, bigPictureImageInfo and buttonInfoList.
			if(jsonObj != null) {

				bigContentText = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_EXTENSION_BODY);
				bigContentTitle = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_EXTENSION_TITLE);
				url = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_URL);
				udid = NXJsonUtil.getStringFromJsonObject(jsonObj,KEY_UDID);
				npsn = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_NPSN);
				token= NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_TOKEN);
				svcId = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_SVC_ID);
				utc = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_UTC);
				countryCode = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_COUNTRY_CODE);
				timestamp = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_TIMESTAMP);
				noticeType = NXJsonUtil.getIntFromJsonObject(jsonObj, KEY_NOTICETYPE);
				iconUrl = NXJsonUtil.getStringFromJsonObject(jsonObj,KEY_ICON_URL);
				abGroup = NXJsonUtil.getStringFromJsonObject(jsonObj,KEY_AB_GORUP);
				platform = NXJsonUtil.getIntFromJsonObject(jsonObj, KEY_PLATFORM);
				sound = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_SOUND);

				int contentType = NXJsonUtil.getIntFromJsonObject(jsonObj, KEY_CONTENT_TYPE);
				// StyleType.of maps an unknown code to Normal, so 1 gives Image and 9 gives
				// Normal.
				if(NXPNotificationStyleInfo.StyleType.of(contentType) != null) {
					NXPNotificationStyleInfo.StyleType styleType = NXPNotificationStyleInfo.StyleType.of(contentType);
					styleInfo.styleType = styleType;
				}

				videoUrlType = NXPNotificationVideoUrlType.of(NXJsonUtil.getIntFromJsonObject(jsonObj, KEY_VIDEO_URL_TYPE));

				String thumbnailUrl = NXJsonUtil.getStringFromJsonObject(jsonObj, KEY_THUMBNAIL);

				// Created whenever the extension parses, even when it has no thumbnail.
				bigPictureImageInfo = new NXPNotificationBitmapImageInfo(thumbnailUrl);

				JsonElement buttonJsonElem = jsonObj.get(KEY_BUTTONS);

				if(buttonJsonElem != null && buttonJsonElem.isJsonArray()) {
					JsonArray buttonJsonArr = buttonJsonElem.getAsJsonArray();
					buttonInfoList = new ArrayList<>();

					for (int i = 0; i < buttonJsonArr.size(); i++) {
						// Non-object elements are skipped but i still advances, so for [obj, "x",
						// obj] the buttons get indices 0 and 2.
						if (!buttonJsonArr.get(i).isJsonObject()) continue;
						JsonObject buttonObj = buttonJsonArr.get(i).getAsJsonObject();
						buttonInfoList.add(new NXPNotificationButtonInfo(buttonObj, i));
					}
				}
			}
		}

		// Both have defaults when absent: isForeground becomes "0" and group becomes a fixed
		// default group name.
		isForeground = bundle.getString(KEY_FOREGROUND, "0");
		group = bundle.getString(KEY_FCM_GROUP, "notification.message.default.group");
	}

	private int getNotificationColor() {
		return NXPApplicationConfigManager.getInstance().getNotificationColor();
	}

	private int getNotificationIconResource(Context context) {
		int iconInApplicationConfig = NXPApplicationConfigManager.getInstance().getNotificationIconResource();

		// fall back to the application icon when none is configured
		if(iconInApplicationConfig <= 0) {
			iconInApplicationConfig = context.getApplicationInfo().icon;
		}

		return iconInApplicationConfig;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format, and the Parcel constructor reads the same
		// sequence. Any added or moved field must change in both places together, or every later
		// value lands in the wrong field.
		dest.writeInt(this.color);
		// Booleans go out as bytes, 1 for true and 0 for false; the reader treats any nonzero byte
		// as true.
		dest.writeByte((byte) (this.isForce ? 1 : 0));
		dest.writeByte((byte) (this.isLocalPush ? 1 : 0));
		dest.writeString(this.pushSourceType);
		dest.writeInt(this.iconResource);
		dest.writeString(this.body);
		dest.writeString(this.subject);
		dest.writeString(this.metaString);
		dest.writeString(this.pushId);
		dest.writeString(this.messageId);

		dest.writeString(this.bigContentText);
		dest.writeString(this.bigContentTitle);
		dest.writeString(this.url);
		dest.writeString(this.sound);
		dest.writeString(this.udid);
		dest.writeString(this.npsn);
		dest.writeString(this.token);
		dest.writeString(this.svcId);
		dest.writeInt(this.platform);
		dest.writeString(this.utc);
		dest.writeString(this.countryCode);
		dest.writeString(this.timestamp);
		dest.writeInt(this.noticeType);
		dest.writeString(this.iconUrl);
		dest.writeString(this.abGroup);

		dest.writeString(this.console);

		// Written as a Serializable, so a null videoUrlType, as left by a message without an
		// extension, comes back as null.
		dest.writeSerializable(this.videoUrlType);

		dest.writeParcelable(this.styleInfo, flags);
		dest.writeParcelable(this.bigPictureImageInfo, flags);

		// A null buttonInfoList is written as such and read back as null by createTypedArrayList.
		dest.writeTypedList(this.buttonInfoList);
		dest.writeString(this.isForeground);
		dest.writeString(this.group);
	}

	protected NXPNotificationMessage(Parcel in) {
		// metaMap is not in the Parcel, so a restored message starts with an empty map even though
		// metaString is restored.
		this.metaMap = new HashMap<>();
		this.color = in.readInt();
		this.isForce = in.readByte() != 0;
		this.isLocalPush = in.readByte() != 0;
		this.pushSourceType = in.readString();
		this.iconResource = in.readInt();
		this.body = in.readString();
		this.subject = in.readString();
		this.metaString = in.readString();
		this.pushId =  in.readString();
		this.messageId = in.readString();

		this.bigContentText = in.readString();
		this.bigContentTitle = in.readString();
		this.url = in.readString();
		this.sound = in.readString();
		this.udid = in.readString();
		this.npsn = in.readString();
		this.token = in.readString();
		this.svcId = in.readString();
		this.platform = in.readInt();
		this.utc = in.readString();
		this.countryCode = in.readString();
		this.timestamp = in.readString();
		this.noticeType = in.readInt();
		this.iconUrl = in.readString();
		this.abGroup = in.readString();

		this.console = in.readString();

		this.videoUrlType = (NXPNotificationVideoUrlType) in.readSerializable();

		// Each nested read has its own fallback: a Normal style, an empty image url or an empty
		// button list. One unreadable nested object does not abort the whole message.
		try {
			this.styleInfo = in.readParcelable(NXPNotificationStyleInfo.class.getClassLoader());
		} catch (Exception e) {
			ToyLog.e("Exception from create from parcel. exception : " + e);
			this.styleInfo = new NXPNotificationStyleInfo(0);
		}

		try {
			this.bigPictureImageInfo = in.readParcelable(NXPNotificationBitmapImageInfo.class.getClassLoader());
		} catch (Exception e) {
			ToyLog.e("Exception from create from parcel. exception : " + e);
			this.bigPictureImageInfo = new NXPNotificationBitmapImageInfo("");
		}

		try {
			this.buttonInfoList = in.createTypedArrayList(NXPNotificationButtonInfo.CREATOR);
		} catch (Exception e) {
			ToyLog.e("Exception from create from parcel. exception : " + e);
			this.buttonInfoList = new ArrayList<>();
		}

		this.isForeground = in.readString();
		this.group = in.readString();
	}

	public static final Creator<NXPNotificationMessage> CREATOR = new Creator<NXPNotificationMessage>() {
		@Override
		public NXPNotificationMessage createFromParcel(Parcel source) {
			return new NXPNotificationMessage(source);
		}

		@Override
		public NXPNotificationMessage[] newArray(int size) {
			return new NXPNotificationMessage[size];
		}
	};

	/**
	 * The video source kind read from the extension's videoUrlType code.
	 */
	public enum NXPNotificationVideoUrlType{
		Youtube(0),
		Normal(1)
		;

		NXPNotificationVideoUrlType(int type) {
			this.type = type;
		}

		private final int type;

		public int getType() {
			return type;
		}

		/**
		 * Unknown codes fall back to Normal, so 0 gives Youtube and 5 gives Normal; the method
		 * never returns null.
		 */
		public static NXPNotificationVideoUrlType of(int value){

			for(NXPNotificationVideoUrlType urlType : values()){
				if(urlType.getType() == value){
					return urlType;
				}
			}
			return Normal;
		}

	}

}
