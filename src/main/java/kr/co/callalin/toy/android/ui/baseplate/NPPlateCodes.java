/*
 * Holds the string codes that name base-plate shortcut destinations, together with the keys used
 * to read values from a shortcut's meta data. The codes and the meta keys are separate sets, so
 * one string can appear in both.
 */
package kr.co.callalin.toy.android.ui.baseplate;

/**
 * 베이스 플레이트 바로가기 코드 모음
 */
public class NPPlateCodes {
    /**
     * Each value is compared as an exact string, so changing one breaks any data that already uses
     * the old string.
     */
    public static final String CODE_ACCOUNT = "account";
    public static final String CODE_NOTICE = "notice";
    public static final String CODE_FORUM = "forum";
    public static final String CODE_COMMUNITY = "community";
    public static final String CODE_PUSH_SETTING = "push_sms";
    public static final String CODE_TERMS = "terms";
    public static final String CODE_ADDITIONAL_USER_AGREEMENT = "additional_user_agreement";
    public static final String CODE_FAQ = "faq";
    public static final String CODE_CUSTOMER_CENTER = "cc";
    public static final String CODE_NEXON_CUSTOMER_CENTER = "cc_ncs";
    public static final String CODE_PROBABILITY = "probability";
    public static final String CODE_DATA_BACKUP = "game_data_migration_backup";
    public static final String CODE_DATA_RESTORE = "game_data_migration_restore";
    public static final String CODE_GAMEINFO = "gameinfo";
    public static final String CODE_KRPC_ACCOUNT_DELETION = "account_withdrawal";
    public static final String CODE_GLOBAL_ACCOUNT_DELETION = "account_withdrawal_global";
    public static final String CODE_BATCH_NOTICE = "batch_notice";
    public static final String CODE_KAKAO_ACCOUNT = "kakao_account";
    public static final String CODE_URL = "url";
    public static final String CODE_URL_EXTERN = "url_extern";
    public static final String CODE_URL_BYPASS_AUTH = "url_bypass_auth";
    public static final String CODE_META= "meta_js";
    public static final String CODE_TODAY = "today";

    // meta key
    public static final String META_FORUM_ID = "forumId";
    /**
     * Holds the same "url" string as CODE_URL; one is a destination code and the other is a meta
     * key.
     */
    public static final String META_URL = "url";
    public static final String META_QUERY = "query";
    public static final String META_AUTH_TYPE = "auth_type";
    public static final String META_GAME_INFO_RATING = "grbRating";

    /**
     * These keys read display labels for the notification settings entries.
     */
    public static final String META_PUSH_LABEL = "push_label";
    public static final String META_NIGHT_PUSH_LABEL = "night_push_label";
    public static final String META_EMAIL_LABEL = "email_label";
    public static final String META_PHONE_LABEL = "phone_label";

    public static final String META_USE_EXACT_ALARM = "use_exact_alarm";
}
