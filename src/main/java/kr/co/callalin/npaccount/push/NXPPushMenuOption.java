/*
 * Mutable holder of five label strings and the exact-alarm switch, written to and read back from a
 * Parcel in a fixed order.
 */
package kr.co.callalin.npaccount.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Labels and switches of the push settings menu. Parcelable so it can travel through a dialog's
 * arguments; unset labels stay null so the dialog falls back to its localized defaults.
 */
public class NXPPushMenuOption implements Parcelable {
    private String title;
    private String pushLabelName;
    private String smsLabelName;
    private String nightPushLabelName;
    private String emailLabelName;
    private boolean useExactAlarm;

    public NXPPushMenuOption() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: title, push, SMS, night
     * push, e-mail, then the flag. Changing one method without the other shifts every later value.
     */
    protected NXPPushMenuOption(Parcel in) {
        title = in.readString();
        pushLabelName = in.readString();
        smsLabelName = in.readString();
        nightPushLabelName = in.readString();
        emailLabelName = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        useExactAlarm = in.readByte() != 0;
    }

    /**
     * The platform calls CREATOR to rebuild the object, for example when a dialog reads it back
     * from its arguments.
     */
    public static final Creator<NXPPushMenuOption> CREATOR = new Creator<NXPPushMenuOption>() {
        @Override
        public NXPPushMenuOption createFromParcel(Parcel in) {
            return new NXPPushMenuOption(in);
        }

        @Override
        public NXPPushMenuOption[] newArray(int size) {
            return new NXPPushMenuOption[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset labels come back as null after the round trip.
        dest.writeString(title);
        dest.writeString(pushLabelName);
        dest.writeString(smsLabelName);
        dest.writeString(nightPushLabelName);
        dest.writeString(emailLabelName);
        dest.writeByte((byte) (useExactAlarm ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getPushLabelName() { return pushLabelName; }
    public void setPushLabelName(String pushLabelName) { this.pushLabelName = pushLabelName; }

    public String getSmsLabelName() { return smsLabelName; }
    public void setSmsLabelName(String smsLabelName) { this.smsLabelName = smsLabelName; }

    public String getNightPushLabelName() { return nightPushLabelName; }
    public void setNightPushLabelName(String nightPushLabelName) { this.nightPushLabelName = nightPushLabelName; }

    public String getEmailLabelName() { return emailLabelName; }
    public void setEmailLabelName(String emailLabelName) { this.emailLabelName = emailLabelName; }

    public boolean getUseExactAlarm() { return useExactAlarm; }
    public void setUseExactAlarm(boolean useExactAlarm) { this.useExactAlarm = useExactAlarm; }
}
