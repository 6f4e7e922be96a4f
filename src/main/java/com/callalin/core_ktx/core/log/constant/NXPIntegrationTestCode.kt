/*
 * Lists the integration test codes used by the logging package. Each entry carries a string in
 * functionName, and getName hands that string to callers. In every entry here that string is the
 * constant's own name, and the existing Korean comments only group entries by area. getName passes
 * the string through unchanged except for NotDefine, which it turns into an empty string. The enum
 * keeps no state beyond these fixed strings.
 */
package com.callalin.core_ktx.core.log.constant

/**
 * Declaration order fixes each entry's ordinal and the order of values() and entries. Moving an
 * entry between groups changes both, even though its functionName stays the same, so code that
 * stores or compares ordinals would then see a different entry.
 */
enum class NXPIntegrationTestCode(val functionName: String) {
    // 기타
    NotDefine("NotDefine"),

    GetManifestOrPlist("GetManifestOrPlist"),

    // 외부로그인
    ActivateToy("ActivateToy"),
    ActivateDaum("ActivateDaum"),
    ActivateFacebook("ActivateFacebook"),
    ActivateTwitter("ActivateTwitter"),
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    ActivateNaverLogin("ActivateNaverLogin"),
    ActivateLine("ActivateLine"),

    // 초기화/점검
    Initialize("Initialize"),
    Maintenance("Maintenance"),
    UseNGSM("UseNGSM"),
    InitializeCallback("InitializeCallback"),
    CheckMaintenance("CheckMaintenance"),

    // NX멤버십
    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),

    // 환경설정
    SetNPOption("SetNPOption"),
    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),
    SetLocale("SetLocale"),
    SetCountry("SetCountry"),

    // 로그인
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),

    // 넥슨 계정센터
    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    ChangeAccount("ChangeAccount"),
    AlertGuestAccount("AlertGuestAccount"),
    UseTPA("UseTPA"),
    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),

    // 게스트
    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    GetGuestBackupCode("GetGuestBackupCode"),
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    MigrationGuest("MigrationGuest"),

    // 2차 비밀번호
    ShowSecondPassword("ShowSecondPassword"),
    ShowSecondPasswordCallback("ShowSecondPasswordCallback"),

    // 배너
    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),
    GetPromotionBanner("GetPromotionBanner"),
    GetPromotionBannerCallback("GetPromotionBannerCallback"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ShowPromotionBannerCallback("ShowPromotionBannerCallback"),
    ShowEndingBanner("ShowEndingBanner"),

    // 부가기능
    ShowToday("ShowToday"),
    UseADID("UseADID"),
    ShareToSNS("ShareToSNS"),
    ShowOfferwall("ShowOfferwall"),
    GetPLCCInfo("GetPLCCInfo"),
    ShowPLCC("ShowPLCC"),
    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),

    // 푸시
    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),

    // Basecamp
    ShowBasePlate("ShowBasePlate"),

    // 고객센터
    ShowNotice("ShowNotice"),
    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),
    ShowWebView("ShowWebView"),

    // NX커뮤니티
    ShowCommunity("ShowCommunity"),
    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),

    // NXEVE
    ShowEve("ShowEve"),
    GetVisibleEvePlacements("GetVisibleEvePlacements"),

    // 정산금
    ShowSettlementFund("ShowSettlementFund"),

    // 수신동의
    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    GetAdMessagePolicy("GetAdMessagePolicy"),
    SetAdMessagePolicy("SetAdMessagePolicy"),

    // SNS
    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),

    // 인앱결제
    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    ShowWebShop("ShowWebShop"),
    HandleURLForWebShop("HandleURLForWebShop"),
    UseOneStore("UseOneStore"),

    // 게임플랫폼
    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),
    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),
    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),
    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),
    CaptureScreen("CaptureScreen"),
    GetPlayerStats("GetPlayerStats"),

    // Analytics
    SetGameIdentifiers("SetGameIdentifiers"),
    ShowRuntimePermission("ShowRuntimePermission"),
    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),
    EventKeys("EventKeys"),
    CachedResult("CachedResult"),
    /**
     * The semicolon ends the entry list and is required because the enum declares a member
     * function after its entries.
     */
    ;


    /**
     * Differs from the built-in name property that every enum has: for NotDefine, name gives
     * "NotDefine" while this gives "". On the JVM the property compiles to name() and this
     * function to getName(), so Java can reach both without a clash.
     */
    fun getName(): String {
        // The match is on the string, not the constant, so any entry whose functionName were
        // "NotDefine" would also map to an empty string. Initialize, for example, returns
        // "Initialize" unchanged through the else branch.
        return when (functionName) {
            "NotDefine" -> ""
            else -> functionName
        }
    }
}
