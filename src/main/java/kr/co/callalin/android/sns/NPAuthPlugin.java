/*
 * Base for social sign-in plugins. Subclasses implement login, logout, token, user-info and friend
 * calls, which report back through listener callbacks. The base holds shared string keys, result
 * codes and gender values for those results. It also adds getFriendsAll, which keeps calling the
 * subclass's paged getFriends until no page remains. Each plugin lazily opens one encrypted
 * preferences file for session data.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NPTEncryptedSharedPreferences;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

public abstract class NPAuthPlugin {
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_ACCESSTOKEN = "KEY_ACCESSTOKEN";
    public static final String KEY_SECRETTOKEN = "KEY_SECRETTOKEN";
    public static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_NAME = "KEY_PERSON_NAME";
    public static final String KEY_FIRSTNAME = "KEY_FIRSTNAME";
    public static final String KEY_MIDDLENAME = "KEY_MIDDLENAME";
    public static final String KEY_LASTNAME = "KEY_LASTNAME";
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_GENDER = "KEY_GENDER";
    public static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";
    public static final String KEY_FRIENDS_JSON = "KEY_FRIENDS_JSON";
    public static final String KEY_FRIENDS_IDS_JSON = "KEY_FRIENDS_IDS_JSON";
    public static final String KEY_ACCOUNTNAME = "KEY_ACCOUNTNAME";

    public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";
    public static final String KEY_AGERANGE_MIN = "KEY_AGERANGE_MIN";
    public static final String KEY_AGERANGE_MAX = "KEY_AGERANGE_MAX";



    public static final String KEY_POST_ID = "KEY_POST_ID";
    public static final String KEY_SNS_NAME = "KEY_SNS_NAME";

    public static final String KEY_TOY_RESULT ="toyresult";


    public static final String KEY_PLAYER_SCORE = "KEY_PLAYER_SCORE";
    public static final String KEY_PLAYER_STATS = "KEY_PLAYER_STATS";

    public static final String KEY_ACH_ID = "KEY_ACH_ID";
    public static final String KEY_ACH_NAME = "KEY_ACH_NAME";
    public static final String KEY_ACH_STATE = "KEY_ACH_STATE";
    public static final String KEY_ACH_TYPE = "KEY_ACH_TYPE";
    public static final String KEY_ACH_CUR_STEP = "KEY_ACH_CUR_STEP";
    public static final String KEY_ACH_TOTAL_STEP = "KEY_ACH_TOTAL_STEP";
    public static final String KEY_ACH_LIST = "KEY_ACH_LIST";

    public static final String KEY_HAS_NEXT = "KEY_HAS_NEXT";

    public static final String KEY_LEGACY_AUTH_INFO = "legacy_auth_info_for_email_and_arena";

    /**
     * Plugin result codes are consecutive values, separate from the NXToyErrorCode codes used in
     * getFriendsAll.
     */
    public static final int CODE_NOT_SUPPORT = 90200;
    public static final int CODE_USER_CANCEL = 90201;
    public static final int CODE_UNKNOWN_ERROR = 90202;
    public static final int CODE_INVITE_FAIL = 90203;

    /**
     * Gender values run from 0 to 3, with GENDER_NONE as the last.
     */
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_OTHER = 2;
    public static final int GENDER_NONE = 3;
    public static final String KEY_FB_BIZ_TOKEN = "KEY_FB_BIZ_TOKEN";

    protected Context applicationContext;
    /**
     * Stored by setExtraData; the base class never reads it, so its meaning is up to each
     * subclass.
     */
    protected String extraData;

    public NPAuthPlugin(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public abstract void getAccessToken(final Context context, final NPAuthListener listener);

    public abstract String getServiceName();

    public abstract int getProviderCode();

    public abstract void login(Activity activity, final NPAuthListener listener);

    public abstract void logout(final Context context, final NPAuthListener listener);

    public abstract void isConnect(final Context context, final NPAuthListener listener);

    public abstract void getUserInfo(final Context context, final NPAuthListener listener);

    public abstract void getFriends(final Context context, boolean includeMe, final NPAuthFriendsListener listener);

    public abstract boolean isConnected();

    /**
     * Defaults to true; a subclass overrides this to opt out.
     */
    public boolean needToLinkMemIdToNpsn(){
        return true;
    }

    /**
     * Collects every friend page into one list. The first request passes false as the second
     * argument. Each later page is requested with true, reusing this same anonymous listener, so
     * all pages add to the shared userList.
     */
    public void getFriendsAll(final Context context, final NPAuthFriendsListener listener) {
        final List<NPAuthUser> userList = new ArrayList<>();
        final int CODE_SUCCESS = NXToyErrorCode.SUCCESS.getCode();

        getFriends(context, false, new NPAuthFriendsListener() {
            @Override
            public void onResult(int code, @Nullable String message, boolean isNext, @Nullable List<NPAuthUser> userListEach) {
                // Any failing page ends the whole call with that code and a null list, and pages
                // gathered so far are discarded.
                if (code != CODE_SUCCESS) {
                    listener.onResult(code, message, false, null);
                } else {
                    // A null or empty page adds nothing, but paging still follows isNext.
                    if (userListEach != null && !userListEach.isEmpty()) {
                        userList.addAll(userListEach);
                    }
                    if (isNext) {
                        getFriends(context, true, this);
                    } else {
                        // Exactly one success callback is made, with an empty message. Example:
                        // pages of 3 and 2 users with isNext true then false give one callback
                        // with 5 users.
                        listener.onResult(CODE_SUCCESS, "", false, userList);
                    }
                }
            }
        });
    }

    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    /**
     * Cached per plugin instance but created under a class-wide lock, so concurrent first calls
     * from any plugins are serialized.
     */
    private SharedPreferences pref;

    protected SharedPreferences getPref() {
        // Double-checked so the lock is taken only while the preferences are still unset. Every
        // plugin opens the same file name, "encryptedSessionPref".
        if (pref == null) {
            synchronized (NPAuthPlugin.class) {
                if (pref == null) {
                    pref = new NPTEncryptedSharedPreferences(applicationContext, "encryptedSessionPref");
                }
            }
        }
        return pref;
    }

    /**
     * Each call returns a new editor on the same preferences; changes take effect only once the
     * caller applies or commits it.
     */
    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    /**
     * Upper bound on friends, 100 by default. It drops to 10 when the app's package name equals
     * the sample package string.
     */
    protected int getFriendLimitCount(){
        int limitCount = 100;

        if ("com.callalin.platform.sdk.sample".equals(applicationContext.getPackageName())) {
            limitCount = 10;
        }
        return limitCount;
    }
}
