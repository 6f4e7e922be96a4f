/*
 * Persists SDK settings through one lazily created singleton that wraps a SharedPreferences handle
 * set by initialize. Every accessor goes through private helpers that return the caller's default,
 * or do nothing, while that handle is null. Writes use apply: the value is visible in memory at
 * once and written to disk in the background. Keys are fixed names, or a prefix plus a user id,
 * banner number, group code or identifier, which removePhoneNumberFlag relies on to find per-user
 * entries. JSON values are parsed with NXJsonUtil and fall back to empty collections.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core.util.NXStringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's common settings, kept in one private SharedPreferences file: device identifiers, the
 * locale and country in use, the service configuration the server sent at initialization, and
 * small per-user flags. initialize must run first (NXPApplicationManager does it when the
 * application starts); before that, getters return their defaults and setters are dropped.
 */
public class NXToyCommonPreferenceController {
    /**
     * Renaming the file starts from an empty store, so initialize creates new device identifiers.
     */
    private static final String PREF_NAME = "NXToyCommonPreferences";

    /**
     * These strings are the stored names, and changing one loses the value saved under the old
     * name.
     */
    private static final String KEY_UUID = "uuid";
    private static final String KEY_UUID2 = "uuid2";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_INITIAL_COUNTRY = "initialCountry";
    private static final String KEY_INIT_COUNTRY_FLAG = "initCountryFlag";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_ADVERTISING_ID = "advertisingId";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_SERVICE_CLIENT_ID = "serviceClientId";
    private static final String KEY_SERVICE_TITLE = "serviceTitle";
    private static final String KEY_TERMS_API_VER = "termsApiVer";
    private static final String KEY_POLICY_API_VER = "policyApiVer";
    private static final String KEY_LOGIN_UI_TYPE = "loginUIType";
    private static final String KEY_NK_MEMBER_ACCESS_CODE = "nkMemberAccessCode";
    private static final String KEY_NXK_ATL = "nxkATL";
    private static final String KEY_EVE_DOMAIN = "eveDomain";
    private static final String KEY_EVE_GAPI = "eveGApi";
    private static final String KEY_USE_MEMBERSHIPS = "useMemberships";
    private static final String KEY_OPTION_USE_MEMBERSHIPS = "optionUseMemberships";
    private static final String KEY_USE_BAN_DIALOG = "useBanDialog";
    private static final String KEY_USE_GAMANIA = "useGamania";
    private static final String KEY_USE_GB_ARENA = "useGbArena";
    private static final String KEY_USE_GB_JPPC = "useGbJppc";
    private static final String KEY_USE_GB_KRPC = "useGbKrpc";
    private static final String KEY_USE_GB_NPSN = "useGbNpsn";
    private static final String KEY_USE_PLAY_NOW = "usePlayNow";
    private static final String KEY_USE_TPA = "useTPA";
    private static final String KEY_USE_ARENA_CS_BY_REGION = "useArenaCSByRegion";
    private static final String KEY_USER_ARENA_REGION = "userArenaRegion";
    private static final String KEY_USE_NEXON_CI = "useNexonCI";
    private static final String KEY_USE_NGSM = "useNgsm";
    private static final String KEY_GOOGLE_SIGN_IN_INSTEAD_OF_GCID_LOGIN = "googleSignInInsteadOfGcidLogin";
    private static final String KEY_KAKAO_OPTIONS = "kakaoOptions";
    private static final String KEY_LAST_LOGIN_TYPE = "lastLoginType";
    private static final String KEY_LAST_ACCESS_COMMUNITY_ID = "lastAccessCommunityId";
    private static final String KEY_REGION_CHANGE_ALERT_SHOWN = "regionChangeAlertShown";
    private static final String KEY_USER_INTERFACE_STYLE = "userInterfaceStyle";
    private static final String KEY_USER_INTERFACE_STYLE_CHANGED_BY_API = "userInterfaceStyleChangedByAPI";
    private static final String KEY_REQUESTED_PERMISSIONS = "requestedPermissions";
    private static final String KEY_EXACT_ALARM_CHECKED = "exactAlarmChecked";
    private static final String KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES = "pushRegistrationConditionalValues";
    private static final String KEY_CACHE_ENTER_TOY_RESULT = "cacheEnterToyResult";
    private static final String KEY_ENDING_BANNER = "endingBanner";
    private static final String KEY_IS_INITIALIZED_HAS_PHONE_NUMBER_FLAG = "isInitializedHasPhoneNumberFlag";
    /**
     * A full key is the prefix plus an argument; for example, user id "123" gives
     * "phoneNumberFlag_123".
     */
    private static final String PREFIX_PHONE_NUMBER_FLAG = "phoneNumberFlag_";
    private static final String PREFIX_PURCHASE_HISTORIES = "purchaseHistories_";
    private static final String PREFIX_NOT_SHOW_DATE_FOR_BANNER = "notShowDateForBanner_";
    private static final String PREFIX_NOT_SHOW_DATE_FOR_SHOW_TODAY = "notShowDateForShowToday_";
    private static final String PREFIX_CACHED_RESPONSE = "cachedResponse_";

    /**
     * Value of getOs: the servers' code for Android.
     */
    private static final String OS_TYPE = "A";

    /**
     * Holder idiom: the JVM creates the instance once, the first time getInstance reads it,
     * without locking in this code.
     */
    private static class Singleton {
        private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();
    }

    public static NXToyCommonPreferenceController getInstance() {
        return Singleton.instance;
    }

    /**
     * Null until initialize; each helper checks it before reading or writing.
     */
    private SharedPreferences preference;
    /**
     * 0 until initialize reads the app version.
     */
    private int appVersionCode;
    /**
     * Also set at construction, so getDeviceModel has a value before initialize; carrierName stays
     * "" until then.
     */
    private String deviceModel = Build.MODEL;
    private String carrierName = "";

    private NXToyCommonPreferenceController() {
    }

    /**
     * Opens the preference file, reads what comes from the device (app version, model, carrier)
     * and creates the two device identifiers the first time.
     */
    public void initialize(@NonNull Context context) {
        // The handle must be set first, because the identifier checks below read through it;
        // calling initialize again reopens the same file and keeps existing identifiers.
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        appVersionCode = NXPackageUtil.getAppVersionCode(context);
        deviceModel = Build.MODEL;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both give "".
        carrierName = telephonyManager == null || telephonyManager.getNetworkOperatorName() == null
                ? "" : telephonyManager.getNetworkOperatorName();

        // Each identifier is created only when NXStringUtil.isNull judges the stored value null,
        // so it stays the same across launches for as long as the file holds it.
        if (NXStringUtil.isNull(getString(KEY_UUID, null))) {
            putString(KEY_UUID, UUID.randomUUID().toString());
        }
        if (NXStringUtil.isNull(getString(KEY_UUID2, null))) {
            putString(KEY_UUID2, UUID.randomUUID().toString());
        }
    }

    @Nullable
    public SharedPreferences getPreference() {
        return preference;
    }

    // ---------------------------------------------------------------------------------------------
    // storage helpers
    // ---------------------------------------------------------------------------------------------

    private String getString(String key, String defaultValue) {
        // Before initialize the caller's default comes back; for example, getTermsApiVer gives 1
        // and getLastLoginType gives 0.
        return preference == null ? defaultValue : preference.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        if (preference != null) {
            // apply gives no result, so a failed disk write goes unreported to the caller.
            preference.edit().putString(key, value).apply();
        }
    }

    private int getInt(String key, int defaultValue) {
        return preference == null ? defaultValue : preference.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        if (preference != null) {
            preference.edit().putInt(key, value).apply();
        }
    }

    private long getLong(String key, long defaultValue) {
        return preference == null ? defaultValue : preference.getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        if (preference != null) {
            preference.edit().putLong(key, value).apply();
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preference == null ? defaultValue : preference.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        if (preference != null) {
            preference.edit().putBoolean(key, value).apply();
        }
    }

    private void remove(String key) {
        if (preference != null) {
            preference.edit().remove(key).apply();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // device
    // ---------------------------------------------------------------------------------------------

    public String getUUID() {
        return getString(KEY_UUID, "");
    }

    public String getUUID2() {
        return getString(KEY_UUID2, "");
    }

    public String getUuid2() {
        return getUUID2();
    }

    /**
     * A constant that no stored value changes.
     */
    public String getOs() {
        return OS_TYPE;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getAppId() {
        return getString(KEY_APP_ID, "");
    }

    public void setAppId(String appId) {
        putString(KEY_APP_ID, appId);
    }

    /**
     * Never null: "" until an advertising id was fetched.
     */
    @NonNull
    public String getAdvertisingId() {
        String advertisingId = getString(KEY_ADVERTISING_ID, "");
        return advertisingId == null ? "" : advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        putString(KEY_ADVERTISING_ID, advertisingId);
    }

    public String getMCC() {
        return getString(KEY_MCC, "");
    }

    public void setMCC(String mcc) {
        putString(KEY_MCC, mcc);
    }

    public String getMNC() {
        return getString(KEY_MNC, "");
    }

    public void setMNC(String mnc) {
        putString(KEY_MNC, mnc);
    }

    // ---------------------------------------------------------------------------------------------
    // locale and country
    // ---------------------------------------------------------------------------------------------

    /**
     * The locale set through the SDK, e.g. "ko_KR"; until one is set, the device locale mapped to
     * a supported one.
     */
    public String getLocale() {
        // When NXStringUtil.isNull judges the stored value null, the device default is used:
        // device locale "ko_KR" maps to KO_KR, which returns "ko_KR". A device locale with no
        // constant maps to ETC.
        String locale = getString(KEY_LOCALE, null);
        if (NXStringUtil.isNull(locale)) {
            return NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode();
        }
        return locale;
    }

    public void setLocale(String locale) {
        putString(KEY_LOCALE, locale);
    }

    /**
     * The country set through the SDK or by the server, e.g. "KR"; until one is set, the device
     * country.
     */
    public String getCountry() {
        String country = getString(KEY_COUNTRY, null);
        if (NXStringUtil.isNull(country)) {
            // Same fallback for the country: device country "KR" maps to Korea, which returns
            // "KR".
            return NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode();
        }
        return country;
    }

    public void setCountry(String country) {
        putString(KEY_COUNTRY, country);
    }

    public String getInitialCountry() {
        return getString(KEY_INITIAL_COUNTRY, "");
    }

    public void setInitialCountry(String country) {
        putString(KEY_INITIAL_COUNTRY, country);
    }

    public String getInitCountryFlag() {
        return getString(KEY_INIT_COUNTRY_FLAG, "");
    }

    public void setInitCountryFlag(String country) {
        putString(KEY_INIT_COUNTRY_FLAG, country);
    }

    // ---------------------------------------------------------------------------------------------
    // service configuration (from the server's initialization answer)
    // ---------------------------------------------------------------------------------------------

    public String getServiceClientId() {
        return getString(KEY_SERVICE_CLIENT_ID, "");
    }

    public void setServiceClientId(String clientId) {
        putString(KEY_SERVICE_CLIENT_ID, clientId);
    }

    public String getServiceTitle() {
        return getString(KEY_SERVICE_TITLE, "");
    }

    public void setServiceTitle(String title) {
        putString(KEY_SERVICE_TITLE, title);
    }

    public int getTermsApiVer() {
        // Version 1 when the server never sent one or before initialize.
        return getInt(KEY_TERMS_API_VER, 1);
    }

    public void setTermsApiVer(int termsApiVer) {
        putInt(KEY_TERMS_API_VER, termsApiVer);
    }

    public int getPolicyApiVer() {
        return getInt(KEY_POLICY_API_VER, 1);
    }

    public void setPolicyApiVer(int policyApiVer) {
        putInt(KEY_POLICY_API_VER, policyApiVer);
    }

    public void setLoginUIType(String loginUIType) {
        putString(KEY_LOGIN_UI_TYPE, loginUIType);
    }

    public String getNkMemberAccessCode() {
        return getString(KEY_NK_MEMBER_ACCESS_CODE, "");
    }

    public void setNkMemberAccessCode(String nkMemberAccessCode) {
        putString(KEY_NK_MEMBER_ACCESS_CODE, nkMemberAccessCode);
    }

    public String getNxkATL() {
        return getString(KEY_NXK_ATL, "");
    }

    public void setNxkATL(String nxkATL) {
        putString(KEY_NXK_ATL, nxkATL);
    }

    public String getEveDomain() {
        return getString(KEY_EVE_DOMAIN, "");
    }

    public void setEveDomain(String eveDomain) {
        putString(KEY_EVE_DOMAIN, eveDomain);
    }

    public String getEveGApi() {
        return getString(KEY_EVE_GAPI, "");
    }

    public void setEveGApi(String eveGApi) {
        putString(KEY_EVE_GAPI, eveGApi);
    }

    /**
     * The login types the service offers, as a JSON list of login type numbers.
     */
    public void setUseMemberships(String useMembershipsJson) {
        putString(KEY_USE_MEMBERSHIPS, useMembershipsJson);
    }

    /**
     * The login types the game set in its options (NPOptionManager), else those of
     * setUseMemberships; empty when none were stored or they do not parse.
     */
    @NonNull
    public List<Integer> getDefaultLoginTypeList() {
        // The game's own list wins whenever it parses to a non-empty list. For example, options
        // "[]" and service "[1,2]" give [1, 2], while options "[3]" gives [3].
        List<Integer> optionList = toLoginTypeList(getString(KEY_OPTION_USE_MEMBERSHIPS, null));
        return optionList.isEmpty() ? toLoginTypeList(getString(KEY_USE_MEMBERSHIPS, null)) : optionList;
    }

    @NonNull
    private static List<Integer> toLoginTypeList(String json) {
        if (NXStringUtil.isNull(json)) {
            return new ArrayList<>();
        }
        try {
            // The TypeToken keeps the generic type at run time, so Gson builds a list of Integer
            // from the JSON array.
            Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
            List<Integer> list = NXJsonUtil.fromObject(json, listType);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public String getOptionUseMemberships() {
        return getString(KEY_OPTION_USE_MEMBERSHIPS, "");
    }

    public void setOptionUseMemberships(String optionUseMemberships) {
        putString(KEY_OPTION_USE_MEMBERSHIPS, optionUseMemberships);
    }

    public boolean useBanDialog() {
        return getBoolean(KEY_USE_BAN_DIALOG, false);
    }

    public void setUseBanDialog(boolean useBanDialog) {
        putBoolean(KEY_USE_BAN_DIALOG, useBanDialog);
    }

    public void setUseGamania(boolean useGamania) {
        putBoolean(KEY_USE_GAMANIA, useGamania);
    }

    public void setUseGbArena(boolean useGbArena) {
        putBoolean(KEY_USE_GB_ARENA, useGbArena);
    }

    /**
     * True when the service runs on the global arena account environment.
     */
    public boolean isAvailableGbArenaEnvironment() {
        // Reads the key that setUseGbArena writes, false by default.
        return getBoolean(KEY_USE_GB_ARENA, false);
    }

    public void setUseGbJppc(boolean useGbJppc) {
        putBoolean(KEY_USE_GB_JPPC, useGbJppc);
    }

    public boolean getUseGbKrpc() {
        return getBoolean(KEY_USE_GB_KRPC, false);
    }

    public void setUseGbKrpc(boolean useGbKrpc) {
        putBoolean(KEY_USE_GB_KRPC, useGbKrpc);
    }

    /**
     * True when the service runs on the Korean account (KRPC) environment.
     */
    public boolean isAvailableGbKrpcEnvironment() {
        // Returns the same stored flag as getUseGbKrpc.
        return getUseGbKrpc();
    }

    public void setUseGbNpsn(boolean useGbNpsn) {
        putBoolean(KEY_USE_GB_NPSN, useGbNpsn);
    }

    public void setUsePlayNow(boolean usePlayNow) {
        putBoolean(KEY_USE_PLAY_NOW, usePlayNow);
    }

    public boolean useTPA() {
        return getBoolean(KEY_USE_TPA, false);
    }

    public void setUseTPA(boolean useTPA) {
        putBoolean(KEY_USE_TPA, useTPA);
    }

    public boolean getUseArenaCSByRegion() {
        return getBoolean(KEY_USE_ARENA_CS_BY_REGION, false);
    }

    public void setUseArenaCSByRegion(boolean useArenaCSByRegion) {
        putBoolean(KEY_USE_ARENA_CS_BY_REGION, useArenaCSByRegion);
    }

    public int getUserArenaRegion() {
        // 0 when no region was stored.
        return getInt(KEY_USER_ARENA_REGION, 0);
    }

    public void setUserArenaRegion(int userArenaRegion) {
        putInt(KEY_USER_ARENA_REGION, userArenaRegion);
    }

    // ---------------------------------------------------------------------------------------------
    // options set by the game (NPOptions: -1 not initialized, 0 disabled, 1 enabled)
    // ---------------------------------------------------------------------------------------------

    public int getUseNexonCI() {
        return getInt(KEY_USE_NEXON_CI, -1);
    }

    public void setUseNexonCI(int useNexonCI) {
        putInt(KEY_USE_NEXON_CI, useNexonCI);
    }

    public int getUseNgsm() {
        return getInt(KEY_USE_NGSM, -1);
    }

    public void setUseNgsm(int useNgsm) {
        putInt(KEY_USE_NGSM, useNgsm);
    }

    public int getGoogleSignInInsteadOfGcidLogin() {
        return getInt(KEY_GOOGLE_SIGN_IN_INSTEAD_OF_GCID_LOGIN, -1);
    }

    public void setGoogleSignInInsteadOfGcidLogin(int value) {
        putInt(KEY_GOOGLE_SIGN_IN_INSTEAD_OF_GCID_LOGIN, value);
    }

    public String getKakaoOptions() {
        return getString(KEY_KAKAO_OPTIONS, "");
    }

    public void setKakaoOptions(String kakaoOptions) {
        putString(KEY_KAKAO_OPTIONS, kakaoOptions);
    }

    // ---------------------------------------------------------------------------------------------
    // user state
    // ---------------------------------------------------------------------------------------------

    public int getLastLoginType() {
        return getInt(KEY_LAST_LOGIN_TYPE, 0);
    }

    public void setLastLoginType(int loginType) {
        putInt(KEY_LAST_LOGIN_TYPE, loginType);
    }

    /**
     * 0 when no community was visited yet.
     */
    public long getLastAccessCommunityId() {
        return getLong(KEY_LAST_ACCESS_COMMUNITY_ID, 0L);
    }

    public void setLastAccessCommunityId(long communityId) {
        putLong(KEY_LAST_ACCESS_COMMUNITY_ID, communityId);
    }

    public void removeLastAccessCommunityId() {
        remove(KEY_LAST_ACCESS_COMMUNITY_ID);
    }

    public boolean isRegionChangeAlertShown() {
        return getBoolean(KEY_REGION_CHANGE_ALERT_SHOWN, false);
    }

    public void setRegionChangeAlertShown() {
        putBoolean(KEY_REGION_CHANGE_ALERT_SHOWN, true);
    }

    public void removeRegionChangeAlertShown() {
        remove(KEY_REGION_CHANGE_ALERT_SHOWN);
    }

    public int getUserInterfaceStyle() {
        return getInt(KEY_USER_INTERFACE_STYLE, 0);
    }

    public void setUserInterfaceStyle(int userInterfaceStyle) {
        putInt(KEY_USER_INTERFACE_STYLE, userInterfaceStyle);
    }

    public boolean isUserInterfaceStyleChangedByAPI() {
        return getBoolean(KEY_USER_INTERFACE_STYLE_CHANGED_BY_API, false);
    }

    public void setUserInterfaceStyleChangedByAPI(boolean changed) {
        putBoolean(KEY_USER_INTERFACE_STYLE_CHANGED_BY_API, changed);
    }

    /**
     * True until the permission was passed to saveRequestedPermissions once.
     */
    public boolean isFirstTimeAskingPermission(String permission) {
        if (preference == null) {
            return true;
        }
        // No stored set means nothing was asked yet; without a preference file, every permission
        // counts as asked for the first time.
        Set<String> requested = preference.getStringSet(KEY_REQUESTED_PERMISSIONS, null);
        return requested == null || !requested.contains(permission);
    }

    public void saveRequestedPermissions(String[] permissions) {
        // Before initialize, or with a null array, nothing is recorded.
        if (preference == null || permissions == null) {
            return;
        }
        // The stored set is copied before adding, because SharedPreferences forbids changing the
        // set it returns; the copy is written as the new value.
        Set<String> requested = new HashSet<>(preference.getStringSet(KEY_REQUESTED_PERMISSIONS, new HashSet<>()));
        requested.addAll(Arrays.asList(permissions));
        preference.edit().putStringSet(KEY_REQUESTED_PERMISSIONS, requested).apply();
    }

    public boolean getExactAlarmChecked() {
        return getBoolean(KEY_EXACT_ALARM_CHECKED, false);
    }

    public void setExactAlarmChecked(boolean checked) {
        putBoolean(KEY_EXACT_ALARM_CHECKED, checked);
    }

    public boolean hasPhoneNumberFlag(String userId) {
        return getBoolean(PREFIX_PHONE_NUMBER_FLAG + userId, false);
    }

    public void setPhoneNumberFlag(String userId, boolean hasPhoneNumber) {
        putBoolean(PREFIX_PHONE_NUMBER_FLAG + userId, hasPhoneNumber);
    }

    /**
     * Drops the phone-number flags of every user.
     */
    public void removePhoneNumberFlag() {
        if (preference == null) {
            return;
        }
        SharedPreferences.Editor editor = preference.edit();
        // Reads every stored key and queues the removals in one editor that is applied once; for
        // example, phoneNumberFlag_123 and phoneNumberFlag_456 both go.
        for (String key : preference.getAll().keySet()) {
            if (key.startsWith(PREFIX_PHONE_NUMBER_FLAG)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public boolean getIsInitializedHasPhoneNumberFlag() {
        return getBoolean(KEY_IS_INITIALIZED_HAS_PHONE_NUMBER_FLAG, false);
    }

    public void setIsInitializedHasPhoneNumberFlag() {
        putBoolean(KEY_IS_INITIALIZED_HAS_PHONE_NUMBER_FLAG, true);
    }

    /**
     * Number of purchases known for the user; 0 when none were stored.
     */
    public int getPurchaseHistories(String userId) {
        // Key is purchaseHistories_ plus the user id; for example, user "123" reads
        // purchaseHistories_123.
        return getInt(PREFIX_PURCHASE_HISTORIES + userId, 0);
    }

    public void setPurchaseHistories(String userId, int count) {
        putInt(PREFIX_PURCHASE_HISTORIES + userId, count);
    }

    /**
     * The date (text) until which the banner is not shown again; "" when none is stored.
     */
    public String getNotShowDateForBanner(int bannerSn) {
        // Key is the prefix plus the banner number; for example, 42 gives notShowDateForBanner_42.
        return getString(PREFIX_NOT_SHOW_DATE_FOR_BANNER + bannerSn, "");
    }

    public void setNotShowDateForBanner(int bannerSn, String dateToNotShow) {
        putString(PREFIX_NOT_SHOW_DATE_FOR_BANNER + bannerSn, dateToNotShow);
    }

    public String getNotShowDateForShowToday(String groupCode) {
        // Key is notShowDateForShowToday_ plus the group code; "" when none is stored.
        return getString(PREFIX_NOT_SHOW_DATE_FOR_SHOW_TODAY + groupCode, "");
    }

    public void setNotShowDateForShowToday(String groupCode, String date) {
        putString(PREFIX_NOT_SHOW_DATE_FOR_SHOW_TODAY + groupCode, date);
    }

    /**
     * The values the last push registration was made with; empty when there was none.
     */
    @NonNull
    public Map<String, String> getPushRegistrationConditionalValues() {
        String json = getString(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES, null);
        // Missing or malformed JSON gives an empty map, the same way toLoginTypeList handles
        // lists.
        if (NXStringUtil.isNull(json)) {
            return new HashMap<>();
        }
        try {
            Type mapType = new TypeToken<HashMap<String, String>>() {}.getType();
            Map<String, String> values = NXJsonUtil.fromObject(json, mapType);
            return values == null ? new HashMap<>() : values;
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    public void setPushRegistrationConditionalValues(Map<String, String> values) {
        // Stored as the JSON text of the map, which the getter above parses back.
        putString(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES, NXJsonUtil.toJsonString(values));
    }

    public void removePushRegistrationConditionalValues() {
        remove(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES);
    }

    // ---------------------------------------------------------------------------------------------
    // caches
    // ---------------------------------------------------------------------------------------------

    public String getCacheEnterToyResultJsonString() {
        return getString(KEY_CACHE_ENTER_TOY_RESULT, "");
    }

    public void setCacheEnterToyResultJsonString(String json) {
        putString(KEY_CACHE_ENTER_TOY_RESULT, json);
    }

    public void removeCacheEnterToyResultJsonString() {
        remove(KEY_CACHE_ENTER_TOY_RESULT);
    }

    public String getCachedResponse(String identifier) {
        // Key is cachedResponse_ plus the identifier; removeCacheResponse drops the same key and
        // setCachedResponse overwrites it.
        return getString(PREFIX_CACHED_RESPONSE + identifier, "");
    }

    public void setCachedResponse(String identifier, String value) {
        putString(PREFIX_CACHED_RESPONSE + identifier, value);
    }

    public void removeCacheResponse(String identifier) {
        remove(PREFIX_CACHED_RESPONSE + identifier);
    }

    /**
     * The ending banner of the service (JSON of the banner model) as the server sent it at
     * initialization; "" when it sent none.
     */
    public String getEndingBanner() {
        return getString(KEY_ENDING_BANNER, "");
    }

    public void setEndingBanner(String endingBannerJson) {
        putString(KEY_ENDING_BANNER, endingBannerJson);
    }
}
