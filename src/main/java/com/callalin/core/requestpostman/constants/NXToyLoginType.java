/*
 * Maps integer login-provider codes to enum constants and sorts them into groups. Both static
 * checks first convert the int with convertIntLoginTypeToEnumLoginType, so any code that matches
 * no constant is treated as LoginTypeNotLogined. isMainProviderType rejects only not-logged-in,
 * default, guest and PlayNow. isValidLoginType accepts an explicit list that leaves out
 * not-logged-in, default, VKontakte and Amazon.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType {
    // 로그인 해본적이 없음
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),

    // 넥슨회원
    LoginTypeNXCom(1),

    // 네이버채널
    LoginTypeNaverChannel(3),

    // 이메일
    LoginTypeEmail(4),

    // 넥슨ONE ID
    LoginTypeNXOneId(6),

    // 메이플ID
    LoginTypeMapleId(7),

    // 넥슨회원(표준웹 가입), 서비스 중지
    @Deprecated
    LoginTypeNXNet(8),

    // 넥슨재팬
    LoginTypeNXJapan(9),

    // 메이플 월드 M
    LoginTypeMapleUniverse(10),

    // 페이스북
    LoginTypeFaceBook(101),
    // 트위터
    LoginTypeTwitter(102),
    // 구글
    LoginTypeGoogle(103),
    // 네이버
    LoginTypeNaver(104),

    // NX Arena
    LoginTypeNXArena(107),

    // Apple
    LoginTypeApple(110),

    // 빈펀
    LoginTypeBeanfun(113),

    // 넥슨 플레이
    LoginTypeNexonPlay(114),

    // 카카오
    LoginTypeKakao(9001),
    // 플레이파크
    LoginTypePlayPark(9002),

    // LINE
    LoginTypeLine(9003),

    @Deprecated
    LoginTypeVKontakte(9004),

    @Deprecated
    LoginTypeAmazon(9005),

    LoginTypePlayNow(9996),

    // GameCenter
    LoginTypeGameCenter(9998),

    // 게스트 로그인
    LoginTypeGuest(9999);

    /**
     * Public and final, so callers may read it directly; getValue returns the same number.
     */
    public final int value;

    private NXToyLoginType(int v) {
        value = v;
    }

    /**
     * Exact int equality; the conversion scan relies on it to find the matching constant.
     */
    public boolean Compare(int v) {
        return value == v;
    }

    public static boolean isMainProviderType(int loginType) {
        NXToyLoginType type = convertIntLoginTypeToEnumLoginType(loginType);
        // Example: 103 maps to LoginTypeGoogle and returns true, while an unknown 12345 maps to
        // LoginTypeNotLogined and returns false.
        switch (type) {
            case LoginTypeNotLogined:
            case LoginTypeDefault:
            case LoginTypeGuest:
            case LoginTypePlayNow:
                return false;
            default:
                return true;
        }
    }

    // 유효한 로그인 타입 판단하기
    public static boolean isValidLoginType(int loginType) {
        NXToyLoginType type = convertIntLoginTypeToEnumLoginType(loginType);
        // The deprecated VKontakte (9004) and Amazon (9005) fall to default and give false,
        // although isMainProviderType returns true for them.
        switch (type) {
            case LoginTypeGuest:
            case LoginTypePlayNow:
            case LoginTypeNXCom:
            case LoginTypeNaverChannel:
            case LoginTypeEmail:
            case LoginTypeNXOneId:
            case LoginTypeMapleId:
            case LoginTypeNXNet:
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeNaver:
            case LoginTypeKakao:
            case LoginTypePlayPark:
            case LoginTypeGameCenter:
            case LoginTypeNXArena:
            case LoginTypeApple:
            case LoginTypeNXJapan:
            case LoginTypeLine:
            case LoginTypeMapleUniverse:
            case LoginTypeBeanfun:
            case LoginTypeNexonPlay:
                return true;
            default:
                return false;
        }
    }

    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType) {
        // Linear scan in declaration order; every code is distinct, so at most one constant can
        // match.
        for (NXToyLoginType enumLogin : values()) {
            if (enumLogin.Compare(loginType)) {
                return enumLogin;
            }
        }

        // Fallback for codes that no constant carries, such as 2 or 5, so callers never receive
        // null.
        return LoginTypeNotLogined;
    }

    public int getValue() {
        return value;
    }
}
