package kr.co.callalin.npaccount.auth;

/**
 * Maps the numeric auth error codes to names. Any value not listed here resolves to Unknown, so a
 * new server code needs its own constant before callers can tell it apart.
 */
public enum AuthErrorCode {
    Unknown(-1),

    Success(0),                                         //성공

    UsingNpsnUserNeedResolve(1202),                     //넥슨 아이디 로그인을 사용하는 유저입니다. 해당 유저의 문제 해결이 필요합니다.
    AuthBannedUser(1204),
    InactiveAccount(1205),
    NsrrsBlockIdentityVerification(1206),
    NsrrsCommonBlock(1207),
    WithdrawalProcessingByTheUser(1301),

    NeedAuth(2012),
    NeedChannelingAgree(2091),                          //채널링 계정과 넥슨회원이 통합 부적합.
    NotVerifiedKrpcUser(2023),

    InvalidSignUpCredentials(9401),                     //입력받은 웹토큰이 유효하지 않음
    UserCancel(10006),
    ServiceInformationNotFound(10119),
    UnsupportedEnvironment(10120),
    
    InvalidQueryParameter(10201),                       //API 호출을 위한 QueryParameter가 유효하지 않습니다.

    CanNotDeleteGlobalAccount(21032),                   //현재 웹토큰으로 글로벌 계정을 삭제할 수 없습니다.

    NotVerifiedArenaUser(21033),                        //아레나 회원이 아닙니다.

    PlayNowCodeGuidePageClosed(55000),                  //코드 입력 화면 취소
    PlayNowLocalCredentialNotFound(55001),              //경로 또는 파일에 대한 문제

    UnregisterNexonAccountFailed(90020),               //넥슨아이디 연동해지 실패
    UnregisterNexonAccountCancel(90021),                //넥슨아이디 연동해지 취소

    NotUsedGuestUserOrNotLoggedInUser(90022),	        //게스트 미사용 이용자 또는 로그인한 적 없는 사용자
    NexonAccountWithdrawalNotSupported(90029),	        //경고 창 화면으로 넥슨회원 탈퇴 미지원

    ArenaCSPageClosed(90060), //CS 화면 종료

    PlayNowInternalAPIError(140000),                    //API 호출 내부오류
    PlayNowInvalidParameter(140001),                    //API 호출 파라미터 입력 오류
    PlayNowUnauthorized(140002),                        //API 권한 없음
    PlayNowNotFoundGuid(140201),                        //playnow에서 등록되지 않았거나 서버에서 인증받을 수 없음
    PlayNowInvalidGid(140301),                          //유효하지 않은 gid 입니다 (input gid) 확인.
    PlayNowNotExistUser(140302),                        //유저의 넥슨 계정 또는 GUID를 찾을 수 없음
    PlayNowInvalidLocalCredential(140303),              // fail to authenticate local PlayNow credential
    PlayNowInvalidGameToken(140304),                    // invalid game token

    ;

    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in declaration order and returns the first whose value matches. An
     * unlisted code such as 12345 resolves to Unknown, the same as an explicit -1.
     */
    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int errorCode) {

        for(AuthErrorCode errorCodeEnum : AuthErrorCode.values()) {
            if(errorCodeEnum.equalsValue(errorCode)) {
                return errorCodeEnum;
            }
        }

        return Unknown;
    }

    private boolean equalsValue(int errorCode) {
        return this.value == errorCode;
    }
}
