/*
 * Reads this app's manifest meta-data and turns it into typed settings (flags, ids, resource ids
 * and strings), each with a default when its key is missing. Every getter fetches ApplicationInfo
 * again through getApplicationInfo, so nothing is cached and a failed package lookup surfaces as
 * an IllegalArgumentException. The service key is a dot-separated value whose segments are picked
 * by position: 0 is the service id, 1 the client id, 2 the game id, and an optional 3 the
 * analytics id. getServiceID can fall back to a separate NPAServiceID entry. getAnalyticsServiceID
 * reads the key's fourth segment only when its own entry is present but blank.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

public class NXToyApplicationInfoUtil {

    /**
     * Meta-data name of the dot-separated service key, for example "100.abc.xyz". Segment
     * positions follow the INDEX_OF_ constants below.
     */
    private static final String TOY_SERVICE_KEY = "com.callalin.platform.ServiceKey";
    public static final int INDEX_OF_SERVICE_ID = 0;
    public static final int INDEX_OF_CLIENT_ID = 1;
    public static final int INDEX_OF_GAME_ID = 2;
    /**
     * Read only by getAnalyticsServiceID, which checks for at least four segments itself instead
     * of calling getValueOfServiceKeyAtIndex.
     */
    private static final int INDEX_OF_ANALYTICS_SERVICE_ID = 3;

    public static String getServiceKey(Context context){
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // getString with a default returns "" when the key is absent, so callers test the result
        // with isNull rather than against null.
        return applicationInfo.metaData.getString(TOY_SERVICE_KEY, "");
    }

    public static String getServiceID(Context context){
        String serviceKey = getServiceKey(context);
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // No default is given here, so an absent entry comes back as null; isNull below handles
        // that.
        String npaServiceId = applicationInfo.metaData.getString("NPAServiceID");

        // At least one of the two entries must be non-blank. When both are set, the service key is
        // used.
        if(NXStringUtil.isNull(serviceKey) && NXStringUtil.isNull(npaServiceId)){
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' or 'NPAServiceID' meta-data in AndroidManifest.xml. com.callalin.platform.ServiceKey format ex) 2003.NDg1MaY5dDUz.toy , NPAServiceID format ex) NPA_1003");
        }

        if(NXStringUtil.isNull(serviceKey)){
            // replace removes every "NPA_" occurrence, so "NPA_42" gives "42".
            return npaServiceId.replace("NPA_", "");
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_SERVICE_ID);
    }

    public static String getClientID(Context mContext){
        String serviceKey = getServiceKey(mContext);
        // Unlike getServiceID, a missing key is not an error here: it is logged and "" is
        // returned. A key that is present but malformed still throws in
        // getValueOfServiceKeyAtIndex.
        if(NXStringUtil.isNull(serviceKey)){
            ToyLog.d("ClientID of ServiceKey not included");
            return "";
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_CLIENT_ID);
    }

    public static String getGameID(Context mContext){
        String serviceKey = getServiceKey(mContext);
        // Handled the same way as getClientID, but reads segment 2.
        if(NXStringUtil.isNull(serviceKey)){
            ToyLog.d("GameID of ServiceKey not included");
            return "";
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_GAME_ID);
    }

    public static String getAnalyticsServiceID(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        // Using get() with String.valueOf accepts any value type, so a numeric manifest value such
        // as 7 arrives as "7". An absent key becomes the text "null", which returns "" at once.
        String analyticsServiceId = String.valueOf(applicationInfo.metaData.get("com.callalin.platform.AnalyticsServiceID"));
        if("null".equals(analyticsServiceId)){
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is not included in AndroidManifest.xml");
            return "";
        }

        // Reached only when the entry exists but is blank (for example an empty string); the
        // fourth service-key segment is then used instead.
        if(NXStringUtil.isNull(analyticsServiceId)){
            String serviceKey = getServiceKey(mContext);
            if(NXStringUtil.isNull(serviceKey)){
                ToyLog.d("ServiceKey not included");
                return "";
            }

            // The key is split directly rather than through getValueOfServiceKeyAtIndex, so a key
            // with only three segments gives "" instead of an exception. Example: "100.abc.xyz.7"
            // gives "7".
            String[] split = serviceKey.split("\\.");
            if(split.length < 4){
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }

            analyticsServiceId = split[INDEX_OF_ANALYTICS_SERVICE_ID];

            if(NXStringUtil.isNull(analyticsServiceId)){
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }

            // The segment must consist of digits only, so "7a" is rejected and "" is returned.
            if(!NXStringUtil.isDecimal(analyticsServiceId)){
                ToyLog.d("AnalyticsID is not numeric");
                return "";
            }
        }

        if(NXStringUtil.isNull(analyticsServiceId)){
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is empty.");
            return "";
        }
        return analyticsServiceId;
    }

    public static String getAnalyticsRegionHost(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        // An absent or blank entry becomes "", so callers never receive null.
        String regionHost = applicationInfo.metaData.getString("com.callalin.platform.AnalyticsRegionHost");
        if(NXStringUtil.isNull(regionHost)){
            ToyLog.d("Analytics region host not included");
            regionHost = "";
        }
        return regionHost;
    }

    public static String getAnalyticsCustomConfig(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        String customConfigJson = applicationInfo.metaData.getString("com.callalin.platform.AnalyticsCustomConfig");
        if(NXStringUtil.isNull(customConfigJson)){
            ToyLog.d("Analytics custom config info not included");
            customConfigJson = "";
        }
        return customConfigJson;
    }

    public static String[] getNxLogFieldFilterTypeExclude(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        // getInt returns 0 when the key is missing, and 0 is never a valid resource id, so 0 means
        // no list and null is returned. Otherwise the value is taken as a string-array resource id
        // and that array's items are returned.
        int arrayResId = applicationInfo.metaData.getInt("NxLogFieldFilterTypeExclude");
        if (arrayResId == 0) {
            return null;
        }
        return mContext.getResources().getStringArray(arrayResId);
    }

    public static String[] getNxLogFieldFilterTypeHashing(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        // Same lookup as the exclude list, but for the hashing list.
        int arrayResId = applicationInfo.metaData.getInt("NxLogFieldFilterTypeHashing");
        if (arrayResId == 0) {
            return null;
        }
        return mContext.getResources().getStringArray(arrayResId);
    }

    public static String[] getNxLogFieldFilterTypeMasking(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        // Same lookup as the exclude list, but for the masking list.
        int arrayResId = applicationInfo.metaData.getInt("NxLogFieldFilterTypeMasking");
        if (arrayResId == 0) {
            return null;
        }
        return mContext.getResources().getStringArray(arrayResId);
    }

    public static boolean canSnsConnectWithGuest(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        // Only the exact, case-sensitive string "enable" turns this on. Any other value, including
        // "true" or a boolean, reads as false.
        String metaData = applicationInfo.metaData.getString("snsConnectWithGuest","");
        return "enable".equals(metaData);
    }

    //Guest로그인 사용 시 alert 표시 여부 설정
    public static boolean getGuestLoginAlertEnabled(Context mContext){
        // An absent key reads as false.
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        return applicationInfo.metaData.getBoolean("NPAccountGuestLoginAlert",false);
    }

    public static boolean isChangeUserDataAlertSkip(Context mContext){
        ApplicationInfo applicationInfo = getApplicationInfo(mContext);
        return applicationInfo.metaData.getBoolean("changeUserDataAlertSkip",false);
    }

    public static String getGoogleWebClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Returns "" when the entry is absent. Bundle.getString also falls back to that default
        // when the stored value is not a string.
        return applicationInfo.metaData.getString("com.google.oauth.server_web_client_id", "");
    }

    public static String getGoogleClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("GOOGLE_OAUTH_CLIENT_ID", "");
    }

    public static String getGoogleRedirectUrl(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("GOOGLE_OAUTH_REDIRECT_URL", "");
    }

    public static String getGoogleGameAppId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID", "");
    }

    private static ApplicationInfo getApplicationInfo(Context context){
        try{
            // GET_META_DATA is required for metaData to be filled in; without this flag the bundle
            // is null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }catch (Exception e){
            // Any lookup failure becomes an unchecked IllegalArgumentException, so none of the
            // getters declare checked exceptions.
            throw new IllegalArgumentException("Package not found. exception : "+ e.toString());
        }
    }

    public static String getValueOfServiceKeyAtIndex(String serviceKey, int index){
        // split takes a regex, hence the escaped dot. At least three segments are required
        // whatever index is asked for, and a blank segment at that index also throws. Example:
        // "100.abc.xyz" with INDEX_OF_CLIENT_ID gives "abc", while "100..xyz" throws for the same
        // index.
        String[] split = serviceKey.split("\\.");
        if(split.length < 3){
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }

        if(NXStringUtil.isNull(split[index])) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }

        return split[index];
    }

    public static boolean getNexonSessionConnect(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // An absent key reads as false.
        return applicationInfo.metaData.getBoolean("NexonSessionConnect", false);
    }
    
    public static boolean getNexonAccountWithdrawalEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Defaults to true when the key is absent, unlike every other boolean flag read in this
        // class.
        return applicationInfo.metaData.getBoolean("DeleteNexonAccountEnabled", true);
    }
    
    @NonNull
    public static String getLineLoginChannelId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("LINE_LOGIN_CHANNEL_ID", "");
    }

    /**
     * @return true 이면 Firebase Crashlytics 사용. false 면 Firebase Crashlytics 사용 하지 않음.
     */
    @Deprecated
    public static boolean isCrashlyticsEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        boolean isCrashlyticsEnabled = applicationInfo.metaData.getBoolean("enableFirebaseCrashlytics", false);
        // Logs only when the flag is on.
        if (isCrashlyticsEnabled) {
            ToyLog.i("enableFirebaseCrashlytics : " + isCrashlyticsEnabled);
        }
        return isCrashlyticsEnabled;
    }

    public static boolean isFirebaseEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("enableFirebase", false);
    }

    @NonNull
    public static String getStoreType(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Returns "" when no store type is declared.
        return applicationInfo.metaData.getString("com.callalin.platform.store.type", "");
    }

    public static int getNotificationIconResource(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Returns 0 when the key is absent, and 0 is never a valid resource id.
        return applicationInfo.metaData.getInt("com.callalin.nxgcmnoti.icon", 0);
    }

    public static int getNotificationColor(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Returns 0 when the key is absent.
        return applicationInfo.metaData.getInt("com.callalin.nxgcmnoti.color", 0);
    }

    public static String getNotificationGroupSummary(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("com.callalin.nxgcmnoti.summary", "");
    }

    public static boolean getLogoutPopupEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("EnableLogoutPopup", false);
    }

    public static boolean getLoginHistoryButtonRightAlignEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("DisplayLoginHistoryButtonOnRight", false);
    }

    /**
     * NexonEventKey 디버그 모드 사용 여부. 기본값은 false.
     */
    public static boolean getNexonEventKeysDebugMode(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("NexonEventKeysDebugMode", false);
    }

    /**
     * WebView Timer 사용 여부
     */
    public static boolean getWebViewTimerEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("WebViewTimerEnabled", false);
    }

    /**
     * 초기화 시 사용자 정보 삭제 여부. 기본값은 false.
     */
    public static boolean getDeleteUserOnInitialize(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("DeleteUserOnInitialize", false);
    }

    public static String getNaverOAuthClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Returns "" when the entry is absent, as the other string getters here do.
        return applicationInfo.metaData.getString("NAVER_OAUTH_CLIENT_ID", "");
    }

    public static String getNaverOAuthClientSecret(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("NAVER_OAUTH_CLIENT_SECRET", "");
    }

    public static String getNaverOAuthClientName(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("NAVER_OAUTH_CLIENT_NAME", "");
    }

    public static String getAmazonApiKey(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("AMAZON_API_KEY", "");
    }

    public static String getAmazonClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("AMAZON_CLIENT_ID", "");
    }

    public static String getAmazonGameId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("AMAZON_GAME_ID", "");
    }

    /**
     * 인앱계정변경 버튼 노출 개수를 결정하는 값. default값 30
     * 다만, 30개 이상 입력한 경우, 30으로 고정함.
     */
    public static int getInAppChangeAccountCount(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Defaults to 30 and is capped at 30, with no lower bound. Example: 50 gives 30, 12 gives
        // 12, and 0 stays 0.
        int value = applicationInfo.metaData.getInt("NPInAppChangeAccountCount", 30);
        return value <= 30 ? value : 30;
    }

    @NonNull
    public static String getBeanfunGameName(@NonNull Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // Returns "" when the entry is absent.
        return applicationInfo.metaData.getString("BeanfunGameName", "");
    }

    @NonNull
    public static String getBeanfunClientId(@NonNull Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString("BeanfunClientId", "");
    }
}
