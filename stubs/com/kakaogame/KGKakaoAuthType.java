// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGKakaoAuthType, how the Kakao login is offered.
package com.kakaogame;

public enum KGKakaoAuthType {
    KakaoAllType,
    KakaoTalkType,
    KakaoAccountType
}
