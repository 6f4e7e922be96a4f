package com.callalin.core.toylog.constant;

public enum NXToyIntegrationTestCode
{

    /**
     * Default code for ordinary log calls; getName maps it to an empty string, so untagged entries
     * carry no function code.
     */
    NotDefine("NotDefine"),
    /**
     * Plist or Manifest에서 데이터를 읽어옴
     */
    GetManifestOrPlist("GetManifestOrPlist"),
    /**
     * ToySdk 활성화
     */
    ActivateToy("ActivateToy"),
    /**
     * DAUM IDP 활성화
     */
    ActivateDaum("ActivateDaum"),
    /**
     * FACEBOOK IDP 활성화
     */
    ActivateFacebook("ActivateFacebook"),
    /**
     * TWITTER SNS 활성화
     */
    ActivateTwitter("ActivateTwitter"),
    /**
     * GOOGLE IDP 활성화
     */
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    /**
     * NAVER SNS 활성화
     */
    ActivateNaverLogin("ActivateNaverLogin"),
    /**
     * LINE IDP 활성화
     */
    ActivateLine("ActivateLine"),
    /**
     * SDK의 초기화 진행
     */
    Initialize("Initialize"),
    /**
     * PlexServer에 Maintenance 체크
     */
    Maintenance("Maintenance"),
    /**
     * PlexServer에 NGSM 설정값 요청
     */
    UseNGSM("UseNGSM"),
    /**
     * Plex 초기화 콜백
     */
    InitializeCallback("InitializeCallback"),
    /**
     * 시스템 상태 체크 호출
     */
    CheckMaintenance("CheckMaintenance"),
    /**
     * PLEX 서버에서 유저정보 요청 호출
     */
    GetUserInfo("GetUserInfo"),
    /**
     * PLEX 서버에서 유저정보 요청 이후 파라미터로 전달받음
     */
    GetUserInfoCallback("GetUserInfoCallback"),
    /**
     * 본인인증 요청
     */
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),
    /**
     * 플렉스 옵션 셋팅
     */
    SetNPOption("SetNPOption"),
    /**
     * Lcale값 읽기 호출
     */
    GetLocale("GetLocale"),
    /**
     * Country값 읽기 호출
     */
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    /**
     * 위치기반 국가+Locale 읽기 호출
     */
    LoadLocatedCountry("LoadLocatedCountry"),
    /**
     * Locale값 쓰기 호출
     */
    SetLocale("SetLocale"),
    /**
     * Country값 쓰기 호출
     */
    SetCountry("SetCountry"),
    /**
     * 로그인 화면 표시 시도
     */
    LoginBySelector("LoginBySelector"),
    /**
     * 다이렉트 로그인 시도
     */
    LoginByType("LoginByType"),
    /**
     * 로그아웃 시도
     */
    Logout("Logout"),
    /**
     * 로그아웃 결과
     */
    LogoutUser("LogoutUser"),
    /**
     * 유저 계정 탈퇴 요청
     */
    UnregisterAccount("UnregisterAccount"),
    /**
     * 유저 계정 탈퇴 요청 결과 반환
     */
    UnregisterAccountCallback("UnregisterAccountCallback"),
    /**
     * When the access token to SNS is invalid, authenticates the token, and returns the result of SNS login.
     */
    ShowAccount("ShowAccount"),
    /**
     * Shows an SNS account under the premise that after logging in with an account (account type) other than SNS, the user want to explicitly sign in with SNS account.
     */
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    /**
     * Calls upon a form is displayed allowing the user to link a NXAID and SNS account.
     */
    ChangeAccount("ChangeAccount"),
    /**
     * Changes the currently logged-in account to another account.
     */
    InAppChangeAccount("InAppChangeAccount"),
    /**
     * Alerts you that you need to process as a NXAID account upon Guest Login.
     */
    AlertGuestAccount("AlertGuestAccount"),
    /**
     * Enabling support for the Third Party Agreement feature
     */
    UseTPA("UseTPA"),
    /**
     * Restores accounts with the same gcid.
     */
    RestoreAccount("RestoreAccount"),


    /**
     * 로그인 이후 결과 반환
     */
    LoginCallback("LoginCallback"),
    /**
     * 약관 표시
     */
    ShowTerms("ShowTerms"),
    /**
     * 약관 닫기 호출
     */
    DismissAgreeToTerms("DismissAgreeToTerms"),
    ShowPlayNowCode("ShowPlayNowCode"),
    /**
     * 게스트 계정 백업 호출
     */
    BackupGuestData("BackupGuestData"),
    /**
     * 게스트 계쩡 백업데이터 리스틀 호출
     */
    RestoreGuestData("RestoreGuestData"),
    /**
     * 게스트 백업 코드 조회
     */
    GetGuestBackupCode("GetGuestBackupCode"),
    /**
     * 게스트 백업 코드 검증
     */
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    /**
     * 게스트 계정을 NXAID계정으로 전환
     */
    MigrationGuest("MigrationGuest"),

    // 2차 비밀번호
    ShowSecondPasswordCallback("ShowSecondPasswordCallback"),


    /**
     * 플랙스서버에 배너 주소값 요청 ,자동표시 미사용시 호출
     */
    GetBanner("GetBanner"),
    /**
     * 플랙스서버에 배너 요청 호출 자동 배너표시
     */
    ShowBanner("ShowBanner"),
    /**
     * 플랙스서버로 부터 배너값 반환 결과
     */
    ShowBannerCallback("ShowBannerCallback"),
    /**
     * 플랙스서버에 프로모션 배너 주소값 요청,자동표시 미사용시 호출
     */
    GetPromotionBanner("GetPromotionBanner"),
    /**
     * 플랙스서버로 부터 프로모션 배너 주소값 반환 결과
     */
    GetPromotionBannerCallback("GetPromotionBannerCallback"),
    /**
     * 프로모션 배너 플랙스서버에 요청 자동배너표시 미사용시 호출
     */
    ShowPromotionBanner("ShowPromotionBanner"),
    /**
     * 플랙스로부터 프로모션 배너 주소값을 배너뷰에 매칭후 화면에 보여주는 값의 리턴값
     */
    ShowPromotionBannerCallback("ShowPromotionBannerCallback"),
    ShowEndingBanner("ShowEndingBanner"),
    ShowToday("ShowToday"),
    /**
     * ADID 사용
     */
    UseADID("UseADID"),

    /**
     * 각 SNS 게시물 공유 관련 API
     */
    ShareToSNS("ShareToSNS"),


    /**
     * PlexServer로부터 PLCC Event 종료 여부를 받아오는 API
     */
    GetPLCCInfo("GetPLCCInfo"),
    /**
     * 브라우저 팝업을 띄워주기 위해 Web 주소로 URL을 만들어 분가 네이티브 브라우저에 호출하는 API
     */
    ShowPLCC("ShowPLCC"),


    /**
     * 해당 기기에 신뢰 기기 설정 여부를 확인하기 위해 Trusted device status를 Plex에 요청
     */
    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    /**
     * Plex Server에 ShowTrustedDeviceSetting 프로세스 호출
     */
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),


    /**
     * PUSH 버에전 설정 API
     */
    SetPushVersion("SetPushVersion"),
    /**
     * PUSH 토큰 등록 호출
     */
    RegisterPushToken("RegisterPushToken"),
    /**
     * 원격 푸시 메시지 수신 API
     */
    ReceivePushNotification("ReceivePushNotification"),
    /**
     * 로컬 푸시 등록 API
     */
    DispatchLocalNotification("DispatchLocalNotification"),
    /**
     * 로컬 푸시 등록 API 취소
     */
    CancelLocalNotification("CancelLocalNotification"),
    /**
     * 등록한 모든 로컬알람 취소 API
     */
    CancelAllLocalNotification("CancelAllLocalNotification"),


    ShowBasePlate("ShowBasePlate"),


    /**
     * 공지 표시
     */
    ShowNotice("ShowNotice"),
    /**
     * FAQ 표시
     */
    ShowFAQ("ShowFAQ"),
    /**
     * 고객센터 주소값 요청 및 호출
     */
    ShowHelpCenter("ShowHelpCenter"),
    /**
     * 고객센터 요청및 호출
     */
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),


    /**
     * OrientationMaskInPlist for ShowHelpCenter
     */
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),


    /**
     * 외부 URL 주소값으로 네이터브 브라우저 호출
     */
    ShowWebView("ShowWebView"),


    /**
     * 커뮤니티 메뉴 호출
     */
    ShowCommunity("ShowCommunity"),

    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),


    /**
     * EVE 시은 배너 주소값을 api를 통해 받아와 브라우저 호출
     */
    ShowEve("ShowEve"),
    /**
     * Plex Server의 EVE 노출 목록 요청 API
     */
    GetVisibleEvePlacements("GetVisibleEvePlacements"),
    /**
     * EVE 시은 배너  주소값을 api를 통헤 받아와 Native WebView 호출
     */
    ShowEveWizard("ShowEveWizard"),


    /**
     * Show the batched notice on native WebView popup
     */
    ShowBatchNotice("ShowBatchNotice"),

    /**
     * Shows a User Consent popup menu
     */
    ShowUserConsentPopup("ShowUserConsentPopup"),
    ShowSettlementFund("ShowSettlementFund"),


    /**
     * Gets the push policy associated with the user's account ID.
     */
    GetPushPolicy("GetPushPolicy"),
    /**
     * Sets the target push policy indicated associated with the user’s current account ID.
     */
    SetPushPolicy("SetPushPolicy"),
    /**
     * Loads the UI for the Push Policy setting.
     */
    ShowPushPolicyMenu("ShowPushPolicyMenu"),

    /**
     * Loads the AD policy associated with the current login account.
     */
    GetAdMessagePolicy("GetAdMessagePolicy"),
    /**
     * Set the AD policy associated with the current login account.
     */
    SetAdMessagePolicy("SetAdMessagePolicy"),


    /**
     * SNS ID와 로그인
     */
    ConnectSNS("ConnectSNS"),
    /**
     * SNS 인증 상태를 확인합니다.
     */
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    /**
     * Sns token value().
     */
    GetSNSTokenList("GetSNSTokenList"),
    /**
     * Imports user information by SNS.
     */
    GetSNSUserInfo("GetSNSUserInfo"),
    /**
     * Imports friend list by SNS.
     */
    GetSNSFriendList("GetSNSFriendList"),
    /**
     * Disconnects from the currently connected SNS.
     */
    DisconnectSNS("DisconnectSNS"),

    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    UseOneStore("UseOneStore"),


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
    SetGameIdentifiers("SetGameIdentifiers"),

    ShowRuntimePermission("ShowRuntimePermission"),
    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),

    EventKeys("EventKeys"),
    CachedResult("CachedResult"),


    GetNgsmToken("GetNgsmToken"),

    // 라이브스트림
    RegisterLivestreamEvent("RegisterLivestreamEvent"),
    RegisterLivestreamSdkTargetEvent("RegisterLivestreamSdkTargetEvent"),
    SubscribeLivestream("SubscribeLivestream"),
    UnsubscribeLivestream("UnsubscribeLivestream"),
    NotifyConnectGameLivestream("NotifyConnectGameLivestream"),
    SubscribeLivestreamSdkTarget("SubscribeLivestreamSdkTarget"),

    VerifyParentalIdentity("VerifyParentalIdentity"), // 부모 확인 모달

    InitCart("InitCart"),
    AddCartItem("AddCartItem"),
    ShowCart("ShowCart");




    /**
     * Each constant's value equals its own name, so getName and name() agree except for NotDefine.
     */
    private final String functionName;

    NXToyIntegrationTestCode(String value)
    {
        functionName = value;
    }

    /**
     * Returns the test function code attached to log entries; a new constant needs a unique value,
     * or it becomes indistinguishable in the logs.
     */
    public String getName()
    {
        // Compared by string content, so any constant built with the value "NotDefine" would also
        // map to the empty string.
        if (functionName.equals(NXToyIntegrationTestCode.NotDefine.functionName))
            return "";

        return functionName;
    }
}
