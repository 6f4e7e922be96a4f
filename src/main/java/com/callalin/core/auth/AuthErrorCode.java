/*
 * Maps integer authentication result codes to named constants, with Unknown as the fallback for
 * any code that is not listed.
 */
package com.callalin.core.auth;

public enum AuthErrorCode {
    // Error
    Unknown(-1),

    Success(0),
    UsingNpsnUserNeedResolve(1202),
    AuthBannedUser(1204),
    InactiveAccount(1205),
    NsrrsBlockIdentityVerification(1206),
    NsrrsCommonBlock(1207),
    WithdrawalProcessingByTheUser(1301),
    NeedAuth(2012),
    NeedChannelingAgree(2091),
    NotVerifiedKrpcUser(2023),
    InvalidAuth(5001),
    TokenExpired(5002),
    InvalidSignUpCredentials(9401),
    VerifyParentalIdentityCancel(9411),

    UserCancel(10006),
    ServiceInformationNotFound(10119),
    UnsupportedEnvironment(10120),
    NoActionRequired(10121),

    InvalidQueryParameter(10201),

    ArenaAuthAlreadyExistID(21001),
    ArenaAuthNeedEmailVerification(21008),
    ArenaAuthPasswordResetRequired(21014),
    ArenaAuthReactivationRequired(21015),

    CanNotDeleteGlobalAccount(21032),
    NotVerifiedArenaUser(21033),
    NeedToCreateArenaAccount(21034),

    BanGamaniaLocktype1(31301),
    BanGamaniaLocktype2(31302),

    PlayNowCodeGuidePageClosed(55000),
    PlayNowLocalCredentialNotFound(55001),

    UnregisterNexonAccountFailed(90020),
    UnregisterNexonAccountCancel(90021),
    NotUsedGuestUserOrNotLoggedInUser(90022),
    AlreadyRunningInAnotherProcess(90027),
    NexonAccountWithdrawalNotSupported(90029),
    ArenaCSPageClosed(90060),
    OTPSchemeParsingFailed(91351),
    OTPInternalError(91352),

    BeanfunInvalidClientId(91600),
    BeanfunInvalidScheme(91601),
    BeanfunFailedGetOpenId(91602),
    BeanfunInvalidSignInResponse(91603),
    NexonPlayInvalidScheme(91700),

    PlayNowInternalAPIError(140000),
    PlayNowInvalidParameter(140001),
    PlayNowUnauthorized(140002),
    PlayNowNotFoundGuid(140201),
    PlayNowInvalidGid(140301),
    PlayNowNotExistUser(140302),
    PlayNowInvalidLocalCredential(140303),
    PlayNowInvalidGameToken(140304),
    ;

    /**
     * Numeric code carried by each constant; every value in this list is distinct, so a lookup
     * matches at most one constant.
     */
    public final int value;

    AuthErrorCode(int i) {
        value = i;
    }

    /**
     * Linear scan over values() in declaration order, returning the first match. For example, 5002
     * returns TokenExpired, while 12345 falls through to Unknown. values() allocates a fresh array
     * on every call.
     */
    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int intErrorCode) {
        for (AuthErrorCode errorCode : AuthErrorCode.values()) {
            if (errorCode.equalsValue(intErrorCode)) {
                return errorCode;
            }
        }

        return AuthErrorCode.Unknown;
    }

    private boolean equalsValue(int intErrorCode) {
        return value == intErrorCode;
    }
}
