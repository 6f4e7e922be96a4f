/*
 * Keeps the app's login identity, keys, tokens, notification switches and a few UI settings in one
 * private SharedPreferences file, "FO4.NFO_PREF", behind a single process-wide instance. Callers
 * get that instance from getInstance, which takes the application context from
 * NFOApplication.mInstance, so that field must be set before the first call. The preferences
 * object and one Editor are created lazily on first use and then shared by every accessor. Each
 * setter writes one key and commits at once, and each getter reads one key with a fixed default
 * for when the key is absent.
 */
package com.callalin.fo4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class NFOPrefCtl
{
  /**
   * Built once by getInstance and returned to every later caller.
   */
  private static NFOPrefCtl singleton;
  private SharedPreferences pref;
  /**
   * One Editor reused by every setter. Each setter commits straight away, so no edit stays pending
   * between calls. A setter that skipped commit would have its change written by whichever later
   * call commits.
   */
  private SharedPreferences.Editor editor;
  /**
   * These strings are the key names stored on disk. Many accessors repeat the same text as
   * literals instead of using these fields. Changing a field's value therefore moves only the
   * accessors that reference the field. Either way, values already saved under the old name are no
   * longer found.
   */
  private final String NPSN = "NPSN";
  private final String NPTOKEN = "NPTOKEN";
  private final String NEXON_SN = "Nexon_SN";
  private final String NEXON_ID = "Nexon_ID";
  private final String NEXON_NICKNAME = "Nexon_Nickname";
  private final String INTRO_BG_URL = "IntroBgUrl";
  private final String INTRO_LOGO_URL = "IntroLogoUrl";
  private final String INTRO_COPY_URL = "IntroCopyUrl";
  private final String COMMON_KEY = "CommonKey";
  private final String ENC_KEY = "EncKey";
  private final String ACCESS_TOKEN = "AccessToken";
  private final String ACCESS_TOKEN_EXPIRE_DATE = "AccessTokenExpireDate";
  private final String AGE = "Age";
  private final String NOTIFICATION_CENTER_LAST_PUSHID = "notificationCenterLastPushID";
  private final String PUSH_ALERT_ID = "pushAlertID";
  private final String ALRAM_STATUS = "AlramStatus";
  private final String RECEIVE_AD_MESSAGE = "receiveAdMessage";
  private final String RECEIVE_NIGHT_AD_MESSAGE = "receiveNightAdMessage";
  private final String AGREE_REQUEST_USER_LOCATION = "agreeeRequestUserLocation";
  private final String GOOGLE_ADID = "GoogleADID";
  private final String NEXON_CASH_BALANCE = "nexonCashBalance";
  private final String REJECT_LOCATION_PERMISSION = "rejectLocationPermission";
  private final String NEXON_CASH_CHARGE_TERMS_AGREEMENT = "nexonCashTermsAgreementNew";
  private final String NEXON_CASH_CHARGE_BARCODE = "nexonCashChargeBarcode";
  private final String NEXON_CASH_BARCODE_STORE_HELP_IMAGE_URL = "NXCashBarcodeStoreHelpImage";
  private final String MEMBER_ATL_VERSION = "memberATLVersion";
  private final String FO4_CLUB_NO = "fo4ClubNo";
  private final String FO4_NOTI_NEWS_ALARM = "FO4NotiNewsAlarm";
  private final String MY_CLUB_ALARM = "MyClubAlarm";
  private final String OPEN_TOURNAMENT_ALARM = "OpenTournamentAlarm";
  private final String SPECIAL_MATCH_CLASSIC_ALARM = "SpecialMatchClassicAlarm";
  private final String SUBSCRIBE_PLAYER_TRADE_ALARM = "SubscribePlayerTradeAlarm";
  private final String SUBSCRIBE_PLAYER_PRICE_FLUCTUATIONS_ALARM = "SubscribePlayerPriceFluctuationsAlarm";
  private final String SUBSCRIBE_PLAYER_EVALUATION_ALARM = "SubscribePlayerEvaluationAlarm";
  private final String MY_PLAYER_ALARM = "MyPlayerAlarm";
  private final String FMK_NOTI_NEWS_ALARM = "FMKNotiNewsAlarm";
  private final String MY_CLAN_ALARM = "MyClanAlarm";
  private final String REJECT_PUSH_NOTIFICATION = "RejectPushNotification";
  private final String HOME_SCREEN_SET_VALUE = "HomeScreenSetValue";
  private final String QUICK_MENU_CART_COUNT = "QuickMenuCartCount";
  /**
   * Holds the application context from getInstance, so the instance is not tied to any one
   * activity's lifetime.
   */
  private Context context;

  private SharedPreferences.Editor getEditor()
  {
    // Created on the first setter call from getPref().edit(). Later calls return this same Editor.
    if (this.editor == null)
    {
      synchronized(NFOPrefCtl.class)
      {
        this.editor = getPref().edit();
      }
    }

    return this.editor;
  }

  private SharedPreferences getPref()
  {

    if (this.pref == null)
    {
      synchronized(NFOPrefCtl.class)
      {
        // Mode 0 is Context.MODE_PRIVATE, so the file is created private to this app.
        this.pref = this.context.getSharedPreferences("FO4.NFO_PREF", 0);
      }
    }

    return this.pref;
  }

  private NFOPrefCtl(Context context)
  {
    this.context = context;
  }

  public static NFOPrefCtl getInstance()
  {
       // Double-checked creation. The outer test skips the lock once the instance exists. The
       // inner test stops a thread that waited on the lock from building a second instance.
       if (singleton == null)
       {
           synchronized(NFOPrefCtl.class)
           {
               if (singleton == null)
               {
                   // If NFOApplication.mInstance is still null here, this line throws
                   // NullPointerException and singleton stays null.
                   Context context = NFOApplication.mInstance.getApplicationContext();
                   singleton = new NFOPrefCtl(context);
               }
           }
       }

       return singleton;
   }


  public void removeAll()
  {
    // The Editor applies clear() before any puts in the same commit, so this removes every key in
    // the file, including the per-store image URLs. Afterwards the getters return their defaults,
    // e.g. getNexonCashBalance gives -1 and getAlramStatus gives true.
    getEditor().clear().commit();
  }

  public long getNPSN()
  {
    // 0 is returned when nothing is stored, so a saved 0 and a missing key look the same to
    // callers.
    return getPref().getLong("NPSN", 0L);
  }

  public void setNPSN(long npsn)
  {
    getEditor().putLong("NPSN", npsn).commit();
  }

  public void setNPToken(String npToken)
  {
    getEditor().putString("NPTOKEN", npToken).commit();
  }

  public String getNPToken()
  {
    // Returns "" when nothing is stored. The other string getters do the same, except
    // getNexonCashChargeBarcode, which returns "{}".
    return getPref().getString("NPTOKEN", "");
  }

  public long getNexonSN()
  {
    return getPref().getLong("Nexon_SN", 0L);
  }

  public void setNexonSN(long nexonSN)
  {
    getEditor().putLong("Nexon_SN", nexonSN).commit();
  }

  public String getNexonNickname()
  {
    return getPref().getString("Nexon_Nickname", "");
  }

  public void setNexonNickname(String nickname)
  {
    getEditor().putString("Nexon_Nickname", nickname).commit();
  }

  public String getNexonID()
  {
    return getPref().getString("Nexon_ID", "");
  }

  public void setNexonID(String nexonID)
  {
    getEditor().putString("Nexon_ID", nexonID).commit();
  }


  public void setCommonKey(String commonKey)
  {
    getEditor().putString("CommonKey", commonKey).commit();
  }

  public String getCommonKey()
  {
    return getPref().getString("CommonKey", "");
  }

  public void setEncKey(String encKey)
  {
    getEditor().putString("EncKey", encKey).commit();
  }

  public String getEncKey()
  {
    return getPref().getString("EncKey", "");
  }

  public void setAccessToken(String accessToken)
  {
    getEditor().putString("AccessToken", accessToken).commit();
  }

  public String getAccessToken()
  {
    return getPref().getString("AccessToken", "");
  }

  public void setAccessTokenExpireDate(long expireDate)
  {
    getEditor().putLong("AccessTokenExpireDate", expireDate).commit();
  }

  public long getAccessTokenExpireDate()
  {
    // 0 when never set. The value is returned in whatever unit the caller passed to
    // setAccessTokenExpireDate.
    return getPref().getLong("AccessTokenExpireDate", 0L);
  }

  public void setAge(int age)
  {
    getEditor().putInt("Age", age).commit();
  }

  public void setNotificationCenterLastPushID(long lastPushID)
  {
    getEditor().putLong("notificationCenterLastPushID", lastPushID).commit();
  }

  public long getNotificationCenterLastPushID()
  {
    return getPref().getLong("notificationCenterLastPushID", 0L);
  }

  public void setPushAlertID(long pushAlertID)
  {
    getEditor().putLong("pushAlertID", pushAlertID).commit();
  }

  public long getPushAlertID()
  {
    // The int literal 0 is widened to long, so this behaves like the other long getters with a 0L
    // default.
    return getPref().getLong("pushAlertID", 0);
  }

  public void setAgreeRequestUserLocation(int agreeRequestUserLocation)
  {
    getEditor().putInt("agreeeRequestUserLocation", agreeRequestUserLocation).commit();
  }

  public int getReceiveAdMessage()
  {
    return getPref().getInt("receiveAdMessage", 0);
  }

  public void setReceiveAdMessage(int receiveAdMessage)
  {
    getEditor().putInt("receiveAdMessage", receiveAdMessage).commit();
  }

  public int getReceiveNightAdMessage()
  {
    return getPref().getInt("receiveNightAdMessage", 0);
  }

  public void setReceiveNightAdMessage(int receiverNightAdMessage)
  {
    getEditor().putInt("receiveNightAdMessage", receiverNightAdMessage).commit();
  }


  public boolean getAlramStatus()
  {
    // Defaults to true, so this switch reads as on until it is explicitly set to false.
    return getPref().getBoolean("AlramStatus", true);
  }

  public void setAlramStatus(boolean alramStatus)
  {
    getEditor().putBoolean("AlramStatus", alramStatus).commit();
  }

  public String getADID()
  {
    return getPref().getString("GoogleADID", "");
  }

  public void setADID(String adid)
  {
    getEditor().putString("GoogleADID", adid).commit();
  }

  public void setNexonCashBalance(long nexonCashBalance)
  {
    getEditor().putLong("nexonCashBalance", nexonCashBalance).commit();
  }

  /**
   * Returns -1 when no balance has been stored, the same value initLoginInfo resets it to.
   */
  public long getNexonCashBalance()
  {
    return getPref().getLong("nexonCashBalance", -1L);
  }

  public void setRejectLocationPermission(boolean rejectLocationPermission)
  {
    getEditor().putBoolean("rejectLocationPermission", rejectLocationPermission).commit();
  }

  public void setNexonCashChargeBarcode(String nexonCashChargeBarcode)
  {
    // TextUtils.isEmpty is true for both null and "", so either input is stored as "{}". For
    // example, setNexonCashChargeBarcode(null) followed by getNexonCashChargeBarcode() returns
    // "{}", the same as when nothing was ever saved.
    if(TextUtils.isEmpty(nexonCashChargeBarcode))
    {
      nexonCashChargeBarcode = "{}";
    }
    getEditor().putString("nexonCashChargeBarcode", nexonCashChargeBarcode).commit();
  }

  public String getNexonCashChargeBarcode()
  {
    return getPref().getString("nexonCashChargeBarcode", "{}");
  }

  public void setNexonCashChargeTermAgreement(boolean agreement)
  {
    getEditor().putBoolean("nexonCashTermsAgreementNew", agreement).commit();
  }

  public boolean getNexonCashChargeTermAgreement()
  {
    return getPref().getBoolean("nexonCashTermsAgreementNew", false);
  }

  /**
   * The store-help image URL is kept per store name, e.g. "CU", under one shared key prefix.
   */
  public void saveChargeImageUrl(String storeName, String imageUrl)
  {
    // The key is the prefix joined directly to storeName by string concatenation. A null storeName
    // gives the key "NXCashBarcodeStoreHelpImagenull", and getChargeImageUrl(null) builds the same
    // key, so the pair still round-trips.
    getEditor().putString(NEXON_CASH_BARCODE_STORE_HELP_IMAGE_URL + storeName, imageUrl).commit();
  }

  public String getChargeImageUrl(String storeName)
  {
    // Returns "" for a store name with no saved URL.
    return getPref().getString(NEXON_CASH_BARCODE_STORE_HELP_IMAGE_URL + storeName, "");
  }

  public int getMemberATLVersion()
  {
    // -1 when never set, which cannot be confused with any version of 0 or more that a caller
    // saves.
    return getPref().getInt(MEMBER_ATL_VERSION, -1);
  }

  public void setMemberATLVersion(int memberATLVersion)
  {
    getEditor().putInt(MEMBER_ATL_VERSION, memberATLVersion).commit();
  }

  /**
   * Defaults differ per switch. FO4 news, the three subscribe-player alarms and my-player default
   * to true. Open tournament, FMK news and my-clan default to false.
   */
  public boolean getFO4NotiNewsAlarm()
  {
    return getPref().getBoolean(FO4_NOTI_NEWS_ALARM, true);
  }

  public void setFO4NotiNewsAlarm(boolean FO4NotiNewsAlarm)
  {
    getEditor().putBoolean(FO4_NOTI_NEWS_ALARM, FO4NotiNewsAlarm).commit();
  }

  public void setMyClubAlarm(boolean myClubAlarm)
  {
    getEditor().putBoolean(MY_CLUB_ALARM, myClubAlarm).commit();
  }

  /**
   * Defaults to false, so this alarm reads as off until it is set.
   */
  public boolean getOpenTournamentAlarm()
  {
    return getPref().getBoolean(OPEN_TOURNAMENT_ALARM, false);
  }

  public void setOpenTournamentAlarm(boolean openTournamentAlarm)
  {
    getEditor().putBoolean(OPEN_TOURNAMENT_ALARM, openTournamentAlarm).commit();
  }

  public void setSpecialMatchClassicAlarm(boolean specialMatchClassicAlarm)
  {
    getEditor().putBoolean(SPECIAL_MATCH_CLASSIC_ALARM, specialMatchClassicAlarm).commit();
  }

  public boolean getSubscribePlayerTradeAlarm()
  {
    return getPref().getBoolean(SUBSCRIBE_PLAYER_TRADE_ALARM, true);
  }

  public void setSubscribePlayerTradeAlarm(boolean subscribePlayerTradeAlarm)
  {
    getEditor().putBoolean(SUBSCRIBE_PLAYER_TRADE_ALARM, subscribePlayerTradeAlarm).commit();
  }

  public boolean getSubscribePlayerPriceFluctuationsAlarm()
  {
    return getPref().getBoolean(SUBSCRIBE_PLAYER_PRICE_FLUCTUATIONS_ALARM, true);
  }

  public void setSubscribePlayerPriceFluctuationsAlarm(boolean subscribePlayerPriceFluctuationsAlarm)
  {
    getEditor().putBoolean(SUBSCRIBE_PLAYER_PRICE_FLUCTUATIONS_ALARM, subscribePlayerPriceFluctuationsAlarm).commit();
  }

  public boolean getSubscribePlayerEvaluationAlarm()
  {
    return getPref().getBoolean(SUBSCRIBE_PLAYER_EVALUATION_ALARM, true);
  }

  public void setSubscribePlayerEvaluationAlarm(boolean subscribePlayerEvaluationAlarm)
  {
    getEditor().putBoolean(SUBSCRIBE_PLAYER_EVALUATION_ALARM, subscribePlayerEvaluationAlarm).commit();
  }

  public boolean getMyPlayerAlarm()
  {
    return getPref().getBoolean(MY_PLAYER_ALARM, true);
  }

  public void setMyPlayerAlarm(boolean myPlayerAlarm)
  {
    getEditor().putBoolean(MY_PLAYER_ALARM, myPlayerAlarm).commit();
  }

  public boolean getFMKNotiNewsAlarm()
  {
    // Defaults to false, unlike getFO4NotiNewsAlarm, which defaults to true.
    return getPref().getBoolean(FMK_NOTI_NEWS_ALARM, false);
  }

  public void setFMKNotiNewsAlarm(boolean FMKNotiNewsAlarm)
  {
    getEditor().putBoolean(FMK_NOTI_NEWS_ALARM, FMKNotiNewsAlarm).commit();
  }

  public boolean getMyClanAlarm()
  {
    return getPref().getBoolean(MY_CLAN_ALARM, false);
  }

  public void setMyClanAlarm(boolean myClanAlarm)
  {
    getEditor().putBoolean(MY_CLAN_ALARM, myClanAlarm).commit();
  }

  public void setFO4ClubNo(int fo4ClubNo)
  {
    getEditor().putInt(FO4_CLUB_NO, fo4ClubNo).commit();
  }

  public boolean isRejectPushNotification()
  {
    // Defaults to false, so push notifications count as not rejected until this is set.
    return getPref().getBoolean(REJECT_PUSH_NOTIFICATION, false);
  }

  public void setRejectPushNotification(boolean rejectPushNotification)
  {
    getEditor().putBoolean(REJECT_PUSH_NOTIFICATION, rejectPushNotification).commit();
  }

  public void setHomeScreenType(int type)
  {
    getEditor().putInt(HOME_SCREEN_SET_VALUE, type).commit();
  }

  public int getHomeScreenType()
  {
    // 0 is the home screen type returned when none has been saved.
    return getPref().getInt(HOME_SCREEN_SET_VALUE, 0);
  }

  public void setQuickMenuCartCount(int count)
  {
    // Stores the count as given. No bound is checked here, so negative or very large values are
    // saved unchanged.
    getEditor().putInt(QUICK_MENU_CART_COUNT, count).commit();
  }
}
