package com.callalin.core.requestpostman.constants;

/**
 * Tag values are grouped in numeric bands (0-508 common, 5000-8999 common get, 9000-10000 login,
 * 20000 and up billing); each value must stay unique because lookups compare by number.
 */
public enum NXToyRequestTag {

    // ------------------------------------------------------------------------------------
    // Common Post
    // ------------------------------------------------------------------------------------
    LoginWithNX(0),
    /**
     * Values 87 to 89 are left unused between DisplayPromotion and ShowCustomWeb.
     */
    GetTerms(1),
    AgreeTerms(2),
    Logout(3),
    UnregisterSVC(4),
    GetUserInfo(5),
    CreateNPToken(6),
    @Deprecated
    EditUserInfo(7),
    RegisterPush(8),
    UnregisterPush(9),
    GetSvcInfo(10),

    @Deprecated
    EncryptForJoinNXKWithGPlus(11),
    @Deprecated
    EncryptForNXKRealNameAuthentication(12),

    GetFriends(13),

    GetBannerList(14),
    GetNexonSN(15),
    GetInitData(16),
    @Deprecated
    PutCouponPin(17),
    IncrBannerClickCount(18),
    GetSvcInfoForCS(19),
    RecoverUser(20),
    CheckEmailAccountRegistered(21),
    EmailAccountSignUp(22),
    EmailAccountResetPassword(23),
    GetClientID(24),
    GetPlateInfo(25),
    GetTermsList(26),
    GetGameInfo(27),
    GetNPSNs(28),
    GetTokenList(29),
    GameServiceScreen(30),
    SaveTermsOfAgree(31),
    GetCountry(32),
    GetEmailUserInfo(33),
    CreateMGToken(34),
    ValidateMGToken(35),

    // 사용하지 않음
    @Deprecated
    GetMigrationInfo(36),
    Migration(37),

    EnterToy(38),

    // not used
    @Deprecated
    OnPush(39),
    @Deprecated
    OffPush(40),
    @Deprecated
    GetPolicy(41),
    @Deprecated
    ValidatePolicy(42),

    // promotion
    BannerClick(43),
    BannerClosed(44),
    EndingBannerClick(45),
    EndingBannerExit(46),
    EndingBannerClosed(47),
    RequestPermissions(48),
    GetPromotion(49),
    // 공개 - 랜딩 페이지 진입
    ShowPromotion(50),
    RecvRemoteNotification(51),
    ShowNotice(52),
    GetAdId(53),
    PromotionMeta(54),
    PromotionPid(55),

    @Deprecated
    WebShop(56),

    GetPushPolicy(57),
    SetPushPolicy(58),
    ShowPushMenu(59),

    @Deprecated
    ShowPushNSMSSetting(60),

    GetSmsEnabled(61),

    // policy
    GetPolicyList(62),
    PutPhoneNumberPolicy(63),
    GetPhoneNumberPolicy(64),
    DeletePhoneNumberPolicy(65),
    PutEmailPolicy(66),
    GetEmailPolicy(67),
    DeleteEmailPolicy(68),

    // 정산 동의
    PutFundsSettlementPolicy(69),
    GetFundsSettlementPolicy(70),

    RegisterFbBizToken(71),

    // ------------------------------------------------------------------
    // update toy token 없이 사용
    // ------------------------------------------------------------------
    AgreeTermsWithoutUpdateToyToken(72),

    // ------------------------------------------------------------------
    // Second Password
    // ------------------------------------------------------------------

    // !!!세컨비밀번호 사용안함!!!
    @Deprecated
    SetupSecondPassword(73),
    @Deprecated
    VerifySecondPassword(74),
    @Deprecated
    GetSecondPasswordInfo(75),
    @Deprecated
    RegisterSecondPassword(76),
    @Deprecated
    UnregisterSecondPassword(77),
    @Deprecated
    ResetSecondPassword(78),
    @Deprecated
    SetSecondPassword(79),
    @Deprecated
    SendSecondPasswordRegisteredEmail(80),

    // ------------------------------------------------------------------
    ShowToday(81),

    @Deprecated
    ShowOfferwall(82),

    CloseWeb(83),

    SchemeAction(84),

    InAppWebView(85),

    // 공개 - 프로모션 정보입력 페이지
    DisplayPromotion(86),

    // 비고객촉 팝업창 열기
    ShowCustomWeb(90),
    // 비고객촉 팝업창 닫기
    CloseCustomWeb(91),
    // 비고객촉 웹뷰를 통한 페이지 interaction(가입, 약관동의/거부, 비밀번호찾기 등) 와 차후 웹뷰에서 새창으로 열리는 페이지에 대응하기 위한 리소스
    GoCustomWebUrl(92),

    // nx com arena
    ArenaSignUp(93),
    ArenaVerifyCodeForSignUp(94),
    ArenaResendVerificationCodeForSignUp(95),
    ArenaSendVerificationCodeForResetPassword(96),
    ArenaVerifyCodeForResetPassword(97),

    // 비보호 넥슨계정(N 계정) 인증
    ArenaSendEmailForUnprotectNUser(98),
    ArenaVerifyUnprotectNUser(99),
    // 보호 넥슨계정(S 계정) 비밀번호 재설정 링크 발송
    ArenaSendResetPasswordForSUser(100),

    // 넥슨 통합회원 탈퇴
    UnregisterNexonMembership(101),

    // 넥슨 통합회원의 현재 상태정보를 반환
    GetNexonUserStatus(102),

    // 넥슨 통합회원 || G 계정 로그인에 필요한 암호화 토큰 발행
    GetEncryptTokenByNexonSN(103),

    // JoinType 정보를 가져옴
    GetJoinServiceListByNpsn(104),

    // 공인 IP Address 반환
    GetPublicIP(105),

    // 유저 보안 정보 가져오기
    GetUserSecurityInfo(106),

    // 생년월일과 성별을 통한 성인 인증 가져오기
    VerifyRealNameForNexonMembership(107),

    // ATT(App Tracking Authorization)
    RequestAppTrackingPermission(108),

    // ------------------------------------------------------------------
    // Prime Benefit Common

    // 인게임 아이템 혜택
    @Deprecated
    GetTwitchPrimeOffers(110),

    // 아이템 혜택 사용여부 확인
    @Deprecated
    VerifyTwitchPrimeMembership(111),

    // 아이템 사용여부 등록 후 지급
    @Deprecated
    NotifyTwitchPrimeReward(112),

    // 인증번호
    OtpAuthentication(120),

    // ------------------------------------------------------------------
    ShowCommunity(200),
    // ------------------------------------------------------------------
    // NEXON EVE

    @Deprecated
    ShowEve(400),
    @Deprecated
    RegisterEveRedDot(401),

    // ------------------------------------------------------------------

    SetGameMetaInfo(500),
    GetGameMetaInfo(501),
    GetGameMetaInfoListByNpsns(502),
    DeleteGameMetaInfo(503),

    // ------------------------------------------------------------------
    @Deprecated
    UNKNOWN_RequestTag(1004),

    // ------------------------------------------------------------------
    // Common Get 5000 ~ 5007
    // ------------------------------------------------------------------
    ShowAccountMenu(5000),
    @Deprecated
    IsNewGCID(5001),
    @Deprecated
    LinkGCIDToNPSN(5002),
    @Deprecated
    LoginWithGCID(5003),
    @Deprecated
    CreateMGTokenForGcid(5004),
    @Deprecated
    ValidateMGTokenForGcid(5005),
    @Deprecated
    MigrationForGcid(5006),
    @Deprecated
    RecoverUserWithGcid(5007),

    // ------------------------------------------------------------------
    // Common Get 6000 ~ 6010
    // 6100 ~ 6999 Reserved
    // ------------------------------------------------------------------
    // 특정 SNS의 Access Token을 통한 NXUser의 NPSN 획득
    GetNPSN(6000),
    // 트위터의 Access Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithTwitter(6001),
    // 이메일의 Access Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithEmail(6002),
    // 네이버채널의 Access Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithNaverChannel(6004),
    // 구글플러스의 Access Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithGPlus(6005),
    // 페이스북의 Access Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithFB(6006),
    // GUEST Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithGuest(6007),
    // NX Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithNX(6008),
    // NX Token을 통한 NXUser의 NPSN 획득
    GetNpsnWithNXOneId(6009),
    // NV Token을 통한 NXUser의 NPSN 획득 (OpenID)
    GetNpsnWithNaver(6010),

    // 네이버채널 Access Token 값을 넣어 넥슨SN을 가져옵니다.
    GetNexonSNByNaverChannel(6104),
    // 멤버쉽 아이디를 통한 넥슨 통합회원 정보
    GetNexonSNByMembershipId(6105),

    // ------------------------------------------------------------------
    // Common Get 7000 ~ 7450
    // ------------------------------------------------------------------
    SNSConnect(7000),
    SNSConnectWithFacebook(7001),
    SNSConnectWithTwitter(7002),
    SNSConnectWithGPlus(7003),
    @Deprecated
    SNSConnectWithAmazon(7004),

    SNSDisconnect(7050),
    SNSDisconnectWithFacebook(7051),
    SNSDisconnectWithTwitter(7052),
    SNSDisconnectWithGPlus(7053),
    @Deprecated
    SNSDisconnectWithAmazon(7054),

    SNSGetUserInfoWithFacebook(7100),
    SNSGetUserInfoWithTwitter(7101),
    SNSGetUserInfoWithGPlus(7102),
    @Deprecated
    SNSGetUserInfoWithAmazon(7103),

    GetSnsConnectionStatus(7200),

    PostFacebook(7300),
    PostImageFacebook(7301),
    PostGooglePlus(7302),
    PostImageGooglePlus(7303),

    FetchDeferredAppLink(7400),
    AppInviteFacebook(7401),
    ShareFacebook(7402),
    ShareImageFacebook(7403),
    // common share용.
    Share(7450),

    // ------------------------------------------------------------------
    // Common Get 7500 ~ 7501
    // ------------------------------------------------------------------

    // 데이터 백업
    DataBackup(7500),
    // 데이터 복구
    DataRestore(7501),

    // ------------------------------------------------------------------
    // Common Get 7600 ~ 7601
    // ------------------------------------------------------------------
    // 플레이트 안에 있는 플레이트 버튼을 클릭한 액션
    PlateButtonClick(7600),
    // 플레이트의 닫기 버튼을 눌렀을때 호출
    PlateClosed(7601),

    // ------------------------------------------------------------------
    // Common Get 8000 ~ 8999
    // 구글 사용자 정보 조회 - 결제용
    LinkPaidGoogleAccount(8000),
    CheckPaidGoogleAccount(8001),
    // 구글 플레이 업적
    LoadAchievementData(8002),
    IncrementAchievementImmediate(8003),
    UnlockAchievementImmediate(8004),
    SetStepsAchievementImmediate(8005),
    // 구글 플레이 랭킹
    SubmitScoreImmediate(8006),
    LoadCurrentPlayerScore(8007),
    // 게임 플랫폼(GamePlatform) 연결 / 해제
    ConnectGamePlatform(8008),
    DisconnectGamePlatform(8009),
    // 스크린 캡처 후 데이터 반환
    @Deprecated
    ScreenCapture(8010),
    // 간편친구추가를 위한 게임 플랫폼 플레이어 정보 제공
    GetPlayerStats(8011),
    // 게임 플랫폼 로그아웃
    LogoutGamePlatform(8012),

    // Kakao
    // 카카오 연결 / 해제 / 연결 상태 / 사용자 정보 / 친구 목록
    ConnectKakao(8100),
    DisconnectKakao(8101),
    GetKakaoConnectionStatus(8102),
    GetKakaoUserInfo(8103),
    GetKakaoFriends(8104),
    GetKakaoInvitableFriends(8105),
    SendKakaoInviteMessage(8106),
    ShowKakaoMessageSettings(8107),
    CreateKakaoGuildChat(8108),
    JoinKakaoGuildChat(8109),
    LeaveKakaoGuildChat(8110),
    DeleteKakaoGuildChat(8111),
    UpdateKakaoGuildChatProfile(8112),
    SendKakaoGuildChatFeedMessage(8113),
    SendKakaoGuildChatTemplateMessage(8114),
    RemoveKakaoGuildChatUser(8115),
    OpenKakaoTalkChattingTab(8116),

    // ------------------------------------------------------------------
    Login(9000),
    /**
     * LoginWithNexonSN shares 9001 with LoginTypeKakao only by coincidence; these are request
     * tags, not login types.
     */
    LoginWithNexonSN(9001),
    // ------------------------------------------------------------------
    // 각 프로바이더 별 로그인 호출 시 콜백 받을 때 사용
    LoginWithBeanfun(9977),
    LoginWithPlayNow(9978),
    LoginWithMapleUniverse(9979),
    LoginWithLine(9980),
    LoginWithNXJapan(9981),
    LoginWithApple(9982),
    LoginWithNXArena(9983),

    // Deprecated
    @Deprecated
    LoginWithVKontakte(9984),

    @Deprecated
    LoginWithGameCenter(9985),

    // Deprecated, 서비스 중지
    @Deprecated
    LoginWithNXNet(9987),

    LoginWithPlayPark(9988),
    LoginWithMapleId(9989),
    LoginWithNXOneId(9990),
    LoginWithNaver(9991),
    LoginWithTwitter(9992),
    LoginWithEmail(9993),
    LoginWithNaverChannel(9995),
    /**
     * LoginWithKakao is 9996, the same number as LoginTypePlayNow, so never pass a tag value where
     * a login type is expected.
     */
    LoginWithKakao(9996),
    LoginWithGoogleSignIn(9997),

    LoginWithFB(9998),
    LoginWithGuest(9999),
    // ------------------------------------------------------------------
    GetLoginType(10000),

    // ------------------------------------------------------------------
    // Billing Post
    BillingPayment(20000),
    BillingFinish(20001),
    BillingRestore(20002),
    BillingRequestProduct(20003),
    BillingCheckPurchasableItem(20004),

    // ------------------------------------------------------------------
    // Billing(MGID Store) Post
    BillingStoreFetchPromotionOrder(20100),
    BillingStoreUpdatePromotionOrder(20101),
    BillingStoreFetchPromotionVisibility(20102),
    BillingStoreUpdatePromotionVisibility(20103),

    //------------------------------------------------------------------
    // Billing(MGID Store) Post
    BillingStorePreOrderReward(20200),

    ;

    /**
     * Public and final; getValue returns the same number.
     */
    public final int value;

    private NXToyRequestTag(int v) {
        value = v;
    }

    /**
     * An alias for LoginWithNX, value 0, not a separate tag, so switching on it also matches
     * LoginWithNX.
     */
    public static final NXToyRequestTag NotUsedRequestTag = LoginWithNX;

    public int getValue() {
        return value;
    }

    /**
     * Maps a login type int to its login request tag value; for example 103 gives 9997 for
     * LoginWithGoogleSignIn.
     */
    public static int getCodeFromLoginType(int type) {
        NXToyLoginType eType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);
        // LoginTypeNXCom maps to LoginWithNX, value 0, not to a 99xx code.
        switch (eType) {
            case LoginTypeFaceBook:
                return LoginWithFB.getValue();
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeGuest:
                return LoginWithGuest.getValue();
            case LoginTypeNXCom:
                return LoginWithNX.getValue();
            case LoginTypeKakao:
                return LoginWithKakao.getValue();
            case LoginTypeEmail:
                return LoginWithEmail.getValue();
            case LoginTypeTwitter:
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver:
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId:
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId:
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark:
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet:
                return LoginWithNXNet.getValue();
            case LoginTypeGameCenter:
                return LoginWithGameCenter.getValue();
            case LoginTypeVKontakte:
                return LoginWithVKontakte.getValue();
            case LoginTypeNXArena:
                return LoginWithNXArena.getValue();
            case LoginTypeApple:
                return LoginWithApple.getValue();
            case LoginTypeNXJapan:
                return LoginWithNXJapan.getValue();
            case LoginTypeLine:
                return LoginWithLine.getValue();
            case LoginTypeMapleUniverse:
                return LoginWithMapleUniverse.getValue();
            case LoginTypePlayNow:
                return LoginWithPlayNow.getValue();
            case LoginTypeBeanfun:
                return LoginWithBeanfun.getValue();
            // Unmatched types, including unknown ints, LoginTypeDefault and LoginTypeAmazon,
            // return the guest tag 9999 rather than an error.
            default:
                return LoginWithGuest.getValue();
        }
    }

    /**
     * Only Facebook and Twitter have connect tags; every other type, GPlus included, returns -1,
     * so callers must check for it.
     */
    public static int getSnsConnectCodeFromSnsType(int type) {
        NXToyLoginType eType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);
        switch (eType) {
            case LoginTypeFaceBook:
                return SNSConnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSConnectWithTwitter.getValue();
            default:
                break;
        }

        return -1;
    }

    /**
     * Same rule as connect: only Facebook gives 7051 and only Twitter gives 7052; any other type
     * returns -1.
     */
    public static int getSNSDisconnectCodeFromSnsType(int type) {
        NXToyLoginType eType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);
        switch (eType) {
            case LoginTypeFaceBook:
                return SNSDisconnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSDisconnectWithTwitter.getValue();
            default:
                break;
        }

        return -1;
    }

    /**
     * Only Facebook gives 7100 and only Twitter gives 7101; any other input returns -1.
     */
    public static int getSnsUserInfoCodeFromSnsType(int type) {
        NXToyLoginType eType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(type);
        switch (eType) {
            case LoginTypeFaceBook:
                return SNSGetUserInfoWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSGetUserInfoWithTwitter.getValue();
            default:
                break;
        }

        return -1;
    }
}
