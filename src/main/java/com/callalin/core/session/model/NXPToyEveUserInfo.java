/*
 * Holds a playerId and token string as public fields of an NXClassInfo subtype.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * EVE 유저 정보 모델 클래스
 */
@ExcludeFromDocs
public class NXPToyEveUserInfo extends NXClassInfo
{
    public String playerId;

    public String token;
}
