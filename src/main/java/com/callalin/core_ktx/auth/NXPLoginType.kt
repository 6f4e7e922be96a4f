/*
 * Maps integer login-type codes to enum entries and classifies them. Both predicates look a code
 * up through valueOrNullOf and switch on the result, so a null or unknown code always lands in
 * their else branch.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
enum class NXPLoginType(val value: Int) {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeNXCom(1),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),
    LoginTypeNXNet(8),
    LoginTypeNXJapan(9),
    LoginTypeMapleUniverse(10),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypeApple(110),
    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),
    LoginTypeVKontakte(9004),
    LoginTypeAmazon(9005),
    LoginTypePlayNow(9996),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);

    companion object {
        /**
         * Linear scan over the entries; a null argument or a code with no entry gives null, e.g. 2
         * or 5.
         */
        fun valueOrNullOf(value: Int?): NXPLoginType? {
            return values().firstOrNull { it.value == value }
        }
        
        /**
         * False only for not-logged-in, default, guest and play-now; VKontakte, Amazon and unknown
         * codes such as 2 fall to else and give true.
         */
        fun isMainProviderType(loginType: Int): Boolean {
            return when (valueOrNullOf(loginType)) {
                LoginTypeNotLogined, LoginTypeDefault, LoginTypeGuest, LoginTypePlayNow -> false
                LoginTypeNXCom, LoginTypeNaverChannel, LoginTypeEmail, LoginTypeNXOneId,
                LoginTypeMapleId, LoginTypeNXNet, LoginTypeFaceBook, LoginTypeTwitter,
                LoginTypeGoogle, LoginTypeNaver, LoginTypeKakao, LoginTypePlayPark,
                LoginTypeGameCenter, LoginTypeNXArena, LoginTypeApple, LoginTypeNXJapan,
                LoginTypeLine, LoginTypeMapleUniverse -> true
                else -> true
            }
        }

        /**
         * False for not-logged-in and default, and also for VKontakte (9004), Amazon (9005), null
         * and unknown codes, which reach else. Guest 9999 gives true here, though
         * isMainProviderType(9999) is false.
         */
        fun isValidLoginType(loginType: Int?): Boolean {
            return when (valueOrNullOf(loginType)) {
                LoginTypeNotLogined, LoginTypeDefault -> false
                LoginTypeGuest, LoginTypePlayNow,
                LoginTypeNXCom, LoginTypeNaverChannel, LoginTypeEmail, LoginTypeNXOneId,
                LoginTypeMapleId, LoginTypeNXNet, LoginTypeFaceBook, LoginTypeTwitter,
                LoginTypeGoogle, LoginTypeNaver, LoginTypeKakao, LoginTypePlayPark,
                LoginTypeGameCenter, LoginTypeNXArena, LoginTypeApple, LoginTypeNXJapan,
                LoginTypeLine, LoginTypeMapleUniverse -> true
                else -> false
            }
        }
    }
}
